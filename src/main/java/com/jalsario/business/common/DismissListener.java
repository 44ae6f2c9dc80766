/*
 * Dismiss listener that acts on its owner according to type. For type 0 it forwards the dismiss to
 * the LoadingDialogFragment's own listener. For type 1 it cancels the VelbeLixModel's pending job.
 */
package com.jalsario.business.common;

import android.content.DialogInterface;

import app.velbelix.VelbeLixModel;
import kotlinx.coroutines.Job;

public final class DismissListener implements DialogInterface.OnDismissListener {
    // selects which kind of owner this listener was created for
    public final int type;
    public final Object owner;

    public DismissListener(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Type 0 needs a LoadingDialogFragment owner and type 1 an VelbeLixModel; any other type
        // does nothing.
        switch (this.type) {
            case 0:
                // A mismatched owner for the type throws ClassCastException here.
                LoadingDialogFragment fragment = (LoadingDialogFragment) this.owner;
                int flag = LoadingDialogFragment.DEFAULT_FLAG;
                DialogInterface.OnDismissListener onDismissListener = fragment.dismissListener;
                if (onDismissListener != null) {
                    // The fragment's listener gets null instead of the dialog, so it must not
                    // depend on its argument.
                    onDismissListener.onDismiss(null);
                    break;
                }
                break;
            case 1:
                VelbeLixModel velbeLixModel = (VelbeLixModel) this.owner;
                Job job = velbeLixModel.pendingJob;
                if (job != null) {
                    // Cancels the job with no cause; a null pendingJob leaves nothing to cancel.
                    job.cancel(null);
                    break;
                }
                break;
            default:
                break;
        }
    }
}
