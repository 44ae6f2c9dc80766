package app.fileload;

import java.io.File;
import java.io.IOException;

import app.imagecache.options.i_2;
import app.imagecache.options.k_2;

import o1.v_2;

public class FileModelLoader implements k_2 {

    @Override
    public v_2 b(Object model, int width, int height, i_2 options) throws IOException {
        // Width, height and options are ignored. A model that is not a File throws
        // ClassCastException here.
        return new FileDataFetcher((File) model);
    }

    @Override
    public boolean a(Object model, i_2 options) throws IOException {
        // Every model is accepted; type checking happens only in b.
        return true;
    }

}
