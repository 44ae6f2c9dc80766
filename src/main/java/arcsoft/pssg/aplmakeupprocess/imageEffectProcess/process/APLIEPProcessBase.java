/*
 * Supplies the common shape of an edit step: a named process with a processImage hook that
 * subclasses override, plus a mutable holder that carries the current result image and a success
 * flag from one step to the next.
 */
package arcsoft.pssg.aplmakeupprocess.imageEffectProcess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.imageEffectProcess.makeupItem.APLIEPMakeupItem;

public class APLIEPProcessBase {

    private String processName;

    public APLIEPProcessBase(String name) {
        processName = name;
    }

    public static APLIEPProcessBase createProcessWith(String name){
        return new APLIEPProcessBase(name);
    }

    /**
     * The holder owns its image: both setters that replace it destroy the image it held before.
     */
    public static class APLImageEffectProcessResult {
        public RawImage result;
        public boolean ret;

        public static APLImageEffectProcessResult createResultWith(RawImage result, boolean ret){
            APLImageEffectProcessResult effectProcessResult = new APLImageEffectProcessResult();
            effectProcessResult.result = result;
            effectProcessResult.ret = ret;
            return effectProcessResult;
        }

        public RawImage getResultImage(){
            return result;
        }

        public boolean getResultRet(){
            return ret;
        }

        public void setResult(RawImage image, boolean ret){
            if (result != null) {
                result.destroyData();
            }
            this.result = image;
            this.ret = ret;
        }

        /**
         * Passing the image already held keeps it alive, which crop and rotate rely on when the
         * size is unchanged.
         */
        public void setResultImage(RawImage image){
            if(result != null && result != image)
            {
                result.destroyData();
            }
            this.result = image;
        }

        public void setResultRet(boolean ret){
            this.ret = ret;
        }
    }

    /**
     * The base hook always fails, so an instance from createProcessWith rejects every item.
     */
    public boolean processImage(RawImage image, APLImageEffectProcessResult ret, APLIEPMakeupItem makeupItem){
        return false;
    }

}
