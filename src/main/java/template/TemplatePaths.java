/*
 * Resolves template file locations. templatePath puts the name under facepaint/ inside
 * TemplateDownloadManager.templateDir and returns the absolute path, so x.zip becomes
 * templateDir/facepaint/x.zip. The static block also creates a lazy storage-directory value from
 * ExternalDirLookup.
 */
package template;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import app.makeup2.TemplateDownloadManager;

import java.io.File;

public final class TemplatePaths {
   public static final Lazy dirLazy;

   static {
      dirLazy = LazyKt.lazy(ExternalDirLookup.INSTANCE);
      // Reading the value here runs ExternalDirLookup during class loading, before any
      // templatePath call can run.
      Object value = dirLazy.getValue();
      Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
      String dir = (String)value;
   }

   public static final String templatePath(String templateFullName) {
      Intrinsics.checkNotNullParameter(templateFullName, "templateFullName");
      TemplateDownloadManager manager = TemplateDownloadManager.INSTANCE;
      File templateDir = TemplateDownloadManager.templateDir;
      // A name containing slashes becomes a nested path under facepaint.
      templateFullName = "facepaint/" + templateFullName;
      templateFullName = (new File(templateDir, templateFullName)).getAbsolutePath();
      Intrinsics.checkNotNullExpressionValue(templateFullName, "getAbsolutePath(...)");
      return templateFullName;
   }
}
