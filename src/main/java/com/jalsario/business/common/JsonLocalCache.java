package com.jalsario.business.common;

import android.os.Environment;

import com.jalsario.business.MakeupApp;

import java.io.File;
import java.lang.reflect.Type;

import v5.i0_2;
import v5.n1_2;

public final class JsonLocalCache<T> {
    /**
     * Resolved once per instance; both serialize and deserialize use this serverCaches folder
     * under the external Documents dir.
     */
    public final File cacheDir = new File(MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "serverCaches");

    public Object serialize(String fileName, T data, d5.d_2 continuation) {
        JsonLocalCacheSerializer serializer = new JsonLocalCacheSerializer((JsonLocalCache<Object>) this, fileName, data, null);
        d5.f_2 context = ((f5.c_2) continuation).b;
        n1_2 coroutine = new n1_2<>(context, continuation);
        Object result = c.a_2.s(coroutine, coroutine, serializer);
        // A suspended run hands the marker up to the caller; otherwise serialize completes with
        // a5.n_2.a.
        if (result == e5.a_2.COROUTINE_SUSPENDED) {
            return result;
        }
        return a5.n_2.a;
    }

    public Object deserialize(String fileName, Type type, d5.d_2 continuation) {
        // Gives null when the file is absent or cannot be parsed, as JsonLocalCacheDeserializer.l
        // returns.
        return c.c_2.p(i0_2.b, new JsonLocalCacheDeserializer((JsonLocalCache<Object>) this, fileName, type, null), continuation);
    }
}
