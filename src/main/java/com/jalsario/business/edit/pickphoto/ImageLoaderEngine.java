/*
 * Loads the device's images through LoaderManager for a fragment and hands them, filtered by
 * folder, to the listener, cast to PickPhotoCallbacks. The engine observes the fragment's view
 * lifecycle: ON_CREATE registers the content observer, ON_START reloads, and ON_DESTROY
 * unregisters it and drops the callbacks so the next reload builds new ones. With useCustomLoader,
 * loader id 102 runs VideoListLoaderCallbacks fed an AddImagesAction for this engine; otherwise id
 * 101 runs ImageCursorCallbacks against MediaStore. Results gather in images, and
 * deliverFilteredImages applies bucketFilter on each delivery.
 */
package com.jalsario.business.edit.pickphoto;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jalsario.business.MakeupApp;

import app.makeup.timer.VideoListLoaderCallbacks;

import app.pickphoto.support.AddImagesAction;
import app.pickphoto.support.MediaItem;
import app.pickphoto.support.PickPhotoCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the images of the media store, either with a cursor loader or with a custom loader.
 */
public class ImageLoaderEngine implements LifecycleObserver {
    public final androidx.loader.app.LoaderManager loaderManager;
    /**
     * Shared buffer of everything loaded. It is cleared on each reload and each cursor result, and
     * read by deliverFilteredImages.
     */
    public final ArrayList<MediaItem> images;
    public final MediaListListener listener;
    public final MediaChangeObserver mediaObserver;
    public boolean useCustomLoader = false;
    /**
     * Null until the first reload and again after ON_DESTROY; reloadImages uses null to choose
     * initLoader with fresh callbacks over restartLoader.
     */
    public androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    //filter the image from folder, if bucketFilter is null, then show all images
    public String bucketFilter = null;

    public ImageLoaderEngine(final androidx.fragment.app.Fragment host, boolean useCustomLoader,
                             final MediaListListener listener) {
        this.images = new ArrayList<>();
        this.listener = listener;
        this.loaderManager = androidx.loader.app.LoaderManager.getInstance(host);
        mediaObserver = new MediaChangeObserver();
        this.useCustomLoader = useCustomLoader;
        // getViewLifecycleOwner throws IllegalStateException when the fragment has no view, so the
        // engine must be built while the fragment's view exists.
        host.getViewLifecycleOwner().getLifecycle().addObserver(this);
    }

    /**
     * Clears the loaded images and restarts the current loader, or creates new loader callbacks
     * and initializes the loader with them.
     */
    public void reloadImages(boolean clean) {
        images.clear();
        // The two loader kinds use separate ids, so switching useCustomLoader never reuses the
        // other kind's loader.
        int loaderId = useCustomLoader ? 102 : 101;
        if (!clean && loaderCallbacks != null) {
            // Restarts the existing loader with the current callbacks. restartLoader throws
            // IllegalStateException while a loader is being created or off the main thread.
            loaderManager.restartLoader(loaderId, null, loaderCallbacks);
        } else {
            // initLoader reuses a live loader that already has this id and passes its last result
            // to the new callbacks, instead of querying again.
            loaderCallbacks = useCustomLoader ? new VideoListLoaderCallbacks(new AddImagesAction(this))
                    : new ImageCursorCallbacks();
            loaderManager.initLoader(loaderId, null, loaderCallbacks);
        }
    }

    /**
     * Stops listening for changes to media content
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void stopListenMedia() {
        MakeupApp.instance.getContentResolver().unregisterContentObserver(mediaObserver);
        loaderCallbacks = null;
    }

    /**
     * Builds an SQL IN clause from MIME_TYPES, for example mime_type IN
     * ('image/jpeg','image/png','image/webp') followed by a space; deleteCharAt drops the trailing
     * comma.
     */
    public static String buildSelection() {
        final StringBuilder stringBuilder = new StringBuilder();
        for (String type : MIME_TYPES) {
            stringBuilder.append("'").append(type).append("'").append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        return String.format("mime_type IN (%s) ", stringBuilder.toString());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void autoLoad() {
        // With clean false, existing callbacks are reused when present, so returning to ON_START
        // restarts the same loader.
        reloadImages(false);
    }

    public final void deliverFilteredImages() {
        // An empty result is delivered as the shared images list itself rather than as a copy.
        if (images.isEmpty()) {
            ((PickPhotoCallbacks) listener).onImagesLoaded(images);
            return;
        }

        ArrayList<MediaItem> filtered = new ArrayList<>(32);
        for (MediaItem image : images) {
            // A null or empty bucketFilter keeps every image; otherwise an image is kept only when
            // its bucketId equals the filter.
            if (TextUtils.isEmpty(bucketFilter) || (image.bucketId.equals(bucketFilter))) {
                filtered.add(image);
            }
        }
        ((PickPhotoCallbacks) listener).onImagesLoaded(filtered);
    }

    /**
     * Starts listening for changes to media content
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void startListenMedia() {
        final MakeupApp app = MakeupApp.instance;
        // Registered with notifyForDescendants false, so only changes reported for the images
        // collection URI itself reach the observer.
        app.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
    }

    public interface MediaListListener {
    }

    /**
     * Built with a null Handler, so onChange is called on a binder thread rather than the main
     * thread.
     */
    public static class MediaChangeObserver extends ContentObserver {

        public MediaChangeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {

        }
    }

    /**
     * Adding a type here widens the query, since buildSelection includes every entry.
     */
    public static final String[] MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/webp"};

    /**
     * Cursor loader callbacks implementation
     */
    public class ImageCursorCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            final String selection = buildSelection();
            final MakeupApp app = MakeupApp.instance;
            // Rows are sorted by PROJECTION[2], DATE_TAKEN, newest first. The PROJECTION order
            // must stay in step with the indices used here and in onLoadFinished().
            return new androidx.loader.content.CursorLoader(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    selection, null, PROJECTION[2] + " DESC");
        }

        public String[] PROJECTION = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.MIME_TYPE,
        };

        @Override
        public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
            try {
                if (data != null) {
                    // Moves to the first row; on an empty cursor this returns false and the count
                    // check below skips the loop.
                    data.moveToFirst();
                    final int idColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[0]);
                    final int dateModifiedColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[1]);
                    final int dateTakenColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[2]);
                    final int displayColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[3]);
                    final int bucketNameColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[4]);
                    final int bucketIdColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[5]);
                    final int mimeTypeColumnIndex
                            = data.getColumnIndexOrThrow(PROJECTION[6]);

                    // The list is cleared only once the cursor is non-null, so a null cursor keeps
                    // the earlier images and delivers nothing.
                    images.clear();
                    // An empty cursor delivers the empty list, so the picker drops images that
                    // are gone.
                    if (data.getCount() > 0) {
                        do {
                            final String id = data.getString(idColumnIndex);
                            final String name = data.getString(displayColumnIndex);
                            // DATE_MODIFIED is in seconds. When it is zero or negative,
                            // DATE_TAKEN, which is in milliseconds, is divided by 1000 to match,
                            // for example 5000 ms becomes 5 s.
                            long dateTaken = data.getLong(dateModifiedColumnIndex);
                            if (dateTaken <= 0) {
                                dateTaken = data.getLong(dateTakenColumnIndex) / 1000L;
                            }
                            final String bucketId = data.getString(bucketIdColumnIndex);
                            final String bucketName = data.getString(bucketNameColumnIndex);
                            final String mimeType = data.getString(mimeTypeColumnIndex);
                            MediaItem imageItem = new MediaItem(id, name, dateTaken, bucketId, bucketName, mimeType);
                            images.add(imageItem);
                        } while (data.moveToNext());
                    }
                    // Delivery runs after every finished load, so a changed bucketFilter only
                    // takes effect on the next load or on a direct call.
                    deliverFilteredImages();
                }
            } catch (Exception e) {
                // Any exception while reading, such as a missing column from
                // getColumnIndexOrThrow, is only logged, and nothing is delivered for that load.
                e.printStackTrace();
            }
        }

        @Override
        public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        }
    }
}
