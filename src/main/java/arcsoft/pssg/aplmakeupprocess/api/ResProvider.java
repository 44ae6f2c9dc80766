/*
 * Resolves makeup template resources for the processing engine, looking in an on-disk cache first
 * and falling back to files bundled in the app's assets. Each template type maps to a folder;
 * makeTemplatePath joins that folder with the template identity, and per-type loaders add fixed
 * suffixes such as "_mask.jpg", ".ini" or ".png". Every cache path is built from
 * APLDiskDataCache.getCacheDirPath() plus "/template/", and each loader tries that path first,
 * retrying from assets only when the cache read fails. Text and binary style data go through
 * loadStyle, where the "asset:" prefix selects assets instead of the file system. The shared state
 * is only the Context given at construction, whose AssetManager serves every asset read.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.cache.APLDiskDataCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Serves as the engine's resource content provider; it holds no cache of its own, so every call
 * reads from disk or assets again.
 */
public class ResProvider implements APLMakeupAppProvide.APLResContentProvider
{
    /**
     * Supplies the AssetManager for every asset fallback and is what getActivityContext returns;
     * it is set once in the constructor.
     */
    private Context m_context;

    // 定义 sdcard缓存根路径
    public static final String SDCARD_RES_PARENT_DIR = "/template/";
    // 定义 asset资源 文件协议标签
    public static final String ASSETS_PREFIX = "asset:";

    public ResProvider(Context context) {
        m_context = context;
    }

    /**
     * Cuts the string at its last dot, so "a.b.png" becomes "a.b", "name" stays "name", ".png"
     * becomes "" and null stays null; template identities pass through here before fixed suffixes
     * are appended.
     */
    public static String delStringDotSuffix(String string)
    {
        String result = null;
        if(string != null){
            int separator = string.lastIndexOf('.');
            if (separator >= 0) {
                result = string.substring(0,separator);
            } else {
                result = string;
            }
        }
        return result;
    }

    @Override
    public Context getActivityContext() {
        return m_context;
    }

    /**
     * Every asset fallback in this class goes through here, so they all resolve against the
     * constructor's Context.
     */
    private AssetManager getAssets(){
        return m_context.getAssets();
    }

    /**
     * Maps a template type to the relative folder used both under the cache root and inside
     * assets; makeTemplatePath relies on a null result to reject unsupported types, and a null
     * templateType makes the switch throw.
     */
    public static String getFolderNameByResTemplateType(final APLMakeupAppProvide.APLResTemplateType templateType){
        String folderName = null;

        switch (templateType) {

            case APLResTemplateType_BackgroundTexture:
                folderName = "backgroundprocess/texturetemplate";
                break;
            case APLResTemplateType_BackgroundTemporary:
                folderName = "backgroundprocess/bgtexture";
                break;
            case APLResTemplateType_ContourLight:
            case APLResTemplateType_ContourShadow:
                folderName = "contour/lighting";
                // The outer case first sets the light folder, then this inner switch picks the
                // folder for the exact type, so ContourShadow ends as "contour/shadow".
                switch (templateType){
                    case APLResTemplateType_ContourLight:{
                        folderName = "contour/lighting";
                        break;
                    }
                    case APLResTemplateType_ContourShadow:{
                        folderName = "contour/shadow";
                        break;
                    }
                }
                break;
            case APLResTemplateType_MulitColorEyeshadow:
                folderName = "eyecolorshadow";
                break;
            case APLResTemplateType_EyecolorConcealerLight:
            case APLResTemplateType_EyecolorConcealerShadow:
                folderName = "eyecolorconcealer/lighting";
                // Same pattern as the contour case: the concealer shadow type overrides the
                // default light folder with "eyecolorconcealer/shadow".
                switch (templateType){
                    case APLResTemplateType_EyecolorConcealerLight:{
                        folderName = "eyecolorconcealer/lighting";
                        break;
                    }
                    case APLResTemplateType_EyecolorConcealerShadow:{
                        folderName = "eyecolorconcealer/shadow";
                        break;
                    }
                }
                break;

            case APLResTemplateType_Bronzer:
                folderName = "bronzer";
                break;
            case APLResTemplateType_Blush:
                folderName = "blush";
                break;
            // Eyeshadow and EyeshadowUpper share one folder, so the same identity resolves to the
            // same file for both.
            case APLResTemplateType_Eyeshadow:
            case APLResTemplateType_EyeshadowUpper:
                folderName = "eyeshadow";
                break;
            case APLResTemplateType_EyeshadowLower:
                folderName = "eyeshadow_lower";
                break;

            case APLResTemplateType_GlitterLower:
                folderName = "glitter_lower";
                break;

            case APLResTemplateType_Glitter:
            case APLResTemplateType_GlitterUpper:
                folderName = "glitter";
                break;

            case APLResTemplateType_Eyelash_Upper:
                folderName = "eyelash_upper";
                break;
            case APLResTemplateType_Eyelash_Lower:
                folderName = "eyelash_lower";
                break;
            case APLResTemplateType_Eyeline_Upper:
                folderName = "eyeline_upper";
                break;
            case APLResTemplateType_Eyeline_Lower:
                folderName = "eyeline_lower";
                break;
            case APLResTemplateType_Eyebrow:
                folderName = "eyebrow";
                break;
            case APLResTemplateType_IrisColor:
                folderName = "iriscolor";
                break;
            case APLResTemplateType_ColorEyeline_Upper:
                folderName = "coloreyeline_upper";
                break;
            case APLResTemplateType_ColorEyeline_Lower:
                folderName = "coloreyeline_lower";
                break;
            case APLResTemplateType_ColorLipstick:
                folderName = "colorlipstick";
                break;
            case APLResTemplateType_FacePaint:
                folderName = "facepaint";
                break;
            case APLResTemplateType_FacePaint2:
                folderName = "fpaint";
                break;
            case APLResTemplateType_TextureStick:
                folderName = "textureStick";
                break;
            case APLResTemplateType_HairDecoration:
                folderName = "hairdecoration";
                break;
            case APLResTemplateType_CatchLight:
                folderName = "catchlight";
                break;
            case APLResTemplateType_LipTattoo:
                folderName = "liptattoo";
                break;
            case APLResTemplateType_Wig:
                folderName = "hair";
                break;
            // Normal and highlight hair colour share "realhair"; the rainbow loader below also
            // builds its path with the normal type, so it reads from this folder as well.
            case APLResTemplateType_HairColorNormal:
            case APLResTemplateType_HairColorHighLights:
                folderName = "realhair";
                break;
            case APLResTemplateType_HairColorRainbow:
                folderName = "realhair/rainbow";
                break;
            // The 3D material resources and face shape images share "fpaint3d" and differ only in
            // the names appended by their loaders.
            case APLResTemplateType_FP3DMaterialRes:
            case APLResTemplateType_FaceShape:
                folderName = "fpaint3d";
                break;
            case APLResTemplateType_Spotlight2dSticker:
                folderName = "2dsticker";
                break;
            case APLResTemplateType_DoubleEyeLid:
                folderName = "doubleEyeLid";
                break;
            case APLResTemplateType_Earring:
                folderName = "earring";
                break;
            case APLResTemplateType_TeethWhiten:
                folderName = "teeth";
                break;
            // Types not listed here, for example every type only reached through getResDir, return
            // null, which makes makeTemplatePath and the loaders built on it return null.
            default:
                break;
        }

        return folderName;
    }

    /**
     * Returns a download directory only for the 2D sticker type and null for every other type; the
     * context comes from the shared APLMakeupConfig provider rather than m_context.
     */
    @Override
    public String getResDir(APLMakeupAppProvide.APLResTemplateType templateType) {
        String resDir = null;
        if (templateType == APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Spotlight2dSticker) {
            APLMakeupAppProvide.APLResContentProvider resContentProvider = APLMakeupConfig.sharedInstance().resContentProvider;
            if (resContentProvider != null) {
                // Locks on APLDiskDataCache.class, so building this path is serialized with any
                // other code that synchronizes on that class.
                synchronized (APLDiskDataCache.class) {
                    Context activityContext = resContentProvider.getActivityContext();
                    // External storage must report "mounted" and a context must exist; otherwise
                    // resDir stays null.
                    if (activityContext != null && Environment.getExternalStorageState().equals("mounted")) {
                        File externalFilesDir = activityContext.getExternalFilesDir(null);
                        String packageName = activityContext.getPackageName();
                        if (externalFilesDir != null) {
                            // With a package name of "x.y" and a files dir of "/sd/files", the
                            // else branch yields "/sd/files/.x.y/download/template/2dsticker/";
                            // package names containing the marker use the external cache dir and
                            // drop the "download" segment.
                            if (packageName.contains("com.example.internal")) {
                                resDir = activityContext.getExternalCacheDir().getPath() + "/." + packageName + "/template/2dsticker/";
                            } else {
                                resDir = externalFilesDir.getPath() + "/." + packageName + "/download/template/2dsticker/";
                            }
                        }
                    }
                }
            }
        }
        return resDir;
    }

    /**
     * Builds relative asset-style paths for the 3D sticker files, or the absolute cache root for
     * the base path type; any other path type gives null.
     */
    @Override
    public String getStickerResPathBy(APLMakeupAppProvide.APLResPathType pathType, String resName) {
        switch (pathType) {
            case APLResPathType_FP3D_Material:
                // An empty or null name falls back to the built-in default material file.
                if (resName == null || resName.length() == 0) {
                    return "fp3dsticker/face_clown_1812pt.mtl";
                }
                // The suffix is replaced, not appended: "clown.png" becomes
                // "fp3dsticker/clown.mtl".
                return "fp3dsticker/" + delStringDotSuffix(resName) + ".mtl";
            case APLResPathType_FP3D_Object:
                if (resName == null || resName.length() == 0) {
                    return "fp3dsticker/face_clown_1812pt.obj";
                }
                return "fp3dsticker/" + delStringDotSuffix(resName) + ".obj";
            // Returns cache dir plus "/template/", the same root every cache lookup in this class
            // prefixes to its relative path; null when there is no cache directory.
            case APLResPathType_Base_RootPath: {
                StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
                if (cacheDirPath != null) {
                    return cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();
                }
                return null;
            }
            default:
                return null;
        }
    }

    /**
     * Reads the colour list from a template's ini file and returns it as 0xRRGGBB ints; the cache
     * copy is tried first and assets only if that gives no colours, and null means neither source
     * had a usable "ColorList" line.
     */
    public int[] loadIniDefaultColors(final APLMakeupAppProvide.APLResTemplateType templateType,
                                      final String identity){

        int[] colors = null;

        // The identity loses its extension here, so "pink.png" under blush becomes
        // "blush/pink.ini".
        StringBuilder sb = makeTemplatePath(templateType,identity,true);
        if(sb == null){
            return null;
        }

        String iniFileName = sb.append(".ini").toString();

        // 加载缓存文件
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        // Without a cache directory the method goes straight to the asset lookup below.
        if (cacheDirPath != null) {
            String cacheFileName = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString() + iniFileName;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(cacheFileName));
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(fileInputStream));

                String line = null;
                while ((line = bufReader.readLine()) != null) {
                    // Only the first line containing "ColorList" is parsed: for
                    // "ColorList=#FF8800#00AA33" the text after the first '#' splits into "FF8800"
                    // and "00AA33", each decoded as "#FF8800" to 0xFF8800.
                    if ( line.contains("ColorList") ) {
                        line = line.substring( line.indexOf("#")+1 );
                        String[] split = line.split("#");
                        colors = new int[split.length];
                        for (int i=0;i<split.length;++i){
                            // Only the first six hex digits of each entry are used, so an entry
                            // like "FF8800FF" drops its trailing two digits.
                            String str = "#" + split[i].substring(0,6);
                            int c = Integer.decode(str);
                            int red = (c >> 16) & 0xff;
                            int green = (c >> 8) & 0xff;
                            int blue = (c >> 0) & 0xff;
                            // Rebuilding from the three channels keeps just the low 24 bits:
                            // 0xFF8800 stays 16746496.
                            int rgb = (red << 16) | (green << 8) | (blue);

                            colors[i] = rgb;
                        }
                        break;
                    }
                }

            } catch (IOException e){
                // A missing or unreadable cache file leaves colors null, which triggers the asset
                // fallback; a cache file without a ColorList line does the same.
                colors = null;
            } finally {
                try {
                    if ( fileInputStream != null ){
                        fileInputStream.close();
                    }
                } catch (IOException e){

                }
            }
        }

        // 缓存不存在,加载asset文件
        if(colors == null){
            // Same parsing as the cache branch but against the asset copy; an IOException here
            // leaves colors null and the method returns null.
            InputStream inputStream = null;
            try {
                AssetManager sAssets = getAssets();
                BufferedReader bufReader = null;
                inputStream = sAssets.open(iniFileName);
                bufReader = new BufferedReader(new InputStreamReader(inputStream));

                String line = null;
                while ((line = bufReader.readLine()) != null) {
                    if ( line.contains("ColorList") ) {
                        line = line.substring( line.indexOf("#")+1 );
                        String[] split = line.split("#");
                        colors = new int[split.length];
                        for (int i=0;i<split.length;++i){
                            String str = "#" + split[i].substring(0,6);
                            int c = Integer.decode(str);
                            int red = (c >> 16) & 0xff;
                            int green = (c >> 8) & 0xff;
                            int blue = (c >> 0) & 0xff;
                            int rgb = (red << 16) | (green << 8) | (blue);

                            colors[i] = rgb;
                        }
                        break;
                    }
                }

            } catch (IOException e){

            } finally {
                try {
                    if ( inputStream != null ){
                        inputStream.close();
                    }
                } catch (IOException e){

                }
            }
        }

        return colors;
    }



    /**
     * Joins the type's folder and the identity as "folder/name", removing the identity's extension
     * when removeSuffix is set; returns null only when the type has no folder.
     */
    private StringBuilder makeTemplatePath(final APLMakeupAppProvide.APLResTemplateType templateType, final String identity,
                                           boolean removeSuffix){
        String folderName = getFolderNameByResTemplateType(templateType);
        String resourceNameWithoutSuffix = removeSuffix ? delStringDotSuffix(identity):identity;

        StringBuilder sb = null;
        if(folderName != null){
            // A null identity becomes "", so the path ends in "folder/" and callers still append
            // their suffixes to it.
            if(resourceNameWithoutSuffix == null){
                resourceNameWithoutSuffix = "";
            }
            sb = new StringBuilder(folderName).append("/").append(resourceNameWithoutSuffix);
        }

        return sb;
    }




    /**
     * Wraps one fixed data file from assets for each supported content type; these are never
     * looked up in the cache, and unlisted types return null.
     */
    @Override
    public UDWrapper loadResContentByType(final APLMakeupAppProvide.APLResContentType resContentType) {

        UDWrapper udWrapper = null;
        switch (resContentType){
            case APLResContentType_FacePaintData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/face_paint.dat");
                break;
            case APLResContentType_FP3DModelData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/i16FaceModel.data");
                break;
            case APLResContentType_OutlineModelData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/outline.dat");
                break;
            case APLResContentType_ContourData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/contour_presentation.dat");
                break;
            case APLResContentType_FlawlessFaceData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/makeup_basic.dat");
                break;
            case APLResContentType_RealHairData:
                udWrapper = UDWrapper.createWith(getAssets(), "data/realhair.dat");
                break;
            case APLResContentType_SPOTLIGHT:
                udWrapper = UDWrapper.createWith(getAssets(), "data/spotlight.dat");
                break;
            default:
                break;
        }
        return udWrapper;
    }

    /**
     * Dispatches a template request to the loader for its type; the request must be an
     * APLTemplateResContentRequest or the cast throws, and unsupported types return null.
     */
    @Override
    public APLMakeupAppProvide.APLResContentResponse loadResContentByRequest(final APLMakeupAppProvide.APLResContentRequest resContentRequest) {
        APLMakeupAppProvide.APLResContentResponse resContentResponse = null;
        APLTemplateResContentRequest templateResContentRequest = (APLTemplateResContentRequest)resContentRequest;
        switch (templateResContentRequest.resTemplateType())
        {
            case APLResTemplateType_BackgroundTexture:
            case APLResTemplateType_BackgroundTemporary:
                {// 后台处理特效
                    resContentResponse = loadBackgroundTemplateDataByTemplateIdentity(templateResContentRequest.templateIdentity(), templateResContentRequest.resTemplateType());
                }
                break;

            case APLResTemplateType_FacePaint2:
            case APLResTemplateType_TextureStick:
            case APLResTemplateType_HairDecoration: {
                resContentResponse = loadFacePaint2TemplateDataByTemplateIdentity(templateResContentRequest.templateIdentity(), templateResContentRequest.resTemplateType());
            }
            break;

            case APLResTemplateType_ContourLight: {
                resContentResponse = loadContourTemplateDataByIdentity(true, templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_ContourShadow: {

                resContentResponse = loadContourTemplateDataByIdentity(false, templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_EyecolorConcealerLight: {
                resContentResponse =loadEyecolorConcealerTemplateDataByIdentity(true,templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_EyecolorConcealerShadow: {
                resContentResponse = loadEyecolorConcealerTemplateDataByIdentity(false,templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_Bronzer: {
                resContentResponse = loadBronzerTemplateDataByIdentity(templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_Wig: {
                resContentResponse = loadWigTemplateDataByTemplateIdentity(templateResContentRequest.templateIdentity());
            }
            break;

            case APLResTemplateType_FaceShape: {
                // Face shape images load as "fpaint3d/<identity>.png" through the face-shape read
                // path of loadRGBAImage.
                StringBuilder sb = makeTemplatePath(templateResContentRequest.resTemplateType(), templateResContentRequest.templateIdentity(), true);
                if (sb != null)
                {
                    String fileName = sb.toString() + ".png";
                    RawImage rawImage = loadRGBAImage(fileName,true);

                    resContentResponse = APLResContentResponseObject.APLFaceShapeTemplateResContentResponse.createWith(rawImage);
                }
            }
            break;
            case APLResTemplateType_Earring: {
                resContentResponse = loadAccessoryTemplateDataByTemplateIdentity(templateResContentRequest.templateIdentity(),templateResContentRequest.resTemplateType());
            }
            break;

            case APLResTemplateType_FP3DMaterialRes: {
                // The material request must also be an APLFp3dMtlContentRequest; otherwise nothing
                // is built and the method returns null.
                StringBuilder sb = makeTemplatePath(templateResContentRequest.resTemplateType(), templateResContentRequest.templateIdentity(), true);

                if (sb != null && (resContentRequest instanceof APLFp3dMtlContentRequest))
                {
                    // The path ends with '/' only when the identity was empty; otherwise '_' joins
                    // identity and material, so "mask01.png" with material "glass" loads
                    // "fpaint3d/mask01_glass".
                    if (sb.charAt(sb.length() -1)!= '/')
                    {
                        sb.append('_');
                    }
                    final String prefixName = sb.toString();
                    final APLResContentResponseObject.APLFaceShapeTemplateResContentResponse fp3DMtlContentResponse =
                            (APLResContentResponseObject.APLFaceShapeTemplateResContentResponse)APLResContentResponseObject.APLFaceShapeTemplateResContentResponse.createWith(null);

                    APLFp3dMtlContentRequest mtlRequest = (APLFp3dMtlContentRequest) resContentRequest;
                    ArrayList<String> materialNames = mtlRequest.getMtlNames();
                    if (fp3DMtlContentResponse != null && materialNames != null)
                    {
                        for (final String materialName : materialNames)
                        {
                            String fileName = prefixName + materialName;
                            final RawImage rawImage = loadRGBAImage(fileName,false);
                            // Every requested material name is recorded, including those whose
                            // image failed to load and is therefore null.
                            fp3DMtlContentResponse.setMaterialImage(materialName, rawImage);
                            // Reflect sampling is enabled only for materials that loaded and whose
                            // name contains "glass" or "reyban_001".
                            if (rawImage != null && (materialName.contains("glass") || materialName.contains("reyban_001")))
                            {
                                fp3DMtlContentResponse.setReflectSample(materialName ,true);
                            }
                        }
                    }

                    // Returns directly instead of breaking so the material response is what the
                    // caller gets.
                    if (fp3DMtlContentResponse != null)
                    {
                        return fp3DMtlContentResponse;
                    }
                }
            }
            break;

            case APLResTemplateType_HairColorNormal:
            case APLResTemplateType_HairColorHighLights:
            {
                // Here the identity keeps its extension, so the cache is tried with the name
                // exactly as given.
                final StringBuilder sb = makeTemplatePath(templateResContentRequest.resTemplateType(), templateResContentRequest.templateIdentity(),false);
                if ( sb != null )
                {
                    RawImage rawImage = new RawImage();
                    String assetFileName = sb.toString();
                    StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
                    boolean isLoadSucc = false;
                    if (cacheDirPath != null)
                    {
                        cacheDirPath.append(SDCARD_RES_PARENT_DIR);
                        cacheDirPath.append(sb);
                        isLoadSucc = rawImage.readGeneralFile(cacheDirPath.toString(),5,0,0);
                    }
                    if(!isLoadSucc){
                        // The asset lookup adds ".jpg" unless the name already ends with it:
                        // "brown" is tried as "realhair/brown" in the cache and
                        // "realhair/brown.jpg" in assets.
                        if(!sb.toString().endsWith(".jpg")){
                            assetFileName = assetFileName + ".jpg";
                        }
                        isLoadSucc = rawImage.readAssetFile(getAssets(),assetFileName,5,0,0);
                    }
                    resContentResponse = APLResContentResponseObject.APLRealHairNormalColorTemplateResContentResponse.createWith(isLoadSucc ? rawImage : null);
                }
            }
            break;

            case APLResTemplateType_HairColorRainbow:
            {
                // The path is built with the normal hair type, so rainbow templates resolve under
                // "realhair" and, unlike the normal case, no ".jpg" is added for the asset lookup.
                final StringBuilder sb = makeTemplatePath(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairColorNormal,templateResContentRequest.templateIdentity(),false);
                if (sb != null)
                {
                    RawImage rawImage = new RawImage();
                    StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
                    boolean isLoadSucc = false;
                    if (cacheDirPath != null)
                    {
                        cacheDirPath.append(SDCARD_RES_PARENT_DIR);
                        cacheDirPath.append(sb);
                        isLoadSucc = rawImage.readGeneralFile(cacheDirPath.toString(), 5,0,0);
                    }

                    if(!isLoadSucc){
                        isLoadSucc = rawImage.readAssetFile(getAssets(),sb.toString(),5,0,0);
                    }

                    // A failed load still produces a response, with a null image in place of the
                    // RawImage.
                    resContentResponse = APLResContentResponseObject.APLRealHairRainbowColorTemplateResContentResponse.createWith(isLoadSucc ? rawImage : null,null);
                }
            }
            break;

            default:
            {
                resContentResponse = null;
            }
            break;
        }
        return resContentResponse;
    }

    /**
     * Loads an image from the cache, then from assets, using the face-shape read methods when
     * isFaceShapeAsset is set; returns null only when both reads fail.
     */
    private RawImage loadRGBAImage(String fileName, boolean isFaceShapeAsset) {
        RawImage rawImage = new RawImage();
        boolean isLoadSucc = false;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if ( cacheDirPath != null ){
            cacheDirPath.append(SDCARD_RES_PARENT_DIR).append(fileName);
            // The cache path is "<cache dir>/template/" plus fileName, the same relative name used
            // for the asset fallback.
            if (true == isFaceShapeAsset) {
                isLoadSucc = rawImage.readGeneralFileForFaceshape(cacheDirPath.toString(),18,0,0);
            }
            else {
                isLoadSucc = rawImage.readGeneralFile(cacheDirPath.toString(),18,0,0);
            }
        }
        if(!isLoadSucc){
            AssetManager assetManager = getAssets();
            if (isFaceShapeAsset) {
                isLoadSucc = rawImage.readFaceShapeAssetFile(assetManager,fileName,18,0,0);
            } else {
                isLoadSucc = rawImage.readAssetFile(assetManager,fileName,18,0,0);
            }
        }
        if (!isLoadSucc){
            rawImage = null;
        }

        return rawImage;
    }

    /**
     * Loads a face paint style template: a colour image, a mask image and ini style bytes, all
     * sharing one base path.
     */
    private APLResContentResponseObject.APLFacePaint2TemplateResContentResponse loadFacePaint2TemplateDataByTemplateIdentity(final String templateIdentity, final APLMakeupAppProvide.APLResTemplateType templateType){
        APLResContentResponseObject.APLFacePaint2TemplateResContentResponse templateFacePaint2Data = null;
        String iniFileName;

        StringBuilder sb = makeTemplatePath(templateType,templateIdentity,true);
        if(sb == null){
            return null;
        }
        String basePath = sb.toString();

        String facePaintColorFilePath;
        // Hair decorations store the colour image as "<name>.jpg", while other types in this
        // loader use "<name>_color.jpg".
        if(templateType == APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairDecoration){
            facePaintColorFilePath = basePath + ".jpg";
        }else{
            facePaintColorFilePath = basePath + "_color.jpg";
        }

        String facePaintMaskFilePath = basePath + "_mask.jpg";
        iniFileName = basePath + ".ini";


        // 加载缓存文件
        byte[] styleData = null;
        RawImage colorImg = null;

        RawImage img = new RawImage();
        RawImage mask = new RawImage();
        boolean isLoadSucc = false;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if ( cacheDirPath != null )
        {
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();

            // The colour image decides which source is used; mask and ini are then read from that
            // same source.
            isLoadSucc = img.readGeneralFile(rootPath + facePaintColorFilePath, 16, 0, 0);
            if ( isLoadSucc )
            {
                // The mask read result is not checked, so a missing mask still counts as a
                // successful cache load.
                mask.readGeneralFile(rootPath + facePaintMaskFilePath, 19, 0, 0); //加载 mask 文件
                styleData = loadStyle(rootPath + iniFileName);
                colorImg = img;
            }
        }
        // Reached when there is no cache directory or the cached colour image failed; the ini then
        // goes through loadStyle with the "asset:" prefix.
        if (!isLoadSucc)
        {
            //缓存不存在,加载asset文件
            isLoadSucc = img.readAssetFile(getAssets(),facePaintColorFilePath, 16, 0, 0);
            if ( isLoadSucc )
            {
                mask.readAssetFile(getAssets(), facePaintMaskFilePath, 19, 0, 0); //加载 mask 文件
                styleData = loadStyle(ASSETS_PREFIX + iniFileName);
                colorImg = img;
            }
            else
            {
                // When neither source has the colour image, mask and style are dropped and
                // colorImg stays null, so the response carries three nulls.
                styleData = null;
                mask = null;
            }
        }

        // colorImg is set only after a successful colour read, so a null colour image in the
        // response means the template was not found.
        templateFacePaint2Data = (APLResContentResponseObject.APLFacePaint2TemplateResContentResponse)APLResContentResponseObject.APLFacePaint2TemplateResContentResponse.createWith(colorImg,mask,styleData);
        return templateFacePaint2Data;
    }

    /**
     * Loads a single "<name>.png" background texture, from the cache if possible, else from
     * assets.
     */
    private APLResContentResponseObject.APLTemplateResContentResponse loadBackgroundTemplateDataByTemplateIdentity(final String templateIdentity, final APLMakeupAppProvide.APLResTemplateType templateType){
        APLResContentResponseObject.APLTemplateResContentResponse templateData = null;

        StringBuilder sb = makeTemplatePath(templateType,templateIdentity,true);
        if(sb == null){
            return null;
        }

        String facePaintColorFileName = sb.toString() + ".png";

        // 加载缓存文件
        RawImage img = new RawImage();
        boolean isLoadSucc = false;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        // Without a cache directory the asset read below is the only attempt.
        if ( cacheDirPath != null ) {
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();
            isLoadSucc = img.readGeneralFile(rootPath + facePaintColorFileName, 18, 0, 0);
        }

        // 缓存不存在,加载asset文件
        if(!isLoadSucc ){
            img.readAssetFile(getAssets(),facePaintColorFileName, 18, 0, 0);
        }

        templateData = (APLResContentResponseObject.APLTemplateResContentResponse)APLResContentResponseObject.APLTemplateResContentResponse.createWith(img);

        return templateData;
    }

    /**
     * Loads a wig template from three files sharing a base path: "<name>.jpg" colour,
     * "<name>_mask.jpg" mask and "<name>.hs" data.
     */
    private APLResContentResponseObject.APLWigTemplateResContentResponse loadWigTemplateDataByTemplateIdentity(String templateIdentity){

        APLResContentResponseObject.APLWigTemplateResContentResponse wigTemplateData = null;

        StringBuilder sb = makeTemplatePath(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Wig,templateIdentity,true);
        if(sb == null){
            return null;
        }
        String basePath = sb.toString();

        String color = basePath + ".jpg";
        String mask = basePath + "_mask.jpg";
        String hsData = basePath + ".hs";

        // 加载缓存文件
        RawImage ci = new RawImage();
        RawImage mi = new RawImage();
        UserData ud = new UserData();
        RawImage colorImg = null;
        boolean isLoadSucc = false;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if (cacheDirPath != null){
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();

            // As in the other loaders, the colour image alone decides success; mask and .hs data
            // are read from the same source without checking their results.
            isLoadSucc = ci.readGeneralFile(rootPath + color,5,0,0);
            if(isLoadSucc){
                mi.readGeneralFile(rootPath + mask,19,0,0);
                // A null AssetManager makes UserData read from the file system path, while the
                // asset branch passes the AssetManager with a relative name.
                ud.readFileData(null, rootPath + hsData);
            }
        }

        // 缓存不存在,加载asset文件
        if(!isLoadSucc){
            isLoadSucc = ci.readAssetFile(getAssets(),color,5,0,0);
            if(isLoadSucc){
                mi.readAssetFile(getAssets(),mask,19,0,0);
                ud.readFileData(getAssets(), hsData);
            } else {
                // When the colour image is missing from both sources, mask and data are nulled, so
                // all three response parts are null.
                mi = null;
                ud = null;
            }
        }

        if(isLoadSucc){
            colorImg = ci;
        }

        wigTemplateData = (APLResContentResponseObject.APLWigTemplateResContentResponse)APLResContentResponseObject.APLWigTemplateResContentResponse.createWith(colorImg,mi,ud);

        return wigTemplateData;
    }


    /**
     * Loads only a mask for the concealer light or shadow template; the response carries no colour
     * image and no per-template style data.
     */
    private APLResContentResponseObject.APLContourTemplateResContentResponse loadEyecolorConcealerTemplateDataByIdentity(boolean isHighLight, final String templateIdentity){

        APLResContentResponseObject.APLContourTemplateResContentResponse resContentResponse = null;
        APLMakeupAppProvide.APLResTemplateType contentType = isHighLight?APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerLight:APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_EyecolorConcealerShadow;


        StringBuilder sb = makeTemplatePath(contentType,templateIdentity,true);
        if(sb == null){
            return null;
        }

        // 加载mask
        String mask = sb.toString() + "_mask.jpg";

        // 加载缓存文件
        boolean isLoadMask = false;
        RawImage mi = new RawImage();
        byte[] forHeaderData = null;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if( cacheDirPath != null ) {
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();
            // The last two arguments are fixed numbers passed unchanged to both the cache and the
            // asset read of this mask.
            isLoadMask = mi.readGeneralFile(rootPath + mask,19,548,755);

            // The foreheader ini always comes from assets, but it is read only inside the branch
            // where a cache directory exists.
            forHeaderData = loadStyle(ASSETS_PREFIX + "eyecolorconcealer/foreheader.ini");
        }

        // 缓存不存在,加载asset文件
        if(!isLoadMask){
            isLoadMask = mi.readAssetFile(getAssets(),mask,19,548,755);
            // If the asset mask also fails, mask and ini data are both cleared before the response
            // is built.
            if(!isLoadMask) {
                mi = null;
                forHeaderData = null;
            }
        }

        resContentResponse = (APLResContentResponseObject.APLContourTemplateResContentResponse)APLResContentResponseObject.APLContourTemplateResContentResponse.createWith(null,mi,forHeaderData,null);

        return resContentResponse;
    }

    /**
     * Bronzer templates reuse the contour loading path with the "bronzer" folder.
     */
    private APLResContentResponseObject.APLContourTemplateResContentResponse loadBronzerTemplateDataByIdentity(final String templateIdentity){

        APLResContentResponseObject.APLContourTemplateResContentResponse resContentResponse = null;

        StringBuilder sb = makeTemplatePath(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_Bronzer,templateIdentity,true);
        if(sb == null){
            return null;
        }

        resContentResponse = loadContourDataByPath(sb);

        return resContentResponse;
    }

    /**
     * Loads one "<name>.jpg" image for an accessory such as an earring, cache first, then assets.
     */
    private APLResContentResponseObject.APLAccessoryTemplateResContentResponse loadAccessoryTemplateDataByTemplateIdentity(
            final String templateIdentity,
            final APLMakeupAppProvide.APLResTemplateType accessoryType)
    {
        APLResContentResponseObject.APLAccessoryTemplateResContentResponse accessoryTemplateResContentResponse = null;
        StringBuilder sb = makeTemplatePath(accessoryType, templateIdentity, true);
        if(sb == null)
        {
            return null;
        }

        String mask = sb.toString() + ".jpg";

        // 加载缓存mask
        boolean isLoadMask = false;
        RawImage mi = new RawImage();
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if( cacheDirPath != null )
        {
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();
            isLoadMask = mi.readGeneralFile(rootPath + mask,18,0,0);
        }

        // 缓存不存在,加载asset mask
        if(!isLoadMask)
        {
            // The asset read result is ignored, so the response always receives mi, whether or not
            // it was filled.
            mi.readAssetFile(getAssets(),mask,18,0,0);
        }

        accessoryTemplateResContentResponse = APLResContentResponseObject.APLAccessoryTemplateResContentResponse.createWith(mi);

        return accessoryTemplateResContentResponse;

    }


    /**
     * Selects the contour light or shadow folder and then loads the same mask, style and
     * foreheader set as bronzer.
     */
    private APLResContentResponseObject.APLContourTemplateResContentResponse loadContourTemplateDataByIdentity(boolean isLight, final String templateIdentity){

        APLResContentResponseObject.APLContourTemplateResContentResponse resContentResponse = null;
        APLMakeupAppProvide.APLResTemplateType contentType = isLight ? APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourLight:APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_ContourShadow;
        StringBuilder sb = makeTemplatePath(contentType,templateIdentity,true);
        if(sb == null){
            return null;
        }

        resContentResponse = loadContourDataByPath(sb);

        return resContentResponse;
    }


    /**
     * Shared by contour and bronzer: loads "<path>_mask.jpg", its "<path>.ini" style bytes from
     * the same source, and the shared foreheader ini from assets.
     */
    private APLResContentResponseObject.APLContourTemplateResContentResponse loadContourDataByPath(StringBuilder sb_path) {

        if(sb_path == null){
            return  null;
        }

        // 加载mask
        String path = sb_path.toString();
        String mask = path + "_mask.jpg";
        String forHeader = path + ".ini";

        // 加载缓存文件
        byte[] styleData = null;
        RawImage mi = new RawImage();
        boolean isLoadMask = false;
        byte[] forHeaderData = null;
        StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
        if( cacheDirPath != null ) {
            String rootPath = cacheDirPath.append(SDCARD_RES_PARENT_DIR).toString();
            // The style ini is taken from the cache only when the cached mask loaded; the
            // foreheader ini on the next line is read from assets in either case.
            isLoadMask = mi.readGeneralFile(rootPath + mask,19,548,755);
            if ( isLoadMask ){
                styleData = loadStyle(rootPath + forHeader);
            }

            // 加载ini
            forHeaderData = loadStyle(ASSETS_PREFIX + "contour/foreheader.ini");
        }

        // 缓存不存在,加载asset文件
        if(!isLoadMask){
            // The asset retry reads both mask and style ini from assets; if the mask is missing
            // there too, mask and foreheader data are cleared and styleData stays null.
            isLoadMask = mi.readAssetFile(getAssets(),mask,19,548,755);
            if(isLoadMask){
                styleData = loadStyle(ASSETS_PREFIX + forHeader);
            }
            else{
                mi = null;
                forHeaderData = null;
            }
        }

        return (APLResContentResponseObject.APLContourTemplateResContentResponse)APLResContentResponseObject.APLContourTemplateResContentResponse.createWith(null,mi,forHeaderData,styleData);
    }

    /**
     * Reads a whole file into bytes: keys starting with "asset:" are opened from assets with the
     * prefix removed, any other key is treated as a file system path; empty or null keys and
     * missing files give null.
     */
    public byte[] loadStyle(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }

        byte[] styleData = null;
        InputStream inputStream = null;
        //加载缓存文件
        if (!keyName.startsWith(ASSETS_PREFIX)) {
            // File-system branch; the asset code below is reached only when the key has the
            // "asset:" prefix.
            try {
                int len;
                inputStream = new FileInputStream(keyName);
                // The buffer is sized from available(), so an empty file leaves styleData null.
                len = inputStream.available();
                if (len > 0) {
                    styleData = new byte[len];
                    // A single read must fill the whole buffer; a shorter read returns null.
                    if (len != inputStream.read(styleData, 0, len))
                        return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if ( inputStream != null ){
                        inputStream.close();
                    }
                } catch (IOException e){
                    e.printStackTrace();
                }
            }

            return styleData;
        }

        // "asset:contour/foreheader.ini" becomes "contour/foreheader.ini" for AssetManager.open.
        keyName = keyName.substring(ASSETS_PREFIX.length());

        // 加载asset文件
        AssetManager sAssets = getAssets();
        try {
            int len;
            inputStream = sAssets.open(keyName);
            if (inputStream == null)
                return null;

            // Same sizing and single-read rule as the file branch: zero length gives null, a short
            // read gives null.
            len = inputStream.available();
            if (len > 0) {
                styleData = new byte[len];
                if (len != inputStream.read(styleData, 0, len))
                    return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if ( inputStream != null ){
                    inputStream.close();
                }
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        return styleData;
    }

    /**
     * The highlight type loads the lighting ini from assets; every other contour type, including
     * null, loads the shadow ini.
     */
    @Override
    public byte[] loadManuContourData(APLMakeupAppProvide.APLManuContourType contourType){
        String keyName = (contourType == APLMakeupAppProvide.APLManuContourType.APLManuContourType_Highlight) ?
                ASSETS_PREFIX + "contour/contour_lighting.ini" : ASSETS_PREFIX + "contour/contour_shadow.ini";

        return loadStyle(keyName);
    }

    /**
     * Always reads the concealer ini from assets, never from the cache.
     */
    @Override
    public byte[] loadManuPaintData(){
        String keyName = ASSETS_PREFIX + "eyecolorconcealer/EyeColorConcealer.ini";
        return loadStyle(keyName);
    }


    /**
     * Resolves a style identity to a cache or asset key, optionally reports the data format
     * through dataFormat, and returns the bytes from loadStyle; any identity that is not an
     * APLStyleIdentityImpl leaves the key null and so returns null.
     */
    @Override
    public byte[] loadStyleParamData(APLMakeupAppProvide.APLStyleIdentity styleIdentity, final APLMakeupAppProvide.APLStyleParamDataFormat dataFormat) {
        String keyName = null;
        if(styleIdentity instanceof APLStyleIdentityImpl){
            APLStyleIdentityImpl styleIdentityImpl = (APLStyleIdentityImpl)styleIdentity;
            if(dataFormat != null){
                // Hot styles set format 1 and test JSON styles set format 3; other classify types
                // leave dataFormat unchanged.
                if(styleIdentityImpl.m_classifyType == APLStyleIdentityImpl.HotStyleClassifyType.HotStyleClassifyType_HotStyle){
                    dataFormat.setDataFormat(1);
                }else if(styleIdentityImpl.m_classifyType == APLStyleIdentityImpl.HotStyleClassifyType.HotStyleClassifyType_TestJson){
                    dataFormat.setDataFormat(3);
                }

            }
            if(styleIdentityImpl.isInSDCard()){
                StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
                if(cacheDirPath != null){
                    // A key already under the cache directory is used as is; otherwise it is
                    // appended after a "/", so "style/a.json" becomes "<cache dir>/style/a.json".
                    if (styleIdentityImpl.m_key.startsWith(cacheDirPath.toString())){
                        keyName = styleIdentityImpl.m_key;
                    } else {
                        keyName = cacheDirPath.append("/").append(styleIdentityImpl.m_key).toString();
                    }
                }
            }else{
                // Keys not on the SD card get the "asset:" prefix, so loadStyle opens them through
                // the AssetManager.
                keyName = ASSETS_PREFIX + styleIdentityImpl.m_key;
            }
        }

        return loadStyle(keyName);
    }

    /**
     * This provider supplies no wig control points: it returns null for every argument.
     */
    @Override
    public APLMakeupAppProvide.APLWigControlPoints loadWigControlPointsBySampleId(String sampleImagePath,
                                                                                  String SampleTag,
                                                                                  int wigSampleId) {

        return null;
    }

    /**
     * Loads a template's ".cng2" data, trying the cache, then the cache with ".cng", then assets
     * with ".cng2", then assets with ".cng"; returns null when all four fail.
     */
    @Override
    public UserData loadResTemplateDataBy(APLMakeupAppProvide.APLResTemplateType templateType, final String dataKey, final String dataPassword)
    {
        UserData userData = null;
        StringBuilder sb = makeTemplatePath(templateType,dataKey,true);
        if (sb != null)
        {
            // For dataKey "look.cng2" the extension is stripped first, so the name becomes
            // "<folder>/look.cng2", not "look.cng2.cng2".
            sb.append(".cng2");
            UserData udAsset = new UserData();
            boolean bLoaded = false;
            StringBuilder cacheDirPath = APLDiskDataCache.getCacheDirPath();
            if (cacheDirPath != null)
            {
                cacheDirPath.append(SDCARD_RES_PARENT_DIR).append(sb.toString());
                bLoaded = udAsset.readFileData(null, cacheDirPath.toString());
                if(!bLoaded){
                    // Dropping the last character turns ".cng2" into ".cng" for the second cache
                    // attempt.
                    cacheDirPath.deleteCharAt(cacheDirPath.length()-1);//去掉后缀末位字符后重试
                    bLoaded = udAsset.readFileData(null, cacheDirPath.toString());
                }
            }
            if(!bLoaded)
            {
                // sb still holds the ".cng2" name here because the cache path was built from a
                // copy of its text, so the asset retry can trim its own last character the same
                // way.
                bLoaded = udAsset.readFileData(getAssets(),sb.toString());//加载asset
                if(!bLoaded){
                    sb.deleteCharAt(sb.length()-1);
                    bLoaded = udAsset.readFileData(getAssets(),sb.toString());//去掉后缀末位字符后重试
                }
            }
            if (bLoaded)
            {
                userData = udAsset;
            }
        }
        return userData;
    }
}
