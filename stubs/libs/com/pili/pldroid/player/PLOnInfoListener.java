/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), which the package registry
 * does not serve. Only the members the app calls are here; playback goes through
 * android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

/** Player events: what is MEDIA_INFO_* (3 = first video frame rendered). */
public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void onInfo(int what, int extra, Object extraData);
}
