/*
 * Declares a conversion of a resource of one type into another, given options.
 */
package app.makeup;

import app.imagecache.options.Options;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTranscoder<Z,R> {
    Resource<R> transcode(Resource<Z> toTranscode,Options options);
}
