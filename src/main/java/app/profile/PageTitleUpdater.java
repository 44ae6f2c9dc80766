/*
 * Runnable that rewrites an ImagePreviewFragment's title as current page over page count, for
 * example 2/5 when the pager is on index 1 of five images. It reads the pager and adapter when it
 * runs, so the title reflects their state at that moment, not when it was posted.
 */
package app.profile;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.jalsario.business.account.fragments.ImagePreviewFragment;

import kotlin.jvm.internal.Intrinsics;

public final class PageTitleUpdater implements Runnable {
    public final ImagePreviewFragment fragment;
    /**
     * Only compared with 1. DialogClickHandler passes the remaining image count, so when exactly
     * one image is left the fragment's MIME type is refreshed from the first image in the list.
     */
    public final int mode;

    public PageTitleUpdater(ImagePreviewFragment imagePreviewFragment, int i) {
        this.fragment = imagePreviewFragment;
        this.mode = i;
    }

    @Override
    public final void run() {
        ImagePreviewFragment imagePreviewFragment = this.fragment;
        int i = this.mode;
        int defaultPosition = ImagePreviewFragment.DEFAULT_POSITION;
        Intrinsics.checkNotNullParameter(imagePreviewFragment, "this$0");
        TextView textView = imagePreviewFragment.titleView;
        // Each view is required; an unset titleView, viewPager or viewPagerAdapter throws
        // UninitializedPropertyAccessException.
        if (textView != null) {
            StringBuilder builder = new StringBuilder();
            ViewPager2 viewPager = imagePreviewFragment.viewPager;
            if (viewPager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            // ViewPager2 pages are zero-based, so 1 is added for display.
            StringBuilder title = builder.append(viewPager.getCurrentItem() + 1).append('/');
            ImagePreviewFragment.ImagePreviewAdapter imagePreviewAdapter = imagePreviewFragment.viewPagerAdapter;
            if (imagePreviewAdapter != null) {
                textView.setText(title.append(imagePreviewAdapter.getItemCount()).toString());
                if (i == 1) {
                    ImagePreviewFragment.ImagePreviewAdapter imagePreviewAdapter2 = imagePreviewFragment.viewPagerAdapter;
                    if (imagePreviewAdapter2 != null) {
                        imagePreviewFragment.updateMimeType(imagePreviewAdapter2.images.get(0));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
                        throw null;
                    }
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewPagerAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("titleView");
            throw null;
        }
    }
}
