/*
 * Holds the loaded template data that the parameter cache keeps, with one item class per template
 * kind and a common base type for all of them. Every field except the material maps is final and
 * set in a constructor, so an item cannot change after it is built. Subclasses reuse their
 * parent's storage: the accessory and texture stick items add no fields, and the new contour item
 * adds only style data. The 3D material item starts empty and is filled through putMtl.
 */
package arcsoft.pssg.aplmakeupprocess.cache;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;

import java.util.HashMap;

/**
 * The loaded template data kept in the parameter data cache, one class per template kind.
 */
public class APLLRUCacheObject {

    /**
     * Base of all cached items.
     */
    public static class APLLRUCacheItem {
    }

    /**
     * One template image (backgrounds).
     */
    public static class APLLRUCacheItemTemplate extends APLLRUCacheItem {
        /**
         * Final, so it keeps the image given to the constructor for the item's whole life.
         */
        private final RawImage m_templateImageModel;

        public APLLRUCacheItemTemplate(RawImage templateImageModel) {
            m_templateImageModel = templateImageModel;
        }

        public RawImage getTemplateImageModel() {
            return m_templateImageModel;
        }
    }

    /**
     * Accessory template image (earrings).
     */
    public static class APLLRUCacheItemAccessoryTemplate extends APLLRUCacheItemTemplate {
        /**
         * No fields or methods are added; only the class differs from its parent.
         */
        public APLLRUCacheItemAccessoryTemplate(RawImage templateImageModel) {
            super(templateImageModel);
        }
    }

    /**
     * Colour and mask images of a hair colour template, both fixed at construction.
     */
    public static class APLLRUCacheItemHairColor extends APLLRUCacheItem {
        private final RawImage m_colorImageModel;
        private final RawImage m_maskImageModel;

        public APLLRUCacheItemHairColor(RawImage colorImageModel, RawImage maskImageModel) {
            m_colorImageModel = colorImageModel;
            m_maskImageModel = maskImageModel;
        }

        public RawImage colorImageModel() {
            return m_colorImageModel;
        }

        public RawImage maskImageModel() {
            return m_maskImageModel;
        }
    }

    /**
     * Wig template: hair image, hair mask image and the hair structure data, all fixed at
     * construction.
     */
    public static class APLLRUCacheItemWigTemplate extends APLLRUCacheItem {
        private final RawImage m_hairImageModel;
        private final RawImage m_hairMaskImageModel;
        private final UserData m_hairStructData;

        public APLLRUCacheItemWigTemplate(RawImage hairImageModel, RawImage hairMaskImageModel, UserData hairStructData) {
            m_hairImageModel = hairImageModel;
            m_hairMaskImageModel = hairMaskImageModel;
            m_hairStructData = hairStructData;
        }

        public RawImage hairImageModel() {
            return m_hairImageModel;
        }

        public RawImage hairMaskImageModel() {
            return m_hairMaskImageModel;
        }

        public UserData hairStructData() {
            return m_hairStructData;
        }
    }

    /**
     * Template image, mask and parameter data (face paint).
     */
    public static class APLLRUCacheItemFacePaint2Template extends APLLRUCacheItem {
        private final byte[] m_configData;
        private final RawImage m_templateImageModel;
        private final RawImage m_maskImageModel;

        /**
         * The config data comes first here, while the face paint response's createWith takes
         * colour, mask, parameters; keep this order when moving data from a response into this
         * item.
         */
        public APLLRUCacheItemFacePaint2Template(byte[] configData, RawImage templateImageModel, RawImage maskImageModel) {
            m_configData = configData;
            m_templateImageModel = templateImageModel;
            m_maskImageModel = maskImageModel;
        }

        public byte[] configData() {
            return m_configData;
        }

        public RawImage templateImageModel() {
            return m_templateImageModel;
        }

        public RawImage maskImageModel() {
            return m_maskImageModel;
        }
    }

    /**
     * Same parts as the face paint template (hair decorations and texture sticks).
     */
    public static class APLLRUCacheItemTextureStick2Template extends APLLRUCacheItemFacePaint2Template {
        /**
         * It reuses the parent's fields and accessors unchanged.
         */
        public APLLRUCacheItemTextureStick2Template(byte[] configData, RawImage templateImageModel, RawImage maskImageModel) {
            super(configData, templateImageModel, maskImageModel);
        }
    }

    /**
     * Contour-like template: image, mask and the key point data of the template (the fore-header
     * parameters).
     */
    public static class APLLRUCacheItemContourTemplate extends APLLRUCacheItem {
        private final RawImage m_templateImageModel;
        private final RawImage m_maskImageModel;
        private final byte[] m_keyPoints;

        /**
         * Arguments go in the order image, mask, key point data.
         */
        public APLLRUCacheItemContourTemplate(RawImage templateImageModel, RawImage maskImageModel, byte[] keyPoints) {
            m_templateImageModel = templateImageModel;
            m_maskImageModel = maskImageModel;
            m_keyPoints = keyPoints;
        }

        public RawImage templateImageModel() {
            return m_templateImageModel;
        }

        public RawImage maskImageModel() {
            return m_maskImageModel;
        }

        public byte[] keyPoints() {
            return m_keyPoints;
        }
    }

    /**
     * Contour template that may carry the newer style parameters; it is a new contour when it
     * does.
     */
    public static class APLLRUCacheItemNewContourTemplate extends APLLRUCacheItemContourTemplate {
        private final byte[] m_styleData;

        /**
         * Pass a null styleData to get an old-style contour.
         */
        public APLLRUCacheItemNewContourTemplate(RawImage templateImageModel, RawImage maskImageModel, byte[] keyPoints, byte[] styleData) {
            super(templateImageModel, maskImageModel, keyPoints);
            m_styleData = styleData;
        }

        public byte[] styleData() {
            return m_styleData;
        }

        public boolean isNewContour() {
            // Only null counts as old style: an empty array of length 0 still makes this true.
            return m_styleData != null;
        }
    }

    /**
     * The material images of a 3D face paint template and which of them are cube textures.
     */
    public static class APLLRUCacheItemFp3dMtlTemplate extends APLLRUCacheItem {
        private final HashMap<String, RawImage> m_mtlImgs = new HashMap<String, RawImage>();
        /**
         * Keyed by the same material names as m_mtlImgs; putMtl writes both maps, which keeps them
         * in step.
         */
        private final HashMap<String, Boolean> m_cubeTexs = new HashMap<String, Boolean>();

        /**
         * A repeated name replaces the earlier image and cube flag together.
         */
        public void putMtl(String mtlName, RawImage mtlImg, boolean isCubeTex) {
            m_mtlImgs.put(mtlName, mtlImg);
            m_cubeTexs.put(mtlName, isCubeTex);
        }

        /**
         * Null both for an unknown name and for a name stored with a null image.
         */
        public RawImage getMtlImg(String mtlName) {
            return m_mtlImgs.get(mtlName);
        }

        public boolean isAsCubeTex(String mtlName) {
            Boolean isCube = m_cubeTexs.get(mtlName);
            // A name with no entry reads as false, because the null check runs before unboxing,
            // which would otherwise throw NullPointerException.
            return isCube != null && isCube;
        }
    }
}
