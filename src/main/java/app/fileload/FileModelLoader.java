/*
 * Glide decoder that turns any model into a FileDataFetcher by casting it to File. Width, height
 * and options are ignored, and a non-File model makes decode throw ClassCastException.
 */
package app.fileload;

import java.io.File;
import java.io.IOException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileModelLoader implements ResourceDecoder {

    @Override
    public Resource decode(Object model, int width, int height, Options options) throws IOException {
        return new FileDataFetcher((File) model);
    }

    @Override
    public boolean handles(Object model, Options options) throws IOException {
        // Every model is accepted; type checking happens only in decode.
        return true;
    }

}
