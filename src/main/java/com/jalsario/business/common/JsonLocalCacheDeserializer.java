package com.jalsario.business.common;

import java.io.File;
import java.lang.reflect.Type;

import app.json.GsonProvider;
import okio.Okio;

/**
 * Reads "<fileName>.json" from the cache's directory and parses it with Gson into the given type.
 */
@f5.e_2(c = "com.jalsario.business.common.JsonLocalCache$deserialize$2", f = "JsonLocalCache.kt", l = {}, m = "invokeSuspend")
public final class JsonLocalCacheDeserializer extends f5.h_2 implements l5.p_2 {

    public final JsonLocalCache<Object> cache;
    public final String fileName;
    public final Type type;

    @Override
    public Object f(Object scope, Object continuation) {
        // Builds a fresh instance bound to the continuation and runs it at once with a5.n_2.a as
        // input.
        return new JsonLocalCacheDeserializer(cache, fileName, type, (d5.d_2) continuation).l(a5.n_2.a);
    }

    public JsonLocalCacheDeserializer(JsonLocalCache<Object> jsonLocalCache, String fileName, Type type, d5.d_2<? super JsonLocalCacheDeserializer> continuation) {
        super(2, (d5.d_2) continuation);
        this.cache = jsonLocalCache;
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    public final d5.d_2<a5.n_2> j(Object value, d5.d_2<?> continuation) {
        // value is not read; the new instance copies only cache, file name and type.
        return (d5.d_2<a5.n_2>) (d5.d_2) new JsonLocalCacheDeserializer(cache, fileName, type, (d5.d_2) continuation);
    }

    @Override
    public final Object l(Object result) {
        a6.a_2.t(result);
        // A missing file, a read error or bad JSON all give null, so null means no usable cache
        // entry.
        try {
            return GsonProvider.getGson().fromJson(Okio.buffer(Okio.source(new File(cache.cacheDir, fileName + ".json"))).readUtf8(), type);
        } catch (Exception ignored) {
            return null;
        }
    }
}
