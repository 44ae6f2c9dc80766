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
@f5.e_2(
   c = "com.jalsario.business.edit.VelbeLixHelper$getFilter$2",
   f = "VelbeLixHelper.kt",
   l = {},
   m = "invokeSuspend"
)
public final class FilterLoadCoroutine extends f5.h_2 implements l5.p_2 {
   public final VelbeLixHelper helper;
   public final String filterId;

   public FilterLoadCoroutine(VelbeLixHelper helper, String filterId, d5.d_2<? super FilterLoadCoroutine> continuation) {
      super(2, (d5.d_2) continuation);
      this.helper = helper;
      this.filterId = filterId;
   }

   // Builds a fresh copy with the same helper and filter id; the passed value is not used.
   @Override
   public final d5.d_2<a5.n_2> j(Object value, d5.d_2<?> continuation) {
      return (d5.d_2<a5.n_2>) (d5.d_2) new FilterLoadCoroutine(this.helper, this.filterId, (d5.d_2) continuation);
   }

   // Creates a fresh copy and runs its body at once with a5.n_2.a.
   @Override
   public Object f(Object scope, Object continuation) {
      return new FilterLoadCoroutine(this.helper, this.filterId, (d5.d_2) continuation).l(a5.n_2.a);
   }

   @Override
   public final Object l(Object result) {
      e5.a_2 suspended = e5.a_2.COROUTINE_SUSPENDED;
      a6.a_2.t(result);
      File documentsDir = MakeupApp.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
      // The file is expected at cacheMba/<NetworkHelper.md52 of filterId>/filter/filter.json in
      // the app's external documents directory.
      File filterFile = new File(documentsDir, "cacheMba/" + NetworkHelper.md52(this.filterId) + "/filter/filter.json");
      MakeupFilter filter = null;

      BufferedSource source;
      // A missing or unopenable file yields null.
      try {
         source = Okio.buffer(Okio.source(filterFile));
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
         // An empty file makes Gson return null, and the null check below then lands in the catch,
         // so the result is null.
         MakeupFilter parsed = GsonProvider.getGson().fromJson(content, MakeupFilter.class);
         // A filter without an APL id counts as absent.
         if(parsed.getAplId() != null) {
            filter = parsed;
         }
      } catch (Exception e) {
         // unreadable or malformed filter: no filter
      }

      return filter;
   }
}
