package drawable;

/** File-name helpers for downloaded template files. */
public final class FileNameUtils {
    private FileNameUtils() {
    }

    /** "face_01.png" gives "face_01"; a name without a dot (or starting with one) is returned as is. */
    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
