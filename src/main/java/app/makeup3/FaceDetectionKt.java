/*
 * Turns the callback-based face detection of an APLMakeupSession into a suspending call. A
 * cancellable continuation wraps the caller's completion, and then detectFaceWithCompletion is
 * started. getResult returns either the marker that suspends the caller or, when the callback has
 * already fired, the result type itself.
 */
package app.makeup3;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

public final class FaceDetectionKt {
    public static final Object detectFace(APLMakeupPublic.APLMakeupSession aplMakeupSession,
            kotlin.coroutines.Continuation<? super APLMakeupPublic.APLProcessResultType> completion) {
        kotlinx.coroutines.CancellableContinuationImpl continuationImpl = new kotlinx.coroutines.CancellableContinuationImpl<>(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(completion), 1);
        kotlinx.coroutines.CancellableContinuation continuation = continuationImpl;
        continuationImpl.initCancellability();
        aplMakeupSession.detectFaceWithCompletion(new APLMakeupPublic.DetectFaceCallback() {
            @Override
            public final void completion(APLMakeupPublic.APLProcessResultType type) {
                // A result that arrives after the caller's job stops being active is dropped
                // rather than resumed.
                if (kotlinx.coroutines.JobKt.isActive(continuation.getContext())) {
                    continuation.resumeWith(type);
                }
            }
        });
        Object obj = continuationImpl.getResult();
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        return obj;
    }
}
