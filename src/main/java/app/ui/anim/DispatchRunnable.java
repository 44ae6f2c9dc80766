/*
 * Stores a target and an integer kind so that a UI action can be posted to run later. The run
 * method casts the target to the type its kind expects, so a mismatched pair throws
 * ClassCastException. Kinds 0, 1 and 2 are matched explicitly, and every other value falls through
 * to the tab action.
 */
package app.ui.anim;

import android.content.Context;
import android.view.ViewGroup;

import com.jalsario.business.common.WindowUtils;
import com.jalsario.business.common.views.CountDownVerifyView;
import com.jalsario.business.common.views.StatusBarSizeView;
import com.jalsario.business.edit.pickphoto.FolderPopupWindow;
import com.jalsario.business.edit.widgets.ChosenCenterTabView;
import com.jalsario.smartcam.R;

// Runs one of several deferred UI actions on its target, chosen by kind.
public final class DispatchRunnable implements Runnable {
    public final Object target;
    /**
     * Selects the branch in run: 0 for the countdown button, 1 for the status bar spacer, 2 for
     * the folder popup, and anything else for the centre tab.
     */
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final CountDownVerifyView.CountDownTask countDownTask = (CountDownVerifyView.CountDownTask) this.target;
                // When the owner is clickable, the button is re-enabled, the owner's state is
                // reset to 0 and the resend label is shown. Otherwise the button stays disabled
                // and its label is formatted with countDownTask.remain; for example, a remain of
                // 42 fills the count-down string's placeholder with 42.
                if (countDownTask.owner.isClickable()) {
                    final CountDownVerifyView owner = countDownTask.owner;
                    owner.sendButton.setEnabled(true);
                    owner.state = 0;
                    owner.sendButton.setTextColor(-4027655);
                    owner.sendButton.setText(R.string.account_sign_verify_resend);
                }
                else {
                    countDownTask.owner.sendButton.setEnabled(false);
                    final CountDownVerifyView owner2 = countDownTask.owner;
                    owner2.sendButton.setTextColor(owner2.getContext().getColor(R.color.color_a));
                    final CountDownVerifyView owner3 = countDownTask.owner;
                    owner3.sendButton.setText(owner3.getContext().getString(R.string.account_sign_verify_count_down, new Object[] { countDownTask.remain }));
                }
                return;
            }
            case 1: {
                final StatusBarSizeView statusBarSizeView = (StatusBarSizeView) this.target;
                final int defaultValue = StatusBarSizeView.defaultValue;
                final ViewGroup.LayoutParams layoutParams = statusBarSizeView.getLayoutParams();
                final Context context = statusBarSizeView.getContext();
                // The status bar height is cached in a static field on WindowUtils, so only the
                // first run of this kind queries resources.
                final Integer cachedStatusBarHeight = WindowUtils.cachedStatusBarHeight;
                int intValue;
                if (cachedStatusBarHeight != null) {
                    intValue = cachedStatusBarHeight;
                }
                else {
                    final int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    int dimension = 0;
                    // A zero identifier means the system dimension was not found, which leaves the
                    // height at 0.
                    if (identifier > 0) {
                        dimension = (int)context.getResources().getDimension(identifier);
                    }
                    // Even a 0 result is cached, so a missing resource is not looked up again and
                    // the view simply gets height 0.
                    WindowUtils.cachedStatusBarHeight = dimension;
                    intValue = dimension;
                }
                layoutParams.height = intValue;
                // setLayoutParams is called again so that the changed height triggers a new
                // layout.
                statusBarSizeView.setLayoutParams(layoutParams);
                return;
            }
            case 2: {
                final FolderPopupWindow folderPopupWindow = (FolderPopupWindow)this.target;
                folderPopupWindow.animateShow();
                return;
            }
            default: {
                ChosenCenterTabView.applyDefaultTab((ChosenCenterTabView) this.target);
                return;
            }
        }
    }
}
