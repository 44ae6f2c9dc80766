/*
 * Holds chosen values for options and serves as a Glide cache key. updateDiskCacheKey walks the
 * map in index order, handing each option's key bytes and stored value to that option's updater.
 * get falls back to the option's default when no value was put. Because options compare by key,
 * putting a value under an equal option replaces the earlier one.
 */
package app.imagecache.options;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;

import app.support.HashCachingMap;

/**
 * 选项集合，保存各选项及其取值
 */
public final class Options implements Key 
{
    /**
     * Keyed by option; an entry whose value is null still counts as set when get looks it up.
     */
    public final ArrayMap<Option<?>, Object> values = new HashCachingMap<Option<?>, Object>();

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        for (int index = 0; index < this.values.size(); ++index )
        {
            Option option = (Option) this.values.keyAt(index);
            Object value = this.values.valueAt(index);
            Option.CacheKeyUpdater updater = option.updater;
            // 键名的字节在首次使用时生成并缓存
            if (option.keyBytes == null)
            {
                // Encoded with Key.CHARSET once and stored on the Option itself, so every Options
                // holding that option reuses the bytes.
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) 
    {
        // Checking the index rather than the value for null keeps an explicit null distinct from a
        // missing entry: a stored null is returned as null, not replaced by the default.
        if ( this.values.indexOfKey(option) >= 0 ) 
        {
            Object object = this.values.getOrDefault(option, null);
            return (T)object;
        }
        else
        {
            return option.value;
        }
    }

    public void putAll(Options options) 
    {
        // Entries from the other set overwrite entries here that have an equal key.
        this.values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) options.values);
    }

    @Override
    public boolean equals(Object objectToCompare)
    {
        if ( objectToCompare instanceof Options)
        {
            Options optionsToCompare = (Options) objectToCompare;
            // Equal only when both hold the same options with equal values.
            return  this.values.equals(optionsToCompare.values);
        } 
        else 
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        return this.values.hashCode();
    }

    @Override
    public String toString()
    {
        return new StringBuilder("Options{values=").append(this.values).append('}').toString();
    }
}
