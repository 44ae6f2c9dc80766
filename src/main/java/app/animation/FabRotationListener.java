/*
 * Pre-draw hook that copies the view's current rotation into the FloatingActionButtonImpl's
 * rotation field and asks it to update whenever that value changed; it never cancels the draw.
 */
package app.animation;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

public class FabRotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final FloatingActionButtonImpl impl;

    public FabRotationListener(FloatingActionButtonImpl impl) {
        this.impl = impl;
    }

    public boolean onPreDraw() {
        FloatingActionButtonImpl fabImpl = this.impl;
        float rotation = fabImpl.view.getRotation();
        // When the values are equal the update is skipped, so it runs only on frames where the
        // rotation moved.
        if (fabImpl.rotation != rotation) {
            fabImpl.rotation = rotation;
            this.impl.updateFromViewRotation();
        }
        return true;
    }
}
