/*
 * Wraps a native matting engine held through the handle in mEnginePtr. createMatting builds an
 * instance and obtains the handle. doPreProcessMatting asks the engine for width, height and
 * channel count, and stores them only when the call succeeds. doProcess passes the stored width
 * and height along with the source and destination images, so calling it before a successful
 * doPreProcessMatting passes zero dimensions. destroyEngine frees the handle and zeroes it, so
 * repeat calls do nothing.
 */
package arcsoft.pssg.aplmakeupprocess.background;

import arcsoft.aisg.dataprovider.RawImage;

public class Matting {
	private long mEnginePtr;
	private long sWdith;
	private long sHeight;
	private long sChannel;
    public static Matting createMatting() {
    	Matting matting = new Matting();
    	matting.initEngine();
        return matting;
    }


    private static native long createMattingEngine();

    private void initEngine(){
    	if (mEnginePtr == 0L) {
            mEnginePtr = createMattingEngine();
        }
    }

    private static native boolean process(RawImage srcRawImage,RawImage dstRawImage, long wdith, long height, long enginePtr);

    private static native void destroyMattingEngine(long enginePtr);
    public void destroyEngine(){
        if (mEnginePtr != 0L) {
            destroyMattingEngine(mEnginePtr);
            mEnginePtr = 0L;
        }
    }
    private static native boolean getMattingImageWidthHeightChannel(int[] w_h, long enginePtr);

    public boolean doPreProcessMatting(){
    	int[] w_h = new int[3];
        boolean ret = Matting.getMattingImageWidthHeightChannel(w_h, mEnginePtr);
        if (ret) {
        	sWdith = w_h[0];
        	sHeight = w_h[1];
        	sChannel = w_h[2];
        }
        return ret;
    }

    public boolean doProcess(RawImage srcRawImage,RawImage dstRawImage){
        return Matting.process(srcRawImage, dstRawImage, sWdith, sHeight,mEnginePtr);
    }

	public long getHeight() {
		return sHeight;
	}
	public long getWdith() {
		return sWdith;
	}
}
