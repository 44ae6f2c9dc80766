/*
 * Callback that appends a received image list to the engine's images and then has the engine
 * deliver its filtered images; it always returns null.
 */
package app.pickphoto.support;

import com.jalsario.business.edit.pickphoto.ImageLoaderEngine;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class AddImagesAction implements Function1
{
    @Override
    public final Object invoke(Object obj) 
    {
        ImageLoaderEngine imageloaderengine = this.engine;
        ArrayList list = (ArrayList) obj;
        // The argument must be an ArrayList, or the cast above throws ClassCastException.
        imageloaderengine.images.addAll(list);
        imageloaderengine.deliverFilteredImages();
        return null;
    }

    public AddImagesAction(ImageLoaderEngine imageloaderengine) 
    {
        this.engine = imageloaderengine;
    }

    public final ImageLoaderEngine engine;
}
