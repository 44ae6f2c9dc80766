package arcsoft.pssg.engineapi;

/**
 * A video frame handed to the recorder: its pixel data and layout.
 */
public class Frame {
    public int[] data;
    public int stride;
    public int width;
    public int height;
}
