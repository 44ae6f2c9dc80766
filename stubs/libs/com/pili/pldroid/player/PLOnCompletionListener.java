/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), which the package registry
 * does not serve. Only the members the app calls are here; playback goes through
 * android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
