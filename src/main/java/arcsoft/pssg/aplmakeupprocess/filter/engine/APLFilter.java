/*
 * Wraps one native filter engine, chosen as live or still at construction. createFilterWith builds
 * the wrapper and asks native code to create the engine. setFilter and setFilterIntensity
 * configure it. doFilter writes from a source into a separate destination, while doLiveFilter
 * passes the same image as both, so source and destination are one buffer.
 */
package arcsoft.pssg.aplmakeupprocess.filter.engine;

import arcsoft.aisg.dataprovider.RawImage;

public class APLFilter {

    private long mEnginePtr;
    private boolean isLive;

    public APLFilter(boolean live) {
        isLive = live;
    }

    // create engine
    public static APLFilter createFilterWith(boolean isLiveFilter) {

        APLFilter filterEngine = new APLFilter(isLiveFilter);
        filterEngine.initEngine();
        return filterEngine;
    }
    private void initEngine() {

        if(mEnginePtr == 0) {
            if (!createNativeFilterEngine(isLive)) {
                //engine create failed
                this.destroyEngine();
            }
        }
    }
    private native boolean createNativeFilterEngine(boolean isLive);

    // destroy engine
    public void destroyEngine() {

        // A nonzero pointer marks an engine to release; resetting it to 0 makes later calls do
        // nothing.
        if(mEnginePtr != 0) {
            destroyNativeFilterEngine();
            mEnginePtr = 0;
        }
    }

    private native void destroyNativeFilterEngine();

    // set filter parameter
    public boolean setFilter(int index) {

        return this.setNativeFilterEngineType(index);
    }

    public boolean setFilterIntensity(int intensity) {

        return setNativeFilterEngineIntensity(intensity);
    }

    // do filter
    public boolean doFilter(RawImage srcRawImage, RawImage dstRawImage) {

        return processNativeFilter(srcRawImage, dstRawImage);
    }

    // live filter
    public boolean doLiveFilter(RawImage srcRawImage) {

        return processNativeFilter(srcRawImage, srcRawImage);
    }

    private native boolean setNativeFilterEngineType(int index);

    private native boolean setNativeFilterEngineIntensity(int intensity);

    private native boolean processNativeFilter(RawImage srcRawImage, RawImage dstRawImage);

}
