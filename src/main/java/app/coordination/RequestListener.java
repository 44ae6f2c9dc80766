package app.coordination;

import app.imagecache.engine.LoadException;
import app.imagecache.options.DataSource;
import app.imagecache.target.LifecycleObserver;

/**
 * R is the resource type, and the same R types the target that receives it.
 */
public interface RequestListener<R> {
    boolean onLoadFailed(LoadException e, Object model, LifecycleObserver<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, LifecycleObserver<R> target, DataSource dataSource, boolean isFirstResource);
}
