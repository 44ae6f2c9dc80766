/*
 * Resolves file paths inside a 'workspace' folder of the app's external cache directory, creating
 * the folder when needed.
 */
package app.velbelix;

import com.jalsario.business.MakeupApp;

import java.io.File;

public final class WorkspaceFiles {
   // Titles containing a dot are used as file names as they are; others get a ".jpg" extension.
   public static final String buildPath(String title) {
      String extension = ".jpg";
      StringBuilder builder;
      // For example, 'scan' becomes '<workspace>/scan.jpg', while 'scan.png' and 'v1.2' are kept
      // as given.
      if(kotlin.text.StringsKt.contains(title, ".", false)) {
         builder = new StringBuilder();
         builder.append(getWorkspacePath());
         builder.append('/');
         builder.append(title);
         title = builder.toString();
      } else {
         builder = new StringBuilder();
         builder.append(getWorkspacePath());
         builder.append('/');
         builder.append(title);
         builder.append(extension);
         title = builder.toString();
      }

      return title;
   }

   public static final String getWorkspacePath() {
      File workspaceDir = new File(MakeupApp.getApp().getExternalCacheDir(), "workspace");
      // This check runs on every call, and the absolute path is returned whether or not mkdirs
      // succeeds.
      if(!workspaceDir.exists()) {
         workspaceDir.mkdirs();
      }

      String absolutePath = workspaceDir.getAbsolutePath();
      return absolutePath;
   }
}
