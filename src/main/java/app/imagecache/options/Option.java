/*
 * Describes a named setting with a default value and a hook that writes a value into a cache-key
 * digest. Options are matched only by key, so two instances with the same key but different
 * defaults or updaters count as the same option in maps and sets. The encoded key bytes are filled
 * in lazily by the code that hashes options.
 */
package app.imagecache.options;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * 选项：由键名、默认值和摘要更新器组成，按键名判断相等
 * @param <T> 选项值的类型
 */
public final class Option<T> 
{
    /**
     * Writes nothing, so values of options built through of never change the digest.
     */
    public static final CacheKeyUpdater<Object> NO_OP_UPDATER = new CacheKeyUpdater<Object>() 
    {
        @Override
        public void update(byte[] bKeyValue, Object input, MessageDigest messageDigest) {}
    };

    public final T value;            //默认值
    public final String key;         //键名
    public final CacheKeyUpdater<T> updater;
    /**
     * Null until first hashing; volatile so other threads see the filled array, and a race only
     * computes the same bytes twice.
     */
    public volatile byte[] keyBytes;

    public Option(String optKey, T optValue, CacheKeyUpdater<T> cacheKeyUpdater)
    {
        // TextUtils.isEmpty is true for both null and "", so both are rejected.
        if ( TextUtils.isEmpty(optKey) )
        {
            throw new IllegalArgumentException("Must not be null or empty");
        } 
        else 
        {
            this.key = optKey;
            this.value = optValue;
            this.updater = Objects.requireNonNull(cacheKeyUpdater, "Argument must not be null");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> of(String optKey, T optValue) 
    {
        // The unchecked cast does no harm because the no-op updater never reads its input.
        return new Option<>(optKey, optValue, (CacheKeyUpdater<T>) NO_OP_UPDATER);
    }

    @Override
    public boolean equals(Object objectToCompare) 
    {
        if (objectToCompare instanceof Option ) 
        {
            Option<?> optionToCompare = (Option<?>)objectToCompare;
            return this.key.equals(optionToCompare.key);
        } 
        else 
        {
            return false;
        }
    }

    @Override
    public int hashCode() 
    {
        return this.key.hashCode();
    }

    @Override
    public String toString() 
    {
        return new StringBuilder("Option{key='").append(this.key).append('\'').append('}').toString();
    }

    public interface CacheKeyUpdater<T> 
    {
        /**
         * Receives the encoded key, the value in effect, and the digest to update.
         */
        void update( byte[] bKeyValue, T t, MessageDigest messageDigest);
    }
}
