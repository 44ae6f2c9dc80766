package com.jalsario.business.common;

import android.os.Environment;

import com.jalsario.business.MakeupApp;

import java.io.File;
import java.lang.reflect.Type;

import kotlinx.coroutines.Dispatchers;

public final class JsonLocalCache<T> {
    /**
     * Resolved once per instance; both serialize and deserialize use this serverCaches folder
     * under the external Documents dir.
     */
    public final File cacheDir = new File(MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "serverCaches");

    public Object serialize(String fileName, T data, kotlin.coroutines.Continuation continuation) {
        kotlin.jvm.functions.Function2<Object, Object, Object> serializer = (scope, cont) -> {
            SerializeCoroutineKt.serializeToFile((kotlinx.coroutines.CoroutineScope) scope, (JsonLocalCache<Object>) this, fileName, data);
            return kotlin.Unit.INSTANCE;
        };
        Object result = kotlinx.coroutines.SupervisorKt.supervisorScope(serializer, continuation);
        // A suspended run hands the marker up to the caller; otherwise serialize completes with
        // kotlin.Unit.INSTANCE.
        if (result == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return kotlin.Unit.INSTANCE;
    }

    public Object deserialize(String fileName, Type type, kotlin.coroutines.Continuation continuation) {
        // Gives null when the file is absent or cannot be parsed, as JsonLocalCacheDeserializer.invokeSuspend
        // returns.
        return kotlinx.coroutines.BuildersKt.withContext(Dispatchers.getIO(), new JsonLocalCacheDeserializer((JsonLocalCache<Object>) this, fileName, type, null), continuation);
    }
}
