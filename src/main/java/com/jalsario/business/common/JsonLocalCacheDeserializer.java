/*
 * Suspend block that JsonLocalCache.deserialize runs on the IO dispatcher. It reads
 * cacheDir/<fileName>.json as UTF-8 and parses it with the shared Gson into the given type. Any
 * failure while reading or parsing gives null.
 */
package com.jalsario.business.common;

import java.io.File;
import java.lang.reflect.Type;

import app.json.GsonProvider;
import okio.BufferedSource;
import okio.Okio;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.jalsario.business.common.JsonLocalCache$deserialize$2", f = "JsonLocalCache.kt", l = {}, m = "invokeSuspend")
public final class JsonLocalCacheDeserializer extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final JsonLocalCache<Object> cache;
    public final String fileName;
    public final Type type;

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance bound to the continuation and runs it at once with kotlin.Unit.INSTANCE as
        // input.
        return new JsonLocalCacheDeserializer(cache, fileName, type, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    // Arity 2 matches the scope and continuation arguments of Function2.
    public JsonLocalCacheDeserializer(JsonLocalCache<Object> jsonLocalCache, String fileName, Type type, kotlin.coroutines.Continuation<? super JsonLocalCacheDeserializer> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.cache = jsonLocalCache;
        this.fileName = fileName;
        this.type = type;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        // Gives a fresh instance with the same cache, file name and type, bound to the new
        // continuation.
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new JsonLocalCacheDeserializer(cache, fileName, type, (kotlin.coroutines.Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any file is opened.
        kotlin.ResultKt.throwOnFailure(result);
        // The file name gets .json added, so "user" reads cacheDir/user.json; the source is closed
        // after reading.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(cache.cacheDir, fileName + ".json")))) {
            return GsonProvider.getGson().fromJson(source.readUtf8(), type);
        } catch (Exception ignored) {
            // Covers a missing file, a read error and a JSON syntax error alike.
            return null;
        }
    }
}
