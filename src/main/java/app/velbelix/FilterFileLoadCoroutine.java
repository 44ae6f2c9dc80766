package app.velbelix;

import com.jalsario.business.edit.MakeupFilter;

import java.io.File;

import app.json.GsonProvider;
import okio.BufferedSource;
import okio.Okio;

// Reads a filter description from the given file; null when it is unreadable or has no APL id.
@f5.e_2(
   c = "com.jalsario.business.edit.VelbeLixHelper$getFilterByFile$2",
   f = "VelbeLixHelper.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FilterFileLoadCoroutine extends f5.h_2 implements l5.p_2 {
   public final File filterFile;

   public FilterFileLoadCoroutine(File filterFile, d5.d_2<? super FilterFileLoadCoroutine> continuation) {
      super(2, (d5.d_2) continuation);
      this.filterFile = filterFile;
   }

   // Builds a fresh copy with the same file; the passed value is not used.
   @Override
   public final d5.d_2<a5.n_2> j(Object value, d5.d_2<?> continuation) {
      return (d5.d_2<a5.n_2>) (d5.d_2) new FilterFileLoadCoroutine(this.filterFile, (d5.d_2) continuation);
   }

   // Creates a fresh copy and runs its body at once with a5.n_2.a.
   @Override
   public Object f(Object scope, Object continuation) {
      return new FilterFileLoadCoroutine(this.filterFile, (d5.d_2) continuation).l(a5.n_2.a);
   }

   @Override
   public final Object l(Object result) {
      e5.a_2 suspended = e5.a_2.COROUTINE_SUSPENDED;
      a6.a_2.t(result);
      MakeupFilter filter = null;

      BufferedSource source;
      // A missing or unopenable file yields null.
      try {
         source = Okio.buffer(Okio.source(this.filterFile));
      } catch (Exception e) {
         return filter;
      }

      String content;
      // The whole file is read into memory as UTF-8. Only Exceptions become null; an Error still
      // propagates.
      try {
         content = source.readByteString().utf8();
      } catch (Throwable readError) {
         try {
            c.c_2.d(source, readError);
            throw readError;
         } catch (Exception e) {
            return filter;
         }
      }

      try {
         c.c_2.d(source, null);
         // An empty file makes Gson return null, and the null check then lands in the catch, so
         // the result is null.
         MakeupFilter parsed = GsonProvider.getGson().fromJson(content, MakeupFilter.class);
         if(parsed.getAplId() != null) {
            filter = parsed;
         }
      } catch (Exception e) {
         // unreadable or malformed filter: no filter
      }

      return filter;
   }
}
