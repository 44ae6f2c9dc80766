/*
 * Base engine that records a name and whose processImage reports failure by returning false. The
 * color, matting and texture engines override processImage, so an engine from createEngineWithName
 * does no work.
 */
package arcsoft.pssg.aplmakeupprocess.background.processEngine;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;

public class APLBGProcessEngine {
    private String engineName;

    public static APLBGProcessEngine createEngineWithName(String str) {
        APLBGProcessEngine aPLBGProcessEngine = new APLBGProcessEngine();
        aPLBGProcessEngine.initEngineWithName(str);
        return aPLBGProcessEngine;
    }

    public void initEngineWithName(String str) {
        this.engineName = str;
    }

    public boolean processImage(RawImage rawImage, RawImage rawImage2, RawImage rawImage3, APLBGMakeupItem aPLBGMakeupItem) {
        return false;
    }
}
