package app.util;

/**
 * Builds file and template names from parts: a folder prefix ("model/", "SmartCam/") and a
 * suffix (".jpg", "_mask.jpg", ".temp"...). Plain concatenation: no separator is added.
 */
public final class FileNames {
    private FileNames() {
    }

    public static String join(String first, String second) {
        return first + second;
    }

    public static String withPrefix(String prefix, String name) {
        return prefix + name;
    }

    public static String withSuffix(String name, String suffix) {
        return name + suffix;
    }
}
