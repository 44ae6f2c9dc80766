/*
 * Gesture listener that turns a fling on a WheelView into scrolling by scheduling a repeating
 * scroll task with the vertical fling speed.
 */
package app.wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

import java.util.concurrent.TimeUnit;

import wheel.WheelScrollTask;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener
{
    public WheelFlingListener(WheelView wheelView)
    {
        this.wheelView = wheelView;
    }

    
    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1
    , float velocityX, float velocityY)
    {
        wheelView.a();
        // The task runs at once, then again 5 ms after each run ends; only velocityY is passed, so
        // horizontal speed is ignored, and returning true consumes the fling.
        wheelView.i = wheelView.h.scheduleWithFixedDelay(
            new WheelScrollTask(wheelView, velocityY), 0L, 5L, TimeUnit.MILLISECONDS);
        return true;
    }

    public final WheelView wheelView;
}
