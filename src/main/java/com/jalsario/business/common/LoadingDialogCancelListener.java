/*
 * Cancel listener holding a LoadingDialogFragment; onCancel reads the fragment and its
 * DEFAULT_FLAG and makes no call on either.
 */
package com.jalsario.business.common;

import android.content.DialogInterface;

public final class LoadingDialogCancelListener implements DialogInterface.OnCancelListener {
    public final LoadingDialogFragment fragment;

    public LoadingDialogCancelListener(LoadingDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        LoadingDialogFragment fragment = this.fragment;
        int flag = LoadingDialogFragment.DEFAULT_FLAG;
    }
}
