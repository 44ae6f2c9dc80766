/*
 * Shows the folder list as a dropdown popup that slides down and fades in, then slides up and
 * fades out before it closes. Showing goes through showAsDropDown, which starts the enter
 * animation. dismiss plays the exit animation, whose listener is given this window, and tells the
 * folder listener onFolderSelected(null). dismissImmediately skips the animation by calling
 * PopupWindow.dismiss directly.
 */
package com.jalsario.business.edit.pickphoto;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.smartcam.R;

import app.pickphoto.support.PickPhotoAnimatorListener;
import app.pickphoto.support.PickPhotoCallbacks;

import app.ui.anim.DispatchRunnable;

/**
 * Popup window for select the folder.
 */
public class FolderPopupWindow extends PopupWindow implements View.OnClickListener {
    public final FolderListAdapter.FolderSelectListener folderListener;
    public final RecyclerView folderList;

    public FolderPopupWindow(Context context, FolderListAdapter adapter,
                             FolderListAdapter.FolderSelectListener listener) {
        super(context);
        folderListener = listener;
        // The same listener is stored on the adapter, so both row selections and this window's
        // dismissal reach it.
        adapter.selectListener = listener;
        final View root = View.inflate(context, R.layout.pop_folder, null);
        folderList = root.findViewById(R.id.listView);
        folderList.setLayoutManager(new LinearLayoutManager(context));
        folderList.setAdapter(adapter);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is five eighths of the screen, for example 5 * 1920 / 8 = 1200 px; multiplying
        // first means the integer division truncates only once.
        setHeight(5 * context.getResources().getDisplayMetrics().heightPixels / 8);
        // Focusable and outside-touchable with a transparent background, a touch outside the popup
        // or the back key closes it through the overridden, animated dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        folderList.post(new DispatchRunnable(this, 2));
    }

    /**
     * Dismisses the window without the hide animation.
     */
    public static void dismissImmediately(FolderPopupWindow window) {
        window.superDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        animateShow();
    }

    public final void animateShow() {
        final ObjectAnimator animator1 =
                ObjectAnimator.ofFloat(folderList, "alpha", 0, 1);
        // Starts the list one full list height above its resting place, for example from -800 to 0
        // for an 800 px list, over 300 ms.
        final ObjectAnimator animator2 =
                ObjectAnimator.ofFloat(folderList, "translationY", -folderList.getHeight(), 0);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(folderList, "alpha", 1.0f, 0);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(folderList, "translationY", 0, -folderList.getHeight());
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new PickPhotoAnimatorListener(this));
        // The animation only starts here; the call below tells the listener right away, before the
        // window has actually closed.
        animatorSet.start();
        ((PickPhotoCallbacks) folderListener).onFolderSelected(null);
    }

    @Override
    public void onClick(View view) {
        // A click on any view that uses this as its listener closes the popup with the animation.
        dismiss();
    }

    private void superDismiss() {
        // Bypasses the animated override, so the window closes at once and the folder listener is
        // not told.
        super.dismiss();
    }
}
