package app.banner;

/**
 * A mutable two-value holder. The config loaders use it as a request spec (path, cacheKey); the
 * live filter panel uses it as a (filterType, progress) pair in MakeupParams.layoutAdapter.
 */
public final class MutablePair {
    public Object first;
    public Object second;

    public MutablePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
