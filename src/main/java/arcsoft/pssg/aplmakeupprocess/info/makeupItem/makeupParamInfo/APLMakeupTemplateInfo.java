/*
 * Bundles a template identity, the identity that marks the empty template, an APLMakeupParamInfo
 * placement and an integer intensity. Each new variant comes from a clone method, which calls
 * createWith with one part swapped and the rest copied; where the placement is not replaced, the
 * same param object reference is shared. Equality compares identity, placement and intensity
 * through whetherSameObject, which tolerates nulls. isValidParam combines the placement's own
 * check with a positive intensity and a template that is not the empty one.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem.makeupParamInfo;

public class APLMakeupTemplateInfo {

    private String templateIdentity;

    private String emptyTemplateIdenity;

    private APLMakeupParamInfo paramInfo;

    private int intensity;

    public static  APLMakeupTemplateInfo createWith(String templateIdentity,
                                                   String emptyTemplateIdentity,
                                                   APLMakeupParamInfo makeupParamInfo,
                                                   int intensity) {
        APLMakeupTemplateInfo templateInfo = new APLMakeupTemplateInfo();
        templateInfo.initWith(templateIdentity, emptyTemplateIdentity, makeupParamInfo, intensity);
        return  templateInfo;
    }

    /**
     * Null-aware comparison: returns true for the same reference, including both null, and false
     * when only one side is null; otherwise it delegates to equals.
     */
    public static boolean whetherSameObject(Object objectOne, Object objectTwo)
    {
        return (objectOne == objectTwo) || (objectOne != null && objectTwo != null && objectOne.equals(objectTwo)) ;
    }

    /**
     * Swaps in the new identity and resets the placement to the base param type's defaults, while
     * keeping the empty identity and the intensity.
     */
    public APLMakeupTemplateInfo cloneWithDefualtParamInfo(String templateIdentity) {
        APLMakeupParamInfo paramInfo = APLMakeupParamInfo.createWithDefualtParam();
        return  APLMakeupTemplateInfo.createWith(templateIdentity, getEmptyTemplateIdenity(),
                paramInfo, getIntensity());
    }

    public APLMakeupTemplateInfo cloneWithParamInfo(APLMakeupParamInfo paramInfo) {
       return APLMakeupTemplateInfo.createWith(getTemplateIdentity(), getEmptyTemplateIdenity(),
                paramInfo, getIntensity());
    }

    public APLMakeupTemplateInfo cloneWithTemplateIdentity(String templateIdentity) {
        return APLMakeupTemplateInfo.createWith(templateIdentity,getEmptyTemplateIdenity(),
                getMakeupParamInfo(), getIntensity());
    }

    /**
     * Despite the create prefix, this works like the clone methods, and only the intensity
     * changes.
     */
    public APLMakeupTemplateInfo createWithTemplateIntensity(int intensity) {
        return  APLMakeupTemplateInfo.createWith(getTemplateIdentity(), getEmptyTemplateIdenity(),
                getMakeupParamInfo(), intensity);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return  false;
        }

        if(!(obj instanceof APLMakeupTemplateInfo))
        {
            return  false;
        }

        APLMakeupTemplateInfo sInfo = (APLMakeupTemplateInfo)obj;

        // The empty template identity takes no part in equality, so two infos that differ only
        // there are equal.
        return  (whetherSameObject(this.templateIdentity, sInfo.getTemplateIdentity())) &&
                (whetherSameObject(this.paramInfo, sInfo.paramInfo)) &&
                (this.intensity == sInfo.getIntensity());
    }

    public String getEmptyTemplateIdenity() {
        return  emptyTemplateIdenity;
    }

    public int getIntensity() {
        return  intensity;
    }

    public APLMakeupParamInfo getMakeupParamInfo() {
        return paramInfo;
    }

    public  String getTemplateIdentity() {
        return  templateIdentity;
    }

    public void initWith(String templateIdentity, String emptyTemplateIdentity,
                         APLMakeupParamInfo makeupParamInfo, int intensity) {
        this.templateIdentity = templateIdentity;
        this.emptyTemplateIdenity = emptyTemplateIdentity;
        this.paramInfo = makeupParamInfo;
        this.intensity = intensity;
    }

    /**
     * Calls equals directly on templateIdentity, so that field must be non-null. A null empty
     * identity simply makes the template count as normal.
     */
    public boolean isNormalTemplate() {
        return  !this.templateIdentity.equals(emptyTemplateIdenity);
    }

    /**
     * Requires a non-null paramInfo. For example, the default placement makes this false even with
     * intensity 50, and intensity 0 makes it false whatever the placement.
     */
    public boolean isValidParam() {
        return  (this.paramInfo.isValidParam()) &&
                (this.intensity>0) &&
                isNormalTemplate();
    }
}
