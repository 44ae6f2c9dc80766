/*
 * Loads the device's external video entries through a CursorLoader and turns each row into a
 * MediaItem, then delivers the whole list to the callback given at construction. onCreateLoader
 * builds the query from the projection, and onLoadFinished maps the returned cursor. onLoaderReset
 * does nothing beyond a null check on the loader.
 */
package app.makeup.timer;

import kotlin.Unit;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import kotlin.jvm.functions.Function1;

import app.pickphoto.support.MediaItem;

import com.jalsario.business.MakeupApp;

import java.util.ArrayList;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import kotlin.jvm.internal.Intrinsics;

public final class VideoListLoaderCallbacks
    implements LoaderManager.LoaderCallbacks
{

    public final Function1<ArrayList<MediaItem>, Unit> callback;
    /**
     * Column order matters, because onLoadFinished looks up each column index by its position in
     * this array.
     */
    public final String projection[] = {
        "_id", "date_modified", "datetaken", "_display_name", "bucket_display_name", "bucket_id", "mime_type"
    };

    public VideoListLoaderCallbacks(Function1<? super ArrayList<MediaItem>, Unit> function1)
    {
        callback = (Function1<ArrayList<MediaItem>, Unit>) (Function1) function1;
    }

    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        // There is no selection and there are no arguments, so every row is returned, newest
        // modification first; the id and Bundle are unused.
        return new CursorLoader(MakeupApp.getApp(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified desc");
    }

    public void onLoadFinished(Loader loader, Object obj)
    {
    	Cursor cursor = (Cursor)obj;
        Intrinsics.checkNotNullParameter(loader, "loader");
        // A null or empty cursor still triggers the callback, with an empty list, so each finished
        // load reaches the callback once.
        if(cursor == null || cursor.getCount() == 0)
        {
            callback.invoke(new ArrayList<MediaItem>());
            return;
        }
        // The do-while reads a row before advancing, so the cursor must sit on the first row here.
        cursor.moveToFirst();
        int idIndex = cursor.getColumnIndex(projection[0]);
        int dateModifiedIndex = cursor.getColumnIndex(projection[1]);
        int dateTakenIndex = cursor.getColumnIndex(projection[2]);
        int displayNameIndex = cursor.getColumnIndex(projection[3]);
        int bucketDisplayNameIndex = cursor.getColumnIndex(projection[4]);
        int bucketIdIndex = cursor.getColumnIndex(projection[5]);
        int mimeTypeIndex = cursor.getColumnIndex(projection[6]);
        ArrayList<MediaItem> items = new ArrayList<>(cursor.getCount());
        do
        {
            String displayName = cursor.getString(displayNameIndex);
            String id = cursor.getString(idIndex);
            long dateModified = cursor.getLong(dateModifiedIndex);
            // date_modified is in seconds and datetaken is in milliseconds, so the fallback
            // divides by 1000: 1,600,000,000,000 ms becomes 1,600,000,000.
            long date = dateModified;
            // Fall back to the date taken when no modification date is set
            if(dateModified <= 0L)
                date = cursor.getLong(dateTakenIndex) / 1000L;
            items.add(new MediaItem(id, displayName, date, cursor.getString(bucketIdIndex), cursor.getString(bucketDisplayNameIndex), cursor.getString(mimeTypeIndex)));
        } while(cursor.moveToNext());
        callback.invoke(items);
    }

    public void onLoaderReset(Loader loader)
    {
        Intrinsics.checkNotNullParameter(loader, "loader");
    }
}
