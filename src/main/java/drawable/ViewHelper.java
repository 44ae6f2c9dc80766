/*
 * View helpers. One picks a horizontal layout manager for a RecyclerView. The other swaps a GL
 * view's foreground image and hands the session whichever image the view no longer holds, so it
 * can be recycled.
 */
package drawable;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.selfextui.GLBaseView;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupPublic;

import com.jalsario.business.common.views.HorizontalCenterLayoutManager;

import kotlin.jvm.internal.Intrinsics;

public final class ViewHelper {
   public static final void applyLayoutManager(RecyclerView view, boolean centered) {
      RecyclerView.LayoutManager layoutManager;
      if (centered) {
         layoutManager = new HorizontalCenterLayoutManager();
      } else {
         // Orientation 0 is horizontal, and false means the layout is not reversed.
         layoutManager = new LinearLayoutManager(view.getContext(), 0, false);
      }

      view.setLayoutManager(layoutManager);
   }

   // Recycles whichever image the view does not hold after the texture update
   public static final void recycleImages(final GLBaseView view, final APLMakeupPublic.APLMakeupSession session, RawImage newImage) {
      // The view's image is read both before and after the update. If it changed, the old image is
      // recycled. If there was no old image or it did not change, newImage is recycled unless the
      // view ended up holding it.
      final RawImage oldImage = view.RawImageObj();
      view.updateForeTexture(newImage, 0);
      final RawImage currentImage = view.RawImageObj();
      if (oldImage != null && !Intrinsics.areEqual(currentImage, oldImage)) {
         session.recycleRawImage(oldImage);
      } else {
         if (!Intrinsics.areEqual(currentImage, newImage)) {
            session.recycleRawImage(newImage);
         }

      }
   }
}
