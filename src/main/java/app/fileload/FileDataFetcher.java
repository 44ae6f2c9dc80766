package app.fileload;

import java.io.File;
import java.util.Objects;

import o1.v_2;

public class FileDataFetcher implements v_2 {

    public final Object file;

    public FileDataFetcher(File file) {
        // A null file fails here, so get never returns null.
        Objects.requireNonNull(file, "Argument must not be null");
        this.file = file;
    }

    @Override
    public Class d() {
        // The runtime class, which may be a File subclass.
        return file.getClass();
    }

    @Override
    public final Object get() {
        return this.file;
    }

    @Override
    public void e() {
    }

    @Override
    public final int b() {
        return 1;
    }

}
