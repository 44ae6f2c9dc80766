/*
 * Forwards start, stop and destroy events to every Glide Target in observers. The set is backed by
 * a WeakHashMap, so membership alone does not keep a target alive. Each event walks a snapshot, so
 * targets can be added or removed while it is dispatched.
 */
package core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public final class LifecycleDispatcher implements LifecycleListener {

    public final Set<Target<?>> observers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onStart() {
        for (Target<?> observer : Util.getSnapshot(this.observers)) {
            observer.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> observer : Util.getSnapshot(this.observers)) {
            observer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target<?> observer : Util.getSnapshot(this.observers)) {
            observer.onDestroy();
        }
    }

}
