package app.makeup3;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@f5.e_2(c = "com.jalsario.business.edit.model.CacheIndex$save$1", f = "RedoUndoManager.kt", l = {}, m = "invokeSuspend")
public final class BitmapSaveContinuation extends f5.h_2 implements l5.p_2 {
    public final CachedImage source;

    public BitmapSaveContinuation(CachedImage cacheIndex, d5.d_2<? super BitmapSaveContinuation> completion) {
        super(2, (d5.d_2) completion);
        this.source = cacheIndex;
    }

    @Override
    public final d5.d_2<a5.n_2> j(Object obj, d5.d_2<?> completion) {
        return (d5.d_2<a5.n_2>) (d5.d_2) new BitmapSaveContinuation(this.source, (d5.d_2) completion);
    }

    @Override
    public Object f(Object scope, Object completion) {
        d5.d_2 continuation = (d5.d_2) completion;
        BitmapSaveContinuation created = new BitmapSaveContinuation(this.source, continuation);
        a5.n_2 unit = a5.n_2.a;
        created.l(unit);
        return unit;
    }

    @Override
    public final Object l(Object obj) {
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        a6.a_2.t(obj);
        try {
            File file = new File(this.source.path);
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            RawImage entry = this.source.image;
            // With a null image nothing is written and no file is created.
            if (entry != null) {
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    Bitmap bitmap = entry.resample2JavaBmp(null);
                    // Quality 100 is the highest JPEG quality, at the cost of larger files.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                } catch (Throwable failure) {
                    // Close the stream while keeping the original failure
                    c.c_2.d(bos, failure);
                    throw failure;
                }
                // Success path close; the catch branch has already closed the stream on failure.
                c.c_2.d(bos, null);
            }
            return a5.n_2.a;
        } catch (Exception e) {
            e.printStackTrace();
            return a5.n_2.a;
        }
    }
}
