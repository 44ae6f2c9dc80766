package app.makeup.timer;

import error.n_2;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import app.functional.l;

import app.pickphoto.support.MediaItem;

import com.jalsario.business.MakeupApp;

import java.util.ArrayList;

import s0.a_2;

import t0.b_2;
import t0.c_2;

import v5.y_2;

public final class VideoListLoaderCallbacks
    implements a_2.a_3
{

    public final l<ArrayList<MediaItem>, n_2> callback;
    /**
     * Order matters: the indexes below read this array by position 0 to 6.
     */
    public final String projection[] = {
        "_id", "date_modified", "datetaken", "_display_name", "bucket_display_name", "bucket_id", "mime_type"
    };

    public VideoListLoaderCallbacks(l<? super ArrayList<MediaItem>, n_2> function1)
    {
        callback = (l<ArrayList<MediaItem>, n_2>) (l) function1;
    }

    public c_2<Cursor> c(int i, Bundle bundle)
    {
        // Rows come newest first by modification date.
        return new b_2(MakeupApp.getApp(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_modified desc");
    }

    public void a(c_2 loader, Object obj)
    {
    	Cursor cursor = (Cursor)obj;
        y_2.h(loader, "loader");
        // A null or empty cursor still calls back, with an empty list, so the caller always gets a
        // result.
        if(cursor == null || cursor.getCount() == 0)
        {
            callback.invoke(new ArrayList<MediaItem>());
            return;
        }
        // The do-while reads before advancing, so the cursor must already be on the first row.
        cursor.moveToFirst();
        int idIndex = cursor.getColumnIndex(projection[0]);
        int dateModifiedIndex = cursor.getColumnIndex(projection[1]);
        int dateTakenIndex = cursor.getColumnIndex(projection[2]);
        int displayNameIndex = cursor.getColumnIndex(projection[3]);
        int bucketDisplayNameIndex = cursor.getColumnIndex(projection[4]);
        int bucketIdIndex = cursor.getColumnIndex(projection[5]);
        int mimeTypeIndex = cursor.getColumnIndex(projection[6]);
        // Sized to the row count, since every row becomes exactly one item.
        ArrayList<MediaItem> items = new ArrayList<>(cursor.getCount());
        do
        {
            String displayName = cursor.getString(displayNameIndex);
            String id = cursor.getString(idIndex);
            long dateModified = cursor.getLong(dateModifiedIndex);
            // The modification date is kept unless it is zero or negative.
            long date = dateModified;
            // Fall back to the date taken when no modification date is set
            if(dateModified <= 0L)
                date = cursor.getLong(dateTakenIndex);
            items.add(new MediaItem(id, displayName, date, cursor.getString(bucketIdIndex), cursor.getString(bucketDisplayNameIndex), cursor.getString(mimeTypeIndex)));
        } while(cursor.moveToNext());
        callback.invoke(items);
    }

    public void b(c_2 loader)
    {
        y_2.h(loader, "loader");
    }
}
