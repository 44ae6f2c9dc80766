package arcsoft.pssg.aplmakeupprocess.api;

import android.content.Context;

import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;

/**
 * What the app provides to the engine: resources, configs and the style identities.
 */
public class APLMakeupAppProvide {

    public enum APLResTemplateType {
        APLResTemplateType_Eyebrow,
        APLResTemplateType_Eyeshadow,
        APLResTemplateType_EyeshadowUpper,
        APLResTemplateType_EyeshadowLower,
        APLResTemplateType_MulitColorEyeshadow,
        APLResTemplateType_Glitter,
        APLResTemplateType_GlitterUpper,
        APLResTemplateType_GlitterLower,
        APLResTemplateType_Eyelash_Upper,
        APLResTemplateType_Eyelash_Lower,
        APLResTemplateType_Eyeline_Upper,
        APLResTemplateType_Eyeline_Lower,
        APLResTemplateType_ColorEyeline_Upper,
        APLResTemplateType_ColorEyeline_Lower,
        APLResTemplateType_DoubleEyeLid,
        APLResTemplateType_CatchLight,
        APLResTemplateType_IrisColor,
        APLResTemplateType_Blush,
        APLResTemplateType_ColorLipstick,
        APLResTemplateType_LipTattoo,
        APLResTemplateType_TeethWhiten,
        APLResTemplateType_FacePaint,
        APLResTemplateType_FacePaint2,
        APLResTemplateType_FaceShape,
        APLResTemplateType_FP3DMaterialRes,
        APLResTemplateType_ContourLight,
        APLResTemplateType_ContourShadow,
        APLResTemplateType_EyecolorConcealerLight,
        APLResTemplateType_EyecolorConcealerShadow,
        APLResTemplateType_Bronzer,
        APLResTemplateType_Wig,
        APLResTemplateType_HairColorNormal,
        APLResTemplateType_HairColorHighLights,
        APLResTemplateType_HairColorRainbow,
        APLResTemplateType_HairDecoration,
        APLResTemplateType_Earring,
        APLResTemplateType_TextureStick,
        APLResTemplateType_Spotlight2dSticker,
        APLResTemplateType_BackgroundTexture,
        APLResTemplateType_BackgroundTemporary,
    }

    public enum APLResContentType {
        APLResContentType_FacePaintData,
        APLResContentType_ContourData,
        APLResContentType_FlawlessFaceData,
        APLResContentType_OutlineModelData,
        APLResContentType_FP3DModelData,
        APLResContentType_SPOTLIGHT,
        APLResContentType_RealHairData,
    }

    public enum APLResPathType {
        APLResPathType_Base_RootPath,
        APLResPathType_FP3D_Object,
        APLResPathType_FP3D_Material,
    }

    public enum APLManuContourType {
        APLManuContourType_Highlight,
        APLManuContourType_Shadow,
    }

    /**
     * A request for one template's content; the provider answers with an APLResContentResponse.
     */
    public interface APLResContentRequest {
    }

    /**
     * The content loaded for an APLResContentRequest.
     */
    public interface APLResContentResponse {
    }

    /**
     * Identifies a style. Used as a map key, so implementations define equals and hashCode.
     */
    public interface APLStyleIdentity {
        boolean isOriginalStyleIdentity();
    }

    /**
     * Out parameter of loadStyleParamData: 1 for text style data, 3 for JSON.
     */
    public static class APLStyleParamDataFormat {
        private int m_dataFormat;

        public APLStyleParamDataFormat(int dataFormat) {
            m_dataFormat = dataFormat;
        }

        public void setDataFormat(int dataFormat) {
            m_dataFormat = dataFormat;
        }

        public int getDataFormat() {
            return m_dataFormat;
        }
    }

    /**
     * Where a photo came from; the engine only passes it along.
     */
    public interface APLPhotoSource {
    }

    /**
     * Wig control points loaded for a sample photo.
     */
    public interface APLWigControlPoints {
    }

    public interface APLResContentProvider {
        Context getActivityContext();

        String getResDir(APLResTemplateType resTemplateType);

        String getStickerResPathBy(APLResPathType pathType, String resName);

        UDWrapper loadResContentByType(APLResContentType resContentType);

        APLResContentResponse loadResContentByRequest(APLResContentRequest resContentRequest);

        byte[] loadManuContourData(APLManuContourType contourType);

        byte[] loadManuPaintData();

        byte[] loadStyleParamData(APLStyleIdentity styleIdentity, APLStyleParamDataFormat dataFormat);

        APLWigControlPoints loadWigControlPointsBySampleId(String sampleImagePath, String wigTemplateIdentity, int faceIndex);

        UserData loadResTemplateDataBy(APLResTemplateType templateType, String dataKey, String dataPassword);
    }

    public interface APLMakeupTemplateIdentityConfig {
        /**
         * The template that stands for "no template" of this type.
         */
        String getEmptyTemplateIdentityByType(APLResTemplateType templateType);
    }

    public interface APLMakeupTemplateColorConfig {
        /**
         * The default colour of this template type; 0 or less means none.
         */
        int getDefaultTemplateColor(APLResTemplateType templateType);
    }

    public interface APLMakeupDefaultIntensityConfig {
        int getDefaultIntensityByItemType(APLMakeupItemType type);

        int getDefaultIntensityByItemType(APLMakeupItemType type, int resEffect);
    }

    /**
     * Lets the app split a parsed style's items further before they are cached.
     */
    public interface APLMakeupSplitMakeupItemCallback {
        void splitMakeupItems(APLStyleIdentity styleIdentity, MakeupItemDictionary makeupItems);
    }

    public interface APLMakeupStyleParamCompatibleConverter {
        APLMakeupSplitMakeupItemCallback getSplitMakeupItemCallback();
    }

    public interface APLMakeupDecideValidFaceConfig {
        boolean isValidFace(APLMakeupPublic.APLFaceSource faceSource);
    }
}
