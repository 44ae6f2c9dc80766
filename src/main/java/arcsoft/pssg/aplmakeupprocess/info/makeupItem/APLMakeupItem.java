/*
 * Serves as the abstract base of every makeup item, holding the item type, enabled flag, extra tag
 * and a runtime special flag. Subclasses fill the first three through `baseInitWith` from their
 * own init or factory methods. The special flag is left false unless `setRTSpecialFlag` is called.
 * `equals` compares all four fields, and subclasses chain to it before comparing their own data;
 * `whetherSameObject` is the null-safe comparison helper they share.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;

public abstract class APLMakeupItem {

    /**
     * Each constant carries in `nativeInt` an int equal to its declaration position, from 0 for
     * Unknown to 18 for Lip.
     */
    public enum APLMakeupItemFormatType
    {
        APLMakeupItemFormatType_Unknown(0),
        APLMakeupItemFormatType_Intensity(1),
        APLMakeupItemFormatType_Color(2),
        APLMakeupItemFormatType_TemplateColor(3),
        APLMakeupItemFormatType_TemplateMultiColor(4),
        APLMakeupItemFormatType_TemplateIntensity(5),
        APLMakeupItemFormatType_TwiceTemplateColor(6),
        APLMakeupItemFormatType_TemplateColorTwoIntensity(7),
        APLMakeupItemFormatType_Hair(8),
        APLMakeupItemFormatType_TwiceMultiTemplateColor(9),
        APLMakeupItemFormatType_ColorTwoIntensity(10),
        APLMakeupItemFormatType_FaceShape(11),
        APLMakeupItemFormatType_TwiceTemplateMultiColor(12),
        APLMakeupItemFormatType_Paint(13),
        APLMakeupItemFormatType_MultiFacePaint(14),
        APLMakeupItemFormatType_TwiceAccessory(15),
        APLMakeupItemFormatType_EyebrowShape(16),
        APLMakeupItemFormatType_SingleAccessory(17),
        APLMakeupItemFormatType_Lip(18);

        public final int nativeInt;

        APLMakeupItemFormatType(int nativeInt) {
            this.nativeInt = nativeInt;
        }

    }


    /**
     * Null-safe equality: two nulls are equal, and one null against a non-null value is not;
     * otherwise it defers to `object1.equals`.
     */
    public static boolean whetherSameObject(Object object1, Object object2)
    {
        if(object1 == object2) {
            return true;
        }
        if(object1 == null || object2 == null) {
            return false;
        }
        return object1.equals(object2);
    }

    private APLMakeupItemType m_itemType;
    /**
     * Public, and read directly by subclasses when they build clones.
     */
    public boolean m_enabled;
    private String m_strExtraTag;


    /**
     * `baseInitWith` does not touch this flag, and the subclass factories and clones in these
     * files never copy it, so a fresh clone starts with false.
     */
    private boolean m_rtSpecialFlag = false;


    public void baseInitWith(APLMakeupItemType itemType, boolean isEnabled, String strExtraTag)
    {
        m_itemType = itemType;
        m_enabled  = isEnabled;
        m_strExtraTag = strExtraTag;
    }

    /**
     * The item type is compared by reference, which works because `APLMakeupItemType` values are
     * shared constants. The extra tag goes through `whetherSameObject`, so two null tags match.
     */
    @Override
    public boolean equals(Object object)
    {
        if(object == null) {
            return false;
        } else {
            if(!(object instanceof APLMakeupItem)) {
                return false;
            } else {
                boolean isResultEqual = false;
                APLMakeupItem item = (APLMakeupItem)object;
                if(this.m_itemType == item.m_itemType) {
                    if(    (this.m_enabled == item.m_enabled)
                            && (this.m_rtSpecialFlag == item.m_rtSpecialFlag)
                            && APLMakeupItem.whetherSameObject(this.m_strExtraTag, item.m_strExtraTag)) {
                        isResultEqual = true;
                    }
                }
                return isResultEqual;
            }
        }
    }

    public final String extraTag() {
        return m_strExtraTag;
    }

    public final APLMakeupItemType getItemType() {
        return m_itemType;
    }

    public final boolean getRTSpecialFlag() {
        return this.m_rtSpecialFlag;
    }

    public boolean isEnabled() {
        return m_enabled;
    }

    /**
     * Subclasses widen this default check, which only asks whether the item is enabled.
     */
    public boolean isValidParam() {
        return isEnabled();
    }

    public final APLMakeupItemType itemType() {
        return m_itemType;
    }

    public final void setRTSpecialFlag(boolean value) {
        this.m_rtSpecialFlag = value;
    }

}
