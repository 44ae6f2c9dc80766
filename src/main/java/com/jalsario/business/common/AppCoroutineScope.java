package com.jalsario.business.common;

import v5.c1_2;
import v5.f1_2;

/**
 * 获取一个用于构建协程块使用的 [CoroutineScope]。没有与之绑定的 [Lifecycle]，在整个应用生命周期期间都不会被销毁。
 */
@SuppressWarnings("ConstantConditions")
public final class AppCoroutineScope implements v5.x_2 {
    /**
     * Filled on the first e() call and returned as is afterwards.
     */
    public static d5.f_2 cachedContext;
    public static final AppCoroutineScope instance = new AppCoroutineScope();

    @Override
    public d5.f_2 e() {
        d5.f_2 context = cachedContext;
        if (context != null) {
            return context;
        }
        // Built only when nothing is cached: a new job joined with the dispatcher below.
        v5.m_2 job = c.a_2.a(null, 1);
        f1_2 mainDispatcher = z5.n_2.a.z();
        return cachedContext = d5.f_2.a_2.a_3.d((c1_2) job, mainDispatcher);
    }
}
