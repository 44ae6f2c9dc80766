/*
 * Collects the contour templates for one face in insertion order. Each addTemplate call wraps its
 * arguments in a new APLContourTemplate and appends it, and readers walk the list with
 * getTemplateCount and getTemplateAt. The images and key point arrays are kept by reference here
 * and are not copied.
 */
package arcsoft.pssg.aplmakeupprocess;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;

import java.util.ArrayList;

/**
 * The contour (or bronzer, or eye colour concealer) templates to draw on one face, one entry per
 * face area.
 */
public class APLContourParameter {

    /**
     * A plain holder for one area's template; addTemplate sets its public fields directly.
     */
    public static class APLContourTemplate {
        public RawImage templateImage;
        public RawImage maskImage;
        public byte[] keyPoints;
        public int colorValue;
        public int intensity;
        public APLMakeupContourAreaType areaType;
    }

    /**
     * Entries keep their add order, and adding the same area twice gives two entries rather than
     * replacing the first.
     */
    private final ArrayList<APLContourTemplate> m_templates = new ArrayList<APLContourTemplate>();

    public APLContourParameter() {
    }

    public void addTemplate(RawImage templateImage, RawImage maskImage, byte[] keyPoints, int colorValue, int intensity,
                            APLMakeupContourAreaType areaType) {
        APLContourTemplate template = new APLContourTemplate();
        template.templateImage = templateImage;
        template.maskImage = maskImage;
        template.keyPoints = keyPoints;
        template.colorValue = colorValue;
        template.intensity = intensity;
        template.areaType = areaType;
        m_templates.add(template);
    }

    public int getTemplateCount() {
        return m_templates.size();
    }

    /**
     * The index must be in 0..getTemplateCount()-1, or ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public APLContourTemplate getTemplateAt(int index) {
        return m_templates.get(index);
    }

    public void clearTemplates() {
        m_templates.clear();
    }
}
