package app.imagecache.options;

import com.bumptech.glide.load.engine.Resource;

/**
 * 作用于 {@link Resource} 的 {@link ResourceCoder}
 * @param <T> 资源数据的类型
 */
public interface ResourceTransformation<T> extends ResourceCoder<Resource<T>>
{

    /**
     * @param options 选项
     * @return 该选项下对应的 {@link Decoder}
     */
    Decoder getDecoder(Options options);
}
