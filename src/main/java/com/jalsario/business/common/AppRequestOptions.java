/*
 * Glide request options whose overrides call the superclass and cast the result back to
 * AppRequestOptions, so chained calls keep this type. AppRequestManager wraps any other options
 * class into this one through applyOptions. The casts rely on the superclass returning this
 * instance or a copy with the same runtime class.
 */
package com.jalsario.business.common;

@SuppressWarnings("unused,deprecation")
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions {

    @Override
    public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Copies every option that other sets onto this instance, and the values from other win;
        // returns this instance.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    public AppRequestOptions autoClone() {
        // Marks the options so that a later change after lock works on a copy instead of failing.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions centerCrop() {
        // Scales and crops the image to fill the target; the transformation is required, so a
        // resource type without a crop transformation fails to load.
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    public AppRequestOptions clone() {
        // Returns the options' own copy instead of the one from Object.clone.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Chooses which data, source or transformed, is written to the disk cache.
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        // Chooses how the decoder reduces large images to the requested size.
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public AppRequestOptions format(com.bumptech.glide.load.DecodeFormat format) {
        // Sets the same format value on two options in one chain, each through set of this class.
        return (AppRequestOptions) set(com.bumptech.glide.load.resource.bitmap.Downsampler.DECODE_FORMAT, format).set(com.bumptech.glide.load.resource.gif.GifOptions.DECODE_FORMAT, format);
    }

    @Override
    public AppRequestOptions lock() {
        // Only sets the locked flag and returns this.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Each optional variant is skipped for a resource type that has no matching transformation,
     * instead of failing.
     */
    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public AppRequestOptions override(int size) {
        // Uses one size for both sides; override(200) is override(200, 200).
        return (AppRequestOptions) override(size, size);
    }

    @Override
    public AppRequestOptions override(int width, int height) {
        // Width and height are in pixels and take the place of the target's measured size.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions placeholder(int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public AppRequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        // Stores one option value, keyed by the Option; format uses it twice.
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(com.bumptech.glide.load.Key signature) {
        // The key is added to the cache key, so a new signature makes cached results stale for
        // this load.
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    public AppRequestOptions transform(com.bumptech.glide.load.Transformation transformation) {
        // The superclass marks the transformation as required.
        return (AppRequestOptions) super.transform(transformation);
    }

    /**
     * Merges other into this instance; AppRequestManager.setRequestOptions uses it to wrap options of any other
     * class.
     */
    public AppRequestOptions applyOptions(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Calls super.apply directly and returns this same instance with other's values merged in.
        return (AppRequestOptions) super.apply(other);
    }
}
