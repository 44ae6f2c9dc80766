/*
 * Saves bitmaps, image files and videos into the shared DCIM/SmartCam gallery folder, and asks for
 * storage write permission. Each save method branches on API level: from API 29 it inserts a
 * MediaStore row with a RELATIVE_PATH and streams bytes into the returned Uri. Below that it
 * writes into the public DCIM directory and has MediaScannerConnection index the file. Image names
 * pass through ensureImageExtension, so they end in png, jpg or jpeg. requestWritePermission runs
 * its callback at once on API 31+ or when write access is already held, and otherwise through a
 * PermissionRequestFragment.
 */
package drawable

import android.Manifest
import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.ActivityTracker
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.PermissionRequestFragment
import java.io.BufferedOutputStream
import java.io.File
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import okio.buffer
import okio.sink
import okio.source
import error.ExifOrientationUtils.getUriForFile

object MediaSaver {

    /**
     * Standard DCIM folder name, used both as the MediaStore relative path prefix and as the
     * public directory parent.
     */
    val dcimDirectory: String = Environment.DIRECTORY_DCIM

    fun saveImage(context: Context, bitmap: Bitmap): Uri? {
        // Gives 17 digits from year down to milliseconds; Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale.
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH)
        val date = dateFormat.format(Calendar.getInstance().time)

        // The timestamp has no extension, so ".jpg" is appended, giving "SmartCam_<17
        // digits>.jpg".
        val filename = "SmartCam_" + date.ensureImageExtension()
        // Greater than P means API 29 and later, where files are written through MediaStore
        // instead of by path.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

            val relativeLocation = "$dcimDirectory/SmartCam"

            val resolver: ContentResolver = context.contentResolver

            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
            }

            // A null result means no row was created; nothing is written and null is returned.
            val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                val stream: OutputStream? = resolver.openOutputStream(uri)

                stream?.let {
                    // Quality 100; use closes the buffered stream and with it the resolver stream.
                    BufferedOutputStream(it).use { out: OutputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.flush()
                    }
                }
            }
            uri
        } else {
            // Legacy target is <external storage>/DCIM/SmartCam/<filename>.
            val photoFile = getPublicFile(dcimDirectory, "SmartCam", filename)
            photoFile.parentFile?.mkdirs()
            BufferedOutputStream(photoFile.outputStream()).use { out: OutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
                // Makes the gallery index the new file; the null callback means the scan result is
                // not observed.
                MediaScannerConnection.scanFile(context, arrayOf(photoFile.absolutePath), arrayOf("image/jpeg"), null)
            }
            getUriForFile(context, photoFile)
        }.also {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    /**
     * Denial callback for the permission fragment, acting on the activity ActivityTracker
     * currently holds and looking only at the first denied permission.
     */
    private object PermissionDeniedHandler : Function1<List<String>, Unit> {
        override fun invoke(deniedList: List<String>) {
            val activity = ActivityTracker.getInstance().currentActivity ?: return
            val permission = deniedList[0]
            // An alert is shown only when the system would not show a rationale for this
            // permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                DialogUtils.showConfirmAlert(activity, false, 0, 4)
            }
        }
    }

    fun requestWritePermission(context: Context, manager: FragmentManager, onPermissionGranted: () -> Unit) {
        val writeExternalPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        // From API 31 write permission is never requested and the callback runs immediately, as it
        // does when already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ||
            ContextCompat.checkSelfPermission(context, writeExternalPermission) == PackageManager.PERMISSION_GRANTED
        ) {
            onPermissionGranted()
        } else {
            // Both callbacks are attached before requestPermissions so either outcome is handled.
            val permissionDialogFragment = PermissionRequestFragment.Factory.create(writeExternalPermission).apply {
                setDeniedCallback(PermissionDeniedHandler)
                setAllGrantedCallback(onPermissionGranted)
            }
            permissionDialogFragment.requestPermissions(manager)
        }
    }

    /**
     * Overwrites path with the Uri's bytes; writeAll reads until the source is exhausted, and
     * nothing is written if openInputStream returns null.
     */
    fun copyUriToFile(context: Context, uri: Uri, path: String) {
        val outFile = File(path)
        outFile.parentFile?.mkdirs()
        val inputStream = context.contentResolver.openInputStream(uri)
        inputStream?.let {
            inputStream.source().buffer().use { input ->
                outFile.sink().buffer().use { output ->
                    output.writeAll(input)
                    output.flush()
                }
            }
        }
    }

    /**
     * On API 29+ the source is copied and stays in place; below that it is moved. filename is used
     * unchanged on the legacy branch, while copyFileToMediaStore appends ".jpg" when needed.
     */
    fun moveToGallery(context: Context, filename: String, sourcePath: String): Uri? {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            copyFileToMediaStore(context, filename, sourcePath)
        } else {
            val photoFile = getPublicFile(dcimDirectory, "SmartCam", filename)
            photoFile.parentFile?.mkdirs()
            val srcFile = File(sourcePath)
            // Renamed, or copied and then deleted across filesystems: on success the file no
            // longer exists at sourcePath.
            if (!srcFile.renameTo(photoFile)) {
                // If the copy throws, null is returned and the source file is left as it was.
                if (runCatching { srcFile.copyTo(photoFile, overwrite = true) }.isFailure) return null
                srcFile.delete()
            }
            MediaScannerConnection.scanFile(MakeupApp.app, arrayOf<String>(photoFile.absolutePath), arrayOf("image/jpeg"), null)
            Uri.fromFile(photoFile)
        }
    }

    /**
     * The else branch is reached only when this is called directly below API 29, since
     * moveToGallery calls it only from API 29.
     */
    fun copyFileToMediaStore(context: Context, filename: String, sourcePath: String): Uri? {
        // "photo" becomes "photo.jpg"; "photo.PNG" becomes "photo.PNG.jpg" because the pattern is
        // case-sensitive.
        val nameFile = filename.ensureImageExtension()
        val resolver: ContentResolver = context.contentResolver
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, nameFile)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/SmartCam")
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            uri?.let {
                val stream: OutputStream? = resolver.openOutputStream(uri)
                stream?.let {
                    // The outer use closes the MediaStore stream and the inner one closes the
                    // source file.
                    it.sink().buffer().use { sinkOut ->
                        File(sourcePath).source().buffer().use { sourceIn ->
                            sinkOut.writeAll(sourceIn)
                        }
                    }
                }
            }
            uri
        } else {
            // Before scoped storage only a file Uri built from the target name is returned
            Uri.fromFile(File(nameFile))
        }
    }

    fun String.ensureImageExtension(): String {
        // The whole string must match, with at least one character before the dot, so ".jpg" alone
        // becomes ".jpg.jpg".
        val pattern = Pattern.compile("^.+\\.(png|jpg|jpeg)$")
        val matcher = pattern.matcher(this)
        return if (matcher.matches()) {
            this
        } else {
            "$this.jpg"
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    fun getPublicFile(parent: String, subFolder: String, filename: String): File {
        // Only builds the path; nothing is created here, so callers make the parent folders.
        val root = Environment.getExternalStoragePublicDirectory(parent)
        return File(root, "$subFolder/$filename")
    }

    fun insertVideo(context: Context, videoFilePath: String): Uri? {
        // For "/a/b/clip.mp4" this gives "clip.mp4"; with no slash, -1 + 1 = 0 keeps the whole
        // string.
        val lastIndex = videoFilePath.lastIndexOf("/") + 1
        val name = videoFilePath.substring(lastIndex)
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        var scopedStorage = true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below API 29 the row points at the existing file through DATA, so no bytes are
            // copied.
            values.put(MediaStore.Video.VideoColumns.DATA, videoFilePath)
            scopedStorage = false
        } else {
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis())
            val relativeLocation = Environment.DIRECTORY_DCIM + "/SmartCam"
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, relativeLocation)
        }
        // SIZE comes from the file on disk and is 0 if the file does not exist.
        values.put(MediaStore.Video.VideoColumns.SIZE, File(videoFilePath).length())
        try {
            val contentResolver = context.contentResolver
            val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            if (scopedStorage) {                    // only for scoped storage

                fun copyVideo() {
                    // The source is opened before uri is checked, so a null uri still opens and
                    // closes the file without copying.
                    val source = File(videoFilePath).source().buffer()
                    source.use { input ->
                        uri?.let {
                            val stream: OutputStream? = contentResolver.openOutputStream(it)
                            stream?.let {
                                it.sink().buffer().use { output ->
                                    output.writeAll(input)
                                    output.flush()
                                }
                            }
                        }
                    }
                }
                copyVideo()
            } else {
                MediaScannerConnection.scanFile(context, arrayOf(videoFilePath), arrayOf("video/mp4"), null)
                // The legacy branch returns a file Uri, not the Uri of the inserted row.
                return Uri.fromFile(File(videoFilePath))
            }
            // Content Uri of the new row, or null if the insert failed.
            return uri

        } catch (e: Exception) {
            // Any exception during insert or copy ends in null.
            return null
        }
    }
}
