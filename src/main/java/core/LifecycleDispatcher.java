package core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.support.ConcurrencyUtils;
import lifecycle.LifecycleObserver;

/**
 * Fans out lifecycle events to every registered observer.
 */
public final class LifecycleDispatcher implements LifecycleObservable {

    /**
     * Backed by a WeakHashMap, so an observer with no other strong reference can disappear from
     * the set between events.
     */
    public final Set<LifecycleObserver<?>> observers = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onStart() {
        for (LifecycleObserver<?> observer : ConcurrencyUtils.snapshot(this.observers)) {
            observer.onStart();
        }
    }

    @Override
    public void onStop() {
        for (LifecycleObserver<?> observer : ConcurrencyUtils.snapshot(this.observers)) {
            observer.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (LifecycleObserver<?> observer : ConcurrencyUtils.snapshot(this.observers)) {
            observer.onDestroy();
        }
    }

}
