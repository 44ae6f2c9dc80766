/*
 * Wraps a CircularRevealWidget so that an animation builds the widget's circular reveal cache when
 * it starts and destroys that cache when it ends, keeping the cache only for the animation's run.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class CircularRevealListener extends AnimatorListenerAdapter {

    public final CircularRevealWidget revealCallback;

    public CircularRevealListener(CircularRevealWidget revealCallback) {
        this.revealCallback = revealCallback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.revealCallback.destroyCircularRevealCache();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.revealCallback.buildCircularRevealCache();
    }
}
