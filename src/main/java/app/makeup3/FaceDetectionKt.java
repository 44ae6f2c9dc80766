package app.makeup3;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

public final class FaceDetectionKt {
    /**
     * Turns the callback-based detectFaceWithCompletion into a suspending call. The caller resumes
     * with the result type the session reports, passed on only when the context check succeeds.
     */
    public static final Object detectFace(APLMakeupPublic.APLMakeupSession aplMakeupSession,
            d5.d_2<? super APLMakeupPublic.APLProcessResultType> completion) {
        v5.g_2 continuationImpl = new v5.g_2<>(a5.e_2.n(completion), 1);
        v5.f_2 continuation = continuationImpl;
        continuationImpl.v();
        aplMakeupSession.detectFaceWithCompletion(new APLMakeupPublic.DetectFaceCallback() {
            @Override
            public final void completion(APLMakeupPublic.APLProcessResultType type) {
                if (a5.e_2.o(continuation.getContext())) {
                    continuation.g(type);
                }
            }
        });
        Object obj = continuationImpl.t();
        e5.a_2 coroutineSingletons = e5.a_2.COROUTINE_SUSPENDED;
        return obj;
    }
}
