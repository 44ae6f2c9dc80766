/*
 * Assorted helpers: a suspending wait on an OkHttp call through its enqueue callback, a
 * rounded-corner transformation factory, a toast for error results, dp-to-pixel conversions and an
 * MD5 hex digest. The pixel helpers add 0.5 before producing their result. dipToPx takes a
 * Context, while dipToPxInt and createInsetSpec read density from MakeupApp.getApp().
 */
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

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class NetworkHelper {
   /**
    * frame is the caller's continuation. getResult returns either a value the callback has already
    * delivered or the coroutine-suspended marker, and in the marker case the callback later
    * resumes frame with the outcome.
    */
   public static final Object awaitResponse(Call call, Continuation<? super Response> frame) {
      CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(frame), 1);
      final CancellableContinuation cont = continuation;
      continuation.initCancellability();
      call.enqueue(new Callback() {
         @Override
         public void onFailure(Call failedCall, IOException e) {
            Intrinsics.checkNotNullParameter(failedCall, "call");
            Intrinsics.checkNotNullParameter(e, "e");
            // isActive stops a second resume, and a callback that arrives after cancellation is
            // dropped.
            if (cont.isActive()) {
               // The IOException is wrapped as a Result failure, so the awaiting coroutine sees it
               // thrown at the point where it suspended.
               Object failure = ResultKt.createFailure((Throwable)e);
               cont.resumeWith(failure);
            }

         }

         @Override
         public void onResponse(Call completedCall, Response response) {
            Intrinsics.checkNotNullParameter(completedCall, "call");
            Intrinsics.checkNotNullParameter(response, "response");
            if (cont.isActive()) {
               cont.resumeWith(response);
            }

         }
      });
      Object result = continuation.getResult();
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      return result;
   }

   public static RoundedCornersTransformation createInsetSpec(float size, int type, int mask) {
      int insetType = type;
      // Bit 2 of mask forces type 1. A type of 0, or one past the enum's size, throws
      // ArrayIndexOutOfBoundsException at the lookup below.
      if ((mask & 2) != 0) {
         insetType = 1;
      }

      // insetType is the corner type's ordinal + 1 (1 = ALL).
      RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.values()[insetType - 1];
      Intrinsics.checkNotNullParameter(cornerType, "type");
      // The radius is size in dp converted to whole pixels, and the margin is 0.
      return new RoundedCornersTransformation(dipToPxInt(size), 0, cornerType);
   }

   public static final void showToast(Result.Error<?> error) {
      Intrinsics.checkNotNullParameter(error, "<this>");
      boolean empty = false;
      String text;
      // Only a positive code produces text. For example, code 404 with message "Not found" shows
      // "404, Not found". A code of zero or below leaves text null, and nothing is shown.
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
      // The result is returned as a float, so the 0.5 stays in the value. For example, 10 dp at
      // density 2 gives 20.5.
      return dip * context.getResources().getDisplayMetrics().density + 0.5F;
   }

   public static final int dipToPxInt(float dip) {
      // Truncating after adding 0.5 rounds positive values to the nearest int. For example, 3 dp
      // at density 2.75 gives 8.75, which becomes 8.
      return (int)(MakeupApp.getApp().getResources().getDisplayMetrics().density * dip + 0.5F);
   }

   /**
    * MD5 of the string's bytes in charset UTF-8, returned as 32 lowercase hex characters.
    */
   public static final String md52(String text) {
      Intrinsics.checkNotNullParameter(text, "<this>");
      ByteString.Companion companion = ByteString.Companion;
      byte[] bytes = text.getBytes(Charsets.UTF_8);
      Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
      // copyOf gives ByteString its own copy of the encoded bytes.
      return companion.of(Arrays.copyOf(bytes, bytes.length)).md5().hex();
   }
}
