/*
 * Shows a loading dialog from the dialog_loading layout, configured by arguments. "content" sets
 * and reveals the message text, and "isCancelable" controls whether back can cancel the dialog.
 * onCreateDialog builds the window with a fixed style and listeners, and onViewCreated fills in
 * the message once the view exists.
 */
package com.jalsario.business.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalsario.smartcam.R;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingDialogFragment extends DialogFragment {
    /**
     * Assigned in onViewCreated and null before that.
     */
    public TextView mLoadingText;
    public DialogInterface.OnDismissListener dismissListener;
    public volatile boolean dismissPending;
    public static final int DEFAULT_FLAG = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_loading, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View mLoadingView, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(mLoadingView, "mLoadingView");
        View viewput = mLoadingView.findViewById(R.id.dialog_loading_text);
        Intrinsics.checkNotNullExpressionValue(viewput, "findViewById(...)");
        this.mLoadingText = (TextView) viewput;

        // Missing arguments, a missing key or a null value all leave content empty, so the text
        // view keeps its layout state.
        String content = "";
        Bundle args = getArguments();
        String input;
        if (args != null) {
            input = args.getString("content");
            if (input != null) {
                content = input;
            }
        }

        // Only non-empty content is shown: "Loading" sets the text and makes the view VISIBLE,
        // while "" leaves it untouched.
        if (content.length() != 0) {
            TextView mLoadingText;
            mLoadingText = this.mLoadingText;
            if (mLoadingText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLoadingText");
                throw null;
            }
            mLoadingText.setText(content);
            mLoadingText = this.mLoadingText;
            if (mLoadingText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLoadingText");
                throw null;
            }
            mLoadingText.setVisibility(View.VISIBLE);
        }

    }

    public LoadingDialogFragment() {
        // Style 1 is DialogFragment.STYLE_NO_TITLE; onCreateDialog below uses the same theme when
        // it builds the Dialog itself.
        setStyle(1, R.style.style_custom_loading);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), R.style.style_custom_loading);
        Bundle args = getArguments();
        // With no arguments the dialog is cancelable. With arguments that lack the key, getBoolean
        // yields false, so a caller that passes any argument must set "isCancelable" to true to
        // keep back-cancel.
        boolean isCancelable = args != null ? args.getBoolean("isCancelable") : true;
        dialog.setCancelable(isCancelable);
        // Touches outside the dialog never cancel it, even when back may.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DismissListener(this, 0));
        dialog.setOnCancelListener(new LoadingDialogCancelListener(this));
        return dialog;
    }

}
