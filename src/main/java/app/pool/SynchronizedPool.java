package app.pool;

import q.e_2;

public class SynchronizedPool<T> extends e_2
{
    /**
     * Both a and b lock this one object, so pool calls from different threads run one at a time.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize)
    {
        super(maxPoolSize, 1);
    }

    @Override
    public boolean a(T element)
    {
        synchronized (lock) {
            return super.a(element);
        }
    }

    @Override
    public T b() {
        synchronized (lock) {
            return (T) super.b();
        }
    }
}
