/*
 * Supplies one app-wide coroutine scope whose context joins a SupervisorJob with the immediate
 * main dispatcher. Coroutines launched from instance therefore start on the main thread, and a
 * failing child does not cancel its siblings. The context is built on the first
 * getCoroutineContext call and kept in cachedContext for every later call.
 */
package com.jalsario.business.common;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.SupervisorKt;

/**
 * 获取一个用于构建协程块使用的 [CoroutineScope]。没有与之绑定的 [Lifecycle]，在整个应用生命周期期间都不会被销毁。
 */
@SuppressWarnings("ConstantConditions")
public final class AppCoroutineScope implements kotlinx.coroutines.CoroutineScope {
    /**
     * Filled on the first getCoroutineContext() call and returned as is afterwards.
     */
    public static kotlin.coroutines.CoroutineContext cachedContext;
    public static final AppCoroutineScope instance = new AppCoroutineScope();

    @Override
    public kotlin.coroutines.CoroutineContext getCoroutineContext() {
        kotlin.coroutines.CoroutineContext context = cachedContext;
        if (context != null) {
            return context;
        }
        kotlinx.coroutines.CompletableJob job = SupervisorKt.SupervisorJob(null);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain().getImmediate();
        // Stores and returns the same context, so every caller shares one supervisor job.
        return cachedContext = job.plus(mainDispatcher);
    }
}
