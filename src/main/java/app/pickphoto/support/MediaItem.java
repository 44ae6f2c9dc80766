package app.pickphoto.support;

import java.io.Serializable;

/**
 * One image or video row of the media store, as the picker lists it. {@link #id} is the media-store
 * id (appended to the images or video content uri to open it); {@link #bucketId} and
 * {@link #bucketName} are its folder. Two items are the same when their ids are.
 */
public class MediaItem implements Serializable {
    public final String id;
    public final String name;
    /** Modification time (or, without one, the time taken), in seconds. */
    public final long time;
    public final String bucketId;
    public final String bucketName;
    public final String mimeType;

    public MediaItem(String id, String name, long time, String bucketId, String bucketName, String mimeType) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.mimeType = mimeType;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaItem && id != null && id.equals(((MediaItem) other).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
