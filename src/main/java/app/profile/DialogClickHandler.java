/*
 * Dialog button listener that picks its action from the kind given at construction and casts
 * target to the fragment that kind expects. Kinds 0 and 1 ask a SettingFragment to log out through
 * the /delete or /loginOut path. Any other kind deletes the image shown in an ImagePreviewFragment
 * pager. After a deletion, the preview finishes when no images remain, or else schedules a title
 * refresh, and then the dialog is dismissed.
 */
package app.profile;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.jalsario.business.account.fragments.ImagePreviewFragment;
import com.jalsario.business.account.fragments.SettingFragment;
import com.jalsario.business.common.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Holds a SettingFragment for kinds 0 and 1 and an ImagePreviewFragment otherwise; the
     * constructor accepts any BaseFragment, so a mismatch surfaces as a ClassCastException on
     * click.
     */
    public final Object target;

    public DialogClickHandler(BaseFragment baseFragment, int i) {
        this.kind = i;
        this.target = baseFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                {
                    SettingFragment settingFragment = (SettingFragment) this.target;
                    int initialValue = SettingFragment.INITIAL_VALUE;
                    Intrinsics.checkNotNullParameter(settingFragment, "this$0");
                    settingFragment.invokeLogout("/delete");
                    return;
                }
            case 1:
                {
                    SettingFragment settingFragment2 = (SettingFragment) this.target;
                    int initialValue = SettingFragment.INITIAL_VALUE;
                    Intrinsics.checkNotNullParameter(settingFragment2, "this$0");
                    settingFragment2.invokeLogout("/loginOut");
                    return;
                }
            default:
                {
                    ImagePreviewFragment imagePreviewFragment = (ImagePreviewFragment) this.target;
                    int defaultPosition = ImagePreviewFragment.DEFAULT_POSITION;
                    Intrinsics.checkNotNullParameter(imagePreviewFragment, "this$0");
                    ImagePreviewFragment.ImagePreviewAdapter imagePreviewAdapter = imagePreviewFragment.viewPagerAdapter;
                    if (imagePreviewAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
                        throw null;
                    }
                    ViewPager2 viewPager = imagePreviewFragment.viewPager;
                    if (viewPager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                        throw null;
                    }
                    // The page shown now is the item removed from the adapter's list, and
                    // notifyItemRemoved tells the pager that just that position changed.
                    int currentItem = viewPager.getCurrentItem();
                    imagePreviewAdapter.images.remove(currentItem);
                    imagePreviewAdapter.notifyItemRemoved(currentItem);
                    ImagePreviewFragment.ImagePreviewAdapter imagePreviewAdapter2 = imagePreviewFragment.viewPagerAdapter;
                    if (imagePreviewAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
                        throw null;
                    }
                    int itemCount = imagePreviewAdapter2.getItemCount();
                    // Example: deleting the only image leaves 0 items and finishes with a result;
                    // deleting one of three images leaves 2 and updates the title instead.
                    if (itemCount == 0) {
                        imagePreviewFragment.finishWithResult();
                    } else {
                        TextView textView = imagePreviewFragment.titleView;
                        if (textView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("titleView");
                            throw null;
                        }
                        // The 500 ms delay lets the pager settle on its new current item before
                        // PageTitleUpdater reads it. The remaining count is passed as its mode,
                        // which makes it also refresh the MIME type when exactly one image is
                        // left.
                        textView.postDelayed(new PageTitleUpdater(imagePreviewFragment, itemCount), 500L);
                    }
                    // Only this branch dismisses the dialog itself; the logout branches return
                    // without touching it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
        }
    }
}
