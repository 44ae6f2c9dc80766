/*
 * Dialog click listener whose two shared instances, kinds 0 and 1, both only read
 * SettingFragment.INITIAL_VALUE and return, leaving the dialog and the fragment untouched.
 */
package app.profile;

import android.content.DialogInterface;

import com.jalsario.business.account.fragments.SettingFragment;

public final class DismissClickHandler implements DialogInterface.OnClickListener {
    /**
     * Shared instances let callers reuse one listener instead of allocating one per dialog.
     */
    public static final DismissClickHandler dismissListener = new DismissClickHandler(0);
    public static final DismissClickHandler confirmListener = new DismissClickHandler(1);
    public final int kind;

    public DismissClickHandler(int input) {
        this.kind = input;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                {
                    int initialValue = SettingFragment.INITIAL_VALUE;
                    return;
                }
            default:
                {
                    int initialValue = SettingFragment.INITIAL_VALUE;
                    return;
                }
        }
    }
}
