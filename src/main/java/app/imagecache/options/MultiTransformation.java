/*
 * Chains several Glide transformations into one, running them in the given order so that each
 * step's output becomes the next step's input. The disk cache key is built by letting every member
 * write into the same digest in that same order. Equality and hashing follow the list, so two
 * chains with the same members in a different order differ both as objects and as cache keys.
 */
package app.imagecache.options;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * 多重转换器，将多个转换器组合成一个依次执行的转换器
 * @param <T> 资源数据的类型
 */
public class MultiTransformation<T> implements Transformation<T> 
{
    /**
     * Fixed-size list backed by the constructor's array; its order drives transforming, hashing
     * and equality alike.
     */
    public final Collection<? extends Transformation<T>> transformations;

    @SafeVarargs
    public MultiTransformation(Transformation<T> ... transformationArray) 
    {
        // An empty chain is rejected here, so transform always applies at least one step.
        if ( transformationArray.length == 0 )
        {
            throw new IllegalArgumentException(
            "MultiTransformation must contain at least one Transformation");
        } 
        else 
        {
            this.transformations = Arrays.asList(transformationArray);
        }
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) 
    {
        for ( Transformation<T> transformation : this.transformations ) 
        {
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int edgeWidth, int edgeHeight)
    {
        Resource<T> inputResource = resource;

        for ( Transformation<T> transformation : this.transformations ) 
        {
            // Each step gets the previous step's output, so with A then B, B transforms whatever A
            // returned.
            Resource<T> currentResource = transformation.transform(context, inputResource, edgeWidth, edgeHeight);

            // 释放既不是原始输入也不是本次结果的中间资源
            if ( inputResource != null && !inputResource.equals(resource) && !inputResource.equals(currentResource))
            {
                // With steps A, B and C, A's result is recycled once B returns a new one, and B's
                // result once C does; the caller's resource and the final result are never
                // recycled here, and a step that returns its input unchanged frees nothing.
                inputResource.recycle();
            }

            inputResource = currentResource;
        }

        // This is the last step's output, which is the caller's own resource when every step
        // returned its input.
        return inputResource;
    }

    @Override
    public boolean equals(Object object) 
    {
        if (object instanceof MultiTransformation) 
        {
            MultiTransformation<?> multiTransformation = (MultiTransformation<?>)object;
            // List equality is positional, so the members must be equal pairwise and in the same
            // order.
            return this.transformations.equals(multiTransformation.transformations);
        } 
        else 
        {
            return false;
        }
    }

    
    @Override
    public int hashCode() 
    {
        return this.transformations.hashCode();
    }
}
