package arcsoft.pssg.engineapi;

import android.graphics.Rect;

/**
 * One face found in a live frame: its box in frame pixels and its orientation.
 */
public class Face {
    public Rect rect;
    public int orientation;
}
