/*
 * Runs as a coroutine body that opens the given file with Okio, reads it whole as UTF-8, closes
 * it, and parses the text into a MakeupFilter with the shared Gson. An Exception at any of these
 * steps yields null rather than propagating.
 */
package app.velbelix;

import com.jalsario.business.edit.MakeupFilter;

import java.io.File;

import app.json.GsonProvider;
import okio.BufferedSource;
import okio.Okio;

// Reads a filter description from the given file; null when it is unreadable or has no APL id.
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.jalsario.business.edit.VelbeLixHelper$getFilterByFile$2",
   f = "VelbeLixHelper.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FilterFileLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final File filterFile;

   public FilterFileLoadCoroutine(File filterFile, kotlin.coroutines.Continuation<? super FilterFileLoadCoroutine> continuation) {
      // Arity 2 matches the Function2 signature; the file is kept so create and invoke can build
      // fresh copies that read the same file.
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.filterFile = filterFile;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new FilterFileLoadCoroutine(this.filterFile, (kotlin.coroutines.Continuation) continuation);
   }

   // Creates a fresh copy and runs its body at once with kotlin.Unit.INSTANCE.
   @Override
   public Object invoke(Object scope, Object continuation) {
      return new FilterFileLoadCoroutine(this.filterFile, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      MakeupFilter filter = null;

      BufferedSource source;
      try {
         source = Okio.buffer(Okio.source(this.filterFile));
      } catch (Exception e) {
         return filter;
      }

      String content;
      try {
         content = source.readByteString().utf8();
      } catch (Throwable readError) {
         try {
            // The source is closed with the read error attached, then the error is rethrown into
            // the inner catch. An Exception becomes null, but an Error is not caught and escapes
            // this method.
            kotlin.io.CloseableKt.closeFinally(source, readError);
            throw readError;
         } catch (Exception e) {
            return filter;
         }
      }

      try {
         // Closing happens before parsing, so the file is released even when the JSON turns out to
         // be malformed.
         kotlin.io.CloseableKt.closeFinally(source, null);
         MakeupFilter parsed = GsonProvider.getGson().fromJson(content, MakeupFilter.class);
         // Gson yields null for empty content, so an empty file fails here with a
         // NullPointerException that the catch turns into null.
         if(parsed.getAplId() != null) {
            filter = parsed;
         }
      } catch (Exception e) {
         // unreadable or malformed filter: no filter
      }

      return filter;
   }
}
