package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.c_2;

/**
 * Forwards only the start and end of an animation. Cancel and repeat keep the adapter's empty
 * defaults.
 */
public final class CircularRevealListener extends AnimatorListenerAdapter {

    public final c_2 revealCallback;

    public CircularRevealListener(c_2 revealCallback) {
        this.revealCallback = revealCallback;
    }

    /**
     * Also runs after a cancelled animation, because Animator reports end after cancel.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.revealCallback.a();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.revealCallback.c();
    }
}
