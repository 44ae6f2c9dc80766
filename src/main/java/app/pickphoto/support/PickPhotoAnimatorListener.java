/*
 * Animator listener tied to a folder popup: it makes the folder list visible as the animation
 * starts and dismisses the popup at once when it ends.
 */
package app.pickphoto.support;

import android.animation.Animator;
import android.view.View;

import com.jalsario.business.edit.pickphoto.FolderPopupWindow;

public class PickPhotoAnimatorListener implements Animator.AnimatorListener 
{
    public PickPhotoAnimatorListener(FolderPopupWindow popupWindow) 
    {
        this.sheet = popupWindow;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) 
    {
        // A cancelled animation also arrives here, because Android calls onAnimationEnd after
        // onAnimationCancel.
        FolderPopupWindow.dismissImmediately(this.sheet);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {
        // Shown at the start so the list is visible for the whole animation.
        this.sheet.folderList.setVisibility(View.VISIBLE);
    }

    public final FolderPopupWindow sheet;
}
