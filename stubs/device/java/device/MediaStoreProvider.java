/*
 * Device stand-in: the phone's media store (authority "media"), which Robolectric lacks. Images and
 * videos inserted by the app or put into the gallery are rows of an in-memory SQLite table, their
 * bytes files under the app's files dir. A video put into the gallery gives Robolectric's frame grabber its first
 * frame. Install it with install() before starting the app.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Keeps inserted media as rows of an in-memory SQLite table keyed by the URI's second path
 * segment, with each row's bytes in a file under the app's files dir that openFile opens by the
 * row's _data path. install() must run first: it registers the provider and makes the frame
 * grabber key file descriptors by file path and offset, which addPicture relies on to register a
 * video's first frame.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The frame grabber knows a file descriptor by the file it reads (Glide grabs a frame through one).
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                Field number = FileDescriptor.class.getDeclaredField("fd");
                number.setAccessible(true);
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number.getInt(fd))) + "@" + offset;
            } catch (Exception e) {
                return fd + "@" + offset;
            }
        });
    }

    /** Puts a picture file (or an .mp4 video) into the gallery (DCIM/Camera), as the phone's camera app would. */
    public static Uri addPicture(File picture) throws Exception {
        boolean video = picture.getName().endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        Bitmap frame = video ? firstFrame(bytes) : null;
        if (frame != null) {
            // Robolectric's frame grabber answers for the video's URI and file with its first frame, the MP4's
            // first JPEG picture (a clip without one gives none). -1 is any frame (Glide asks for it), 1 the one
            // getFrameAtTime() asks for.
            String file;
            try (Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
                cursor.moveToFirst();
                file = new File(cursor.getString(0)).getCanonicalPath();
            }
            for (String source : new String[]{uri.toString(), file + "@0"}) {
                ShadowMediaMetadataRetriever.addFrame(source, -1, frame);
                ShadowMediaMetadataRetriever.addFrame(source, 1, frame);
            }
        }
        resolver.notifyChange(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        return uri;
    }

    private static Bitmap firstFrame(byte[] mp4) {
        String text = new String(mp4, StandardCharsets.ISO_8859_1);
        int jpeg = text.indexOf("\u00ff\u00d8\u00ff");
        return jpeg < 0 ? null : BitmapFactory.decodeByteArray(mp4, jpeg, mp4.length - jpeg);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, width INTEGER, height INTEGER, _size INTEGER, duration INTEGER, _data TEXT)");
        return true;
    }

    private static String kind(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new android.database.MatrixCursor(projection);
        }
        String where = "kind='" + kind(uri) + "'" + (selection == null ? "" : " AND (" + selection + ")");
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id=" + ContentUris.parseId(uri);
        }
        Cursor cursor = db.query("media", projection, where, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        path = path == null ? "DCIM/Camera" : path.replaceAll("/+$", "");
        long now = System.currentTimeMillis();
        row.put("kind", kind(uri));
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, path + "/");
        row.put("bucket_id", String.valueOf(path.hashCode()));
        row.put("bucket_display_name", path.substring(path.lastIndexOf('/') + 1));
        row.put("date_added", now / 1000);
        row.put("date_modified", now / 1000);
        if (!row.containsKey("datetaken")) {
            row.put("datetaken", now);
        }
        File dir = new File(getContext().getFilesDir(), "media-store/" + path);
        dir.mkdirs();
        row.put("_data", new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        long id = db.insert("media", null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file;
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            file = new File(cursor.getString(0));
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, whereas Android's media provider answers with the item's
        // MIME type.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes only by the id at the end of the URI and ignores the selection and its
        // arguments, which Android's media provider applies.
        return db.delete("media", "_id=" + ContentUris.parseId(uri), null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Like delete, this ignores the selection and arguments and matches only the URI's id.
        return db.update("media", values, "_id=" + ContentUris.parseId(uri), null);
    }
}
