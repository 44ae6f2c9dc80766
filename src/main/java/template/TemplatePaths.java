package template;

import error.d_2;
import error.e_2;

import app.makeup2.TemplateDownloadManager;

import v5.y_2;

import java.io.File;

public final class TemplatePaths {
   public static final d_2 dirLazy;

   static {
      // Resolves lazily through ExternalDirLookup. Calling getValue() here forces the lookup
      // during class initialization.
      dirLazy = e_2.r(ExternalDirLookup.INSTANCE);
      Object value = dirLazy.getValue();
      y_2.g(value, "getValue(...)");
      String dir = (String)value;
   }

   /**
    * Resolves the name under TemplateDownloadManager.templateDir and returns an absolute path. The
    * file is not checked for existence.
    */
   public static final String templatePath(String templateFullName) {
      y_2.h(templateFullName, "templateFullName");
      TemplateDownloadManager manager = TemplateDownloadManager.INSTANCE;
      File templateDir = TemplateDownloadManager.templateDir;
      templateFullName = c.e_2.a("facepaint/", templateFullName);
      templateFullName = (new File(templateDir, templateFullName)).getAbsolutePath();
      y_2.g(templateFullName, "getAbsolutePath(...)");
      return templateFullName;
   }
}
