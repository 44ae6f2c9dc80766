/*
 * Runs as a coroutine body that builds one BeautyConfig for a makeup id by opening four parts of
 * its package through the model, using the same size hints and intensity for each. Part 0 serves
 * as the target, and it is returned after the other parts are merged into it.
 */
package app.velbelix;

import app.beauty.BeautyConfig;

// Merges parts 2, 3 and 1 of a makeup package into part 0; null when part 0 is missing.
@kotlin.coroutines.jvm.internal.DebugMetadata(
   c = "com.jalsario.business.edit.VelbeLixModel$getTotalMakeup$2",
   f = "VelbeLixModel.kt",
   l = {},
   m = "invokeSuspend"
)
public final class TotalMakeupCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
   public final VelbeLixModel model;
   public final String makeupId;
   // widthHint, heightHint and intensity are passed unchanged to each of the four openMbaPackage
   // calls.
   public final int widthHint;
   public final int heightHint;
   public final int intensity;

   public TotalMakeupCoroutine(VelbeLixModel model, String makeupId, int widthHint, int heightHint, int intensity, kotlin.coroutines.Continuation<? super TotalMakeupCoroutine> continuation) {
      super(2, (kotlin.coroutines.Continuation) continuation);
      this.model = model;
      this.makeupId = makeupId;
      this.widthHint = widthHint;
      this.heightHint = heightHint;
      this.intensity = intensity;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new TotalMakeupCoroutine(this.model, this.makeupId, this.widthHint, this.heightHint, this.intensity, (kotlin.coroutines.Continuation) continuation);
   }

   @Override
   public Object invoke(Object scope, Object continuation) {
      return new TotalMakeupCoroutine(this.model, this.makeupId, this.widthHint, this.heightHint, this.intensity, (kotlin.coroutines.Continuation) continuation).invokeSuspend(kotlin.Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
      kotlin.ResultKt.throwOnFailure(result);
      // All four parts are opened before part 0 is checked, so a null part 0 still costs three
      // more package loads whose results are discarded.
      BeautyConfig config0 = this.model.openMbaPackage(this.makeupId, 0, this.widthHint, this.heightHint, this.intensity);
      BeautyConfig config2 = this.model.openMbaPackage(this.makeupId, 2, this.widthHint, this.heightHint, this.intensity);
      BeautyConfig config3 = this.model.openMbaPackage(this.makeupId, 3, this.widthHint, this.heightHint, this.intensity);
      BeautyConfig config1 = this.model.openMbaPackage(this.makeupId, 1, this.widthHint, this.heightHint, this.intensity);
      if(config0 != null) {
         if(config2 != null) {
            // The merge calls run in the order 2, 3, 1, so reordering them changes which part is
            // merged into part 0 last. Missing parts are skipped, so part 0 on its own is still
            // returned.
            config0.merge(config2);
         }

         if(config3 != null) {
            config0.merge(config3);
         }

         if(config1 != null) {
            config0.merge(config1);
         }

         // The result is the part 0 instance itself; the return values of merge are not used.
         result = config0;
      } else {
         result = null;
      }

      return result;
   }
}
