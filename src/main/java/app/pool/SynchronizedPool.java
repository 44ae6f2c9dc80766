package app.pool;

import androidx.core.util.Pools;

public class SynchronizedPool<T> extends Pools.SimplePool<T>
{
    /**
     * Both release and acquire lock this one object, so pool calls from different threads run one at a time.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize)
    {
        super(maxPoolSize);
    }

    @Override
    public boolean release(T element)
    {
        synchronized (lock) {
            return super.release(element);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }
}
