/*
 * A one-shot attach listener that asks the view to dispatch window insets again once the view
 * attaches.
 */
package app.ui.insets;

import android.view.View;

public final class ReapplyInsetsOnAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View view) {
        // Removes itself first, so later attach events do not trigger another request.
        view.removeOnAttachStateChangeListener(this);
        view.requestApplyInsets();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {}

}
