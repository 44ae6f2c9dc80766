package error;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * Small shared helpers: the JPEG orientation of camera data, content uris for workspace files,
 * server colour strings, and a lazy-value shortcut.
 */
public final class ExifOrientationUtils {
    /**
     * The FileProvider authority for workspace files (the camera app writes captures through it).
     * The manifest declares a provider with this authority.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.jalsario.smartcam.fileprovider";

    private ExifOrientationUtils() {
    }

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /**
     * The clockwise rotation, in degrees (0, 90, 180 or 270), that the EXIF orientation tag of the
     * given JPEG data asks for. Data without EXIF, or that cannot be read, gives 0.
     */
    public static int getExifOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
            return exif.getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /** The same as {@link #getExifOrientation(byte[])}. */
    public static int getOrientation(byte[] jpeg) {
        return getExifOrientation(jpeg);
    }

    /**
     * A colour from a style file, "rrggbb" (or "#rrggbb", or "aarrggbb"), as an int. Six digits
     * give an opaque colour. null, empty or malformed text gives 0.
     */
    public static int parseColorString(String text) {
        if (text == null) {
            return 0;
        }
        String hex = text.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        } else if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        try {
            if (hex.length() == 6) {
                return Color.rgb(
                        Integer.parseInt(hex.substring(0, 2), 16),
                        Integer.parseInt(hex.substring(2, 4), 16),
                        Integer.parseInt(hex.substring(4, 6), 16));
            }
            if (hex.length() == 8) {
                return (int) Long.parseLong(hex, 16);
            }
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }
}
