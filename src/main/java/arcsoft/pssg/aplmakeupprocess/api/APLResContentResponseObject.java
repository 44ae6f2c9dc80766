/*
 * Gives a resource provider one return type, APLResContentResponse, for every template kind, with
 * one holder class per kind. Each class except the face shape one is filled once by its static
 * createWith and only read afterwards. createWith calls the default constructor and writes the
 * private fields directly, so arguments are stored exactly as passed, nulls included. The
 * accessors return the stored references themselves, not copies. The face shape response starts
 * with only its body image; material images and reflect flags are added to it later through
 * setters.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;

import java.util.HashMap;

/**
 * The content types a resource provider answers template requests with. Each is a plain holder
 * of what was loaded; a null part means that file was not available.
 */
public class APLResContentResponseObject {

    /**
     * One template image (background textures and the like).
     */
    public static class APLTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        /**
         * Only createWith assigns this and there is no setter, so the image cannot be replaced
         * after creation.
         */
        private RawImage m_templateImage;

        /**
         * A null image is stored as is; this method does not check for it.
         */
        public static APLTemplateResContentResponse createWith(RawImage templateImage) {
            APLTemplateResContentResponse response = new APLTemplateResContentResponse();
            response.m_templateImage = templateImage;
            return response;
        }

        /**
         * This is the same object given to createWith, so a change made through it is seen by
         * every holder of this response.
         */
        public RawImage templateImage() {
            return m_templateImage;
        }
    }

    /**
     * Face paint (and hair decoration) template: colour image, mask image and parameter data.
     */
    public static class APLFacePaint2TemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_colorImage;
        private RawImage m_maskImage;
        private byte[] m_paramData;

        /**
         * The arguments go in the order colour, mask, parameters; any of them may be null.
         */
        public static APLFacePaint2TemplateResContentResponse createWith(RawImage colorImage, RawImage maskImage, byte[] paramData) {
            APLFacePaint2TemplateResContentResponse response = new APLFacePaint2TemplateResContentResponse();
            response.m_colorImage = colorImage;
            response.m_maskImage = maskImage;
            response.m_paramData = paramData;
            return response;
        }

        public RawImage colorImage() {
            return m_colorImage;
        }

        public RawImage maskImage() {
            return m_maskImage;
        }

        /**
         * The array is returned itself, so writing into it changes this response's data.
         */
        public byte[] paramData() {
            return m_paramData;
        }
    }

    /**
     * Contour, bronzer or eye colour concealer template: optional colour image, mask image, the
     * fore-header parameters and the style parameters.
     */
    public static class APLContourTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_colorImage;
        private RawImage m_maskImage;
        private byte[] m_foreHeaderData;
        private byte[] m_styleData;

        /**
         * Both byte arrays have the same type, so swapping foreHeaderData and styleData still
         * compiles and only fails when the data is read.
         */
        public static APLContourTemplateResContentResponse createWith(RawImage colorImage, RawImage maskImage, byte[] foreHeaderData, byte[] styleData) {
            APLContourTemplateResContentResponse response = new APLContourTemplateResContentResponse();
            response.m_colorImage = colorImage;
            response.m_maskImage = maskImage;
            response.m_foreHeaderData = foreHeaderData;
            response.m_styleData = styleData;
            return response;
        }

        public RawImage colorImage() {
            return m_colorImage;
        }

        public RawImage maskImage() {
            return m_maskImage;
        }

        public byte[] foreHeaderData() {
            return m_foreHeaderData;
        }

        public byte[] styleData() {
            return m_styleData;
        }
    }

    /**
     * Wig template: colour image, mask image and the wig data.
     */
    public static class APLWigTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_colorImage;
        private RawImage m_maskImage;
        private UserData m_wigData;

        public static APLWigTemplateResContentResponse createWith(RawImage colorImage, RawImage maskImage, UserData wigData) {
            APLWigTemplateResContentResponse response = new APLWigTemplateResContentResponse();
            response.m_colorImage = colorImage;
            response.m_maskImage = maskImage;
            response.m_wigData = wigData;
            return response;
        }

        public RawImage colorImage() {
            return m_colorImage;
        }

        public RawImage maskImage() {
            return m_maskImage;
        }

        public UserData wigData() {
            return m_wigData;
        }
    }

    /**
     * 3D face shape template: the body image and, for material requests, one image per material
     * name, plus which materials reflect.
     */
    public static class APLFaceShapeTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_bodyImage;
        /**
         * Both maps are final and created with the object, so they are never null, even though
         * createWith fills only the body image.
         */
        private final HashMap<String, RawImage> m_materialImages = new HashMap<String, RawImage>();
        private final HashMap<String, Boolean> m_reflectSamples = new HashMap<String, Boolean>();

        public static APLFaceShapeTemplateResContentResponse createWith(RawImage bodyImage) {
            APLFaceShapeTemplateResContentResponse response = new APLFaceShapeTemplateResContentResponse();
            response.m_bodyImage = bodyImage;
            return response;
        }

        public RawImage bodyImage() {
            return m_bodyImage;
        }

        /**
         * The name is recorded even with a null image.
         */
        public void setMaterialImage(String materialName, RawImage materialImage) {
            // HashMap.put replaces any image stored earlier under the same name.
            m_materialImages.put(materialName, materialImage);
        }

        /**
         * This gives null both for an unknown name and for a name recorded with a null image; call
         * materialImages().containsKey to tell the two apart.
         */
        public RawImage getMaterialImage(String materialName) {
            return m_materialImages.get(materialName);
        }

        /**
         * This is the live map, not a copy, so entries added or removed through it change this
         * response.
         */
        public HashMap<String, RawImage> materialImages() {
            return m_materialImages;
        }

        public void setReflectSample(String materialName, boolean isReflect) {
            // Reflect flags are kept in their own map with no link to the material images, so a
            // name can have a flag without an image, or an image without a flag.
            m_reflectSamples.put(materialName, isReflect);
        }

        public boolean isReflectSample(String materialName) {
            Boolean isReflect = m_reflectSamples.get(materialName);
            // The null check comes first because unboxing a missing entry would throw
            // NullPointerException; an unknown name reads as false.
            return isReflect != null && isReflect;
        }
    }

    /**
     * Real hair colour template for the normal colour types.
     */
    public static class APLRealHairNormalColorTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_colorImage;

        public static APLRealHairNormalColorTemplateResContentResponse createWith(RawImage colorImage) {
            APLRealHairNormalColorTemplateResContentResponse response = new APLRealHairNormalColorTemplateResContentResponse();
            response.m_colorImage = colorImage;
            return response;
        }

        public RawImage colorImage() {
            return m_colorImage;
        }
    }

    /**
     * Real hair colour template for the rainbow types: colour image and an optional mask.
     */
    public static class APLRealHairRainbowColorTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_colorImage;
        private RawImage m_maskImage;

        /**
         * The mask may be null, and maskImage then returns null.
         */
        public static APLRealHairRainbowColorTemplateResContentResponse createWith(RawImage colorImage, RawImage maskImage) {
            APLRealHairRainbowColorTemplateResContentResponse response = new APLRealHairRainbowColorTemplateResContentResponse();
            response.m_colorImage = colorImage;
            response.m_maskImage = maskImage;
            return response;
        }

        public RawImage colorImage() {
            return m_colorImage;
        }

        public RawImage maskImage() {
            return m_maskImage;
        }
    }

    /**
     * Accessory (earring, hair decoration, texture stick) template image.
     */
    public static class APLAccessoryTemplateResContentResponse implements APLMakeupAppProvide.APLResContentResponse {
        private RawImage m_accessoryImage;

        /**
         * The accessor returns the same image object that was passed in here.
         */
        public static APLAccessoryTemplateResContentResponse createWith(RawImage accessoryImage) {
            APLAccessoryTemplateResContentResponse response = new APLAccessoryTemplateResContentResponse();
            response.m_accessoryImage = accessoryImage;
            return response;
        }

        public RawImage accessoryImage() {
            return m_accessoryImage;
        }
    }
}
