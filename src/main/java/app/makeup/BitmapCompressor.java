/*
 * Encodes a decoded bitmap resource as a byte-array resource: the bitmap is compressed as JPEG at
 * quality 100 into an in-memory stream, and that stream's bytes are wrapped for return.
 */
package app.makeup;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import data.ByteArrayResource;

import com.bumptech.glide.load.engine.Resource;

public class BitmapCompressor implements ResourceTranscoder<Bitmap,byte[]> {

    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    public final int quality = 100;

    @Override
    public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        toTranscode.get().compress(format,quality,os);
        // The source resource is recycled only after its bytes have been copied out.
        toTranscode.recycle();
        return new ByteArrayResource(os.toByteArray());
    }
}
