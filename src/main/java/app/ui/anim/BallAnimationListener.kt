/*
 * Copies each animation frame's Float value into one slot of the view's ball positions and then
 * requests a redraw.
 */
package app.ui.anim

import android.animation.ValueAnimator
import com.jalsario.business.common.views.BallAnimationView

/**
 * 球位置动画监听器
 */
class BallAnimationListener(
    val view: BallAnimationView,
    val ballIndex: Int
) : ValueAnimator.AnimatorUpdateListener {
    
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.ballPositions[ballIndex] = animation.animatedValue as Float
        view.invalidate()
    }
}
