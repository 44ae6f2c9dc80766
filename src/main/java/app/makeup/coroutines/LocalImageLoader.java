/*
 * A suspend lambda that loads the image at a Uri as a Bitmap through Glide and returns it. invoke
 * builds a fresh instance for the given continuation and runs its body at once. create serves
 * coroutine builders that need a new instance, and failures from the load reach the caller
 * unwrapped.
 */
package app.makeup.coroutines;

import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestFutureTarget;
import com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(
        c = "com.jalsario.business.edit.makeup.fragments.BottomFilterLikeFragment$dealLocalImage$map$1",
        f = "BottomFeatureSelectControllerOfFilterLikeFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class LocalImageLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    // Fragment whose lifecycle scopes the Glide request.
    public final BottomFilterLikeFragment fragment;

    // Image source; only the Uri given to the constructor is loaded.
    public final Uri uri;

    public LocalImageLoader(BottomFilterLikeFragment fragment, Uri uri, Continuation<? super LocalImageLoader> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public Object invoke(Object first, Object second) {
        CoroutineScope coroutineScope = (CoroutineScope) first;
        Continuation p2 = (Continuation) second;
        // Each call uses a new instance, so no state is shared between runs; the scope argument is
        // not used.
        return (new LocalImageLoader(fragment, uri, p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Rethrows a failure handed in on resume before any loading starts.
            ResultKt.throwOnFailure(result);
            // Glide.with(fragment) ties the request to the fragment's lifecycle.
            RequestBuilder requestBuilder = Glide.with(fragment).asBitmap().load(uri);
            // blocks until the image has been loaded
            com.bumptech.glide.request.FutureTarget target = requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            return target.get();
        } catch (Throwable thrown) {
            // Errors from get(), such as ExecutionException or InterruptedException, propagate as
            // thrown, without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The returned instance holds the same fragment and Uri as this one.
        return (Continuation<Unit>) (Continuation) new LocalImageLoader(fragment, uri, (Continuation) completion);
    }

    // rethrows checked exceptions from the blocking get() without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the Throwable is thrown unchanged and the method never
        // returns normally.
        throw (T) thrown;
    }
}
