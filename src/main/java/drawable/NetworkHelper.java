package drawable;

import android.content.Context;

import com.jalsario.business.MakeupApp;
import com.jalsario.business.common.MiscHelper;
import com.jalsario.business.common.Result;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.ByteString;

import v5.y_2;

public final class NetworkHelper {
   /**
    * Turns an enqueued OkHttp call into a suspension. It resumes with the response, or with a
    * failure wrapping the IOException. The returned Response is not closed here; the caller owns
    * it.
    */
   public static final Object awaitResponse(Call call, d5.d_2<? super Response> frame) {
      v5.g_2 continuation = new v5.g_2(a5.e_2.n(frame), 1);
      final v5.f_2 cont = continuation;
      continuation.v();
      call.enqueue(new Callback() {
         @Override
         public void onFailure(Call failedCall, IOException e) {
            y_2.h(failedCall, "call");
            y_2.h(e, "e");
            if (cont.a()) {
               Object failure = a6.a_2.d((Throwable)e);
               cont.g(failure);
            }

         }

         @Override
         public void onResponse(Call completedCall, Response response) {
            y_2.h(completedCall, "call");
            y_2.h(response, "response");
            if (cont.a()) {
               cont.g(response);
            }

         }
      });
      Object result = continuation.t();
      e5.a_2 suspended = e5.a_2.COROUTINE_SUSPENDED;
      return result;
   }

   /**
    * Mask bit 2 forces insetType to 1. Size goes through dipToPxInt, so 8 at density 2.0 gives 16.
    */
   public static z4.c_2 createInsetSpec(float size, int type, int mask) {
      int insetType = type;
      if ((mask & 2) != 0) {
         insetType = 1;
      }

      a0.c_2.d(insetType, "type");
      return new z4.c_2(dipToPxInt(size), 0, insetType);
   }

   public static final void showToast(Result.Error<?> error) {
      y_2.h(error, "<this>");
      boolean empty = false;
      String text;
      // Only a positive code yields text, formatted as "code, message". For example, 404 with "Not
      // Found" shows "404, Not Found". Zero or negative codes show nothing.
      if (error.code > 0) {
         StringBuilder builder = new StringBuilder();
         builder.append(error.code);
         builder.append(", ");
         builder.append(error.message);
         text = builder.toString();
      } else if (error.code > 0) {
         text = error.message;
      } else {
         text = null;
      }

      if (text == null || text.length() == 0) {
         empty = true;
      }

      if (!empty) {
         MiscHelper.getInstance().showToast(text, 1);
      }

   }

   public static final float dipToPx(Context context, float dip) {
      // The +0.5 is kept in the float result, so truncating it rounds to nearest. For example, 3
      // dip at density 1.5 gives 5.0.
      return dip * context.getResources().getDisplayMetrics().density + 0.5F;
   }

   public static final int dipToPxInt(float dip) {
      // Adds 0.5 before truncating, which rounds to nearest. For example, 3 dip at density 1.5
      // gives 4.5 + 0.5 = 5. Negative results round toward zero.
      return (int)(MakeupApp.getApp().getResources().getDisplayMetrics().density * dip + 0.5F);
   }

   /**
    * MD5 of the string's bytes in charset t5.a_2.b, returned as 32 lowercase hex characters.
    */
   public static final String md52(String text) {
      y_2.h(text, "<this>");
      ByteString.Companion companion = ByteString.Companion;
      byte[] bytes = text.getBytes(t5.a_2.b);
      y_2.g(bytes, "this as java.lang.String).getBytes(charset)");
      return companion.of(Arrays.copyOf(bytes, bytes.length)).md5().hex();
   }
}
