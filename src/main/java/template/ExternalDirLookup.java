/*
 * A shared zero-argument function that returns the app's external files directory path. When
 * external storage yields null, it returns the internal files directory path instead.
 * TemplatePaths wraps it in a lazy value.
 */
package template;

import com.jalsario.business.MakeupApp;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ExternalDirLookup extends Lambda<String> implements Function0<String> {
   public static final ExternalDirLookup INSTANCE = new ExternalDirLookup();

   public ExternalDirLookup() {
      super(0);
   }

   @Override
   public String invoke() {
      // getExternalFilesDir returns null when shared storage is unavailable, which is why the
      // internal directory is the fallback.
      File externalDir = MakeupApp.getApp().getExternalFilesDir((String)null);
      String path;
      if (externalDir != null) {
         path = externalDir.getAbsolutePath();
         if (path != null) {
            return path;
         }
      }

      path = MakeupApp.getApp().getFilesDir().getAbsolutePath();
      return path;
   }
}
