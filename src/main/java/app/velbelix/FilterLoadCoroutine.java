/*
 * Runs as a coroutine body that finds a makeup package's filter.json under the app's external
 * Documents directory, reads it with Okio and parses it into a MakeupFilter with the shared Gson.
 * The identifier only chooses the folder, through NetworkHelper.md52. Reading, closing and parsing
 * follow the same steps as the file-based loader, and an Exception at any step gives null.
 */
package app.velbelix;

import android.os.Environment;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.edit.MakeupFilter;

import java.io.File;

import drawable.NetworkHelper;
import app.json.GsonProvider;
import okio.BufferedSource;
import okio.Okio;

// Reads the cached filter description of a makeup package; null when it is missing, unreadable or has no APL id.
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.jalsario.business.edit.VelbeLixHelper$getFilter$2",
   f = "VelbeLixHelper.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FilterLoadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final VelbeLixHelper helper;
   public final String filterId;

   public FilterLoadCoroutine(VelbeLixHelper helper, String filterId, kotlin.coroutines.Continuation<? super FilterLoadCoroutine> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.helper = helper;
      this.filterId = filterId;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new FilterLoadCoroutine(this.helper, this.filterId, (kotlin.coroutines.Continuation) continuation);
   }

   // Creates a fresh copy and runs its body at once with kotlin.Unit.INSTANCE.
   @Override
   public Object invoke(Object scope, Object continuation) {
      return new FilterLoadCoroutine(this.helper, this.filterId, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      File documentsDir = MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
      // The path is <Documents>/cacheMba/<md52 of filterId>/filter/filter.json, so the identifier
      // selects the folder named by its md52 value.
      File filterFile = new File(documentsDir, "cacheMba/" + NetworkHelper.md52(this.filterId) + "/filter/filter.json");
      MakeupFilter filter = null;

      BufferedSource source;
      try {
         // A missing file makes Okio.source throw, which returns null before any read is
         // attempted.
         source = Okio.buffer(Okio.source(filterFile));
      } catch (Exception e) {
         return filter;
      }

      String content;
      try {
         content = source.readByteString().utf8();
      } catch (Throwable readError) {
         try {
            // The source is closed with the read error attached before rethrowing. An Exception is
            // turned into null here, but an Error is not caught.
            kotlin.io.CloseableKt.closeFinally(source, readError);
            throw readError;
         } catch (Exception e) {
            return filter;
         }
      }

      try {
         kotlin.io.CloseableKt.closeFinally(source, null);
         MakeupFilter parsed = GsonProvider.getGson().fromJson(content, MakeupFilter.class);
         // An empty file parses to null, so this check throws and the outer catch gives null. A
         // filter without an APL id is also dropped.
         if(parsed.getAplId() != null) {
            filter = parsed;
         }
      } catch (Exception e) {
         // unreadable or malformed filter: no filter
      }

      return filter;
   }
}
