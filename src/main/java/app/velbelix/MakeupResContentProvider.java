/*
 * Supplies the makeup engine with template resources on request, preferring files downloaded under
 * the template directory and falling back to bundled assets under model/ or data/.
 * loadResContentByRequest switches on the requested template type and resolves a relative path
 * through MakeupConfigManager.getTemplatePath. It reads images with RawImage and binary settings
 * with FileUtils.readBytes or UserData, then wraps them in the matching response object. Every
 * lookup shares the resDir prefix fixed at construction. Template types with no case give null.
 */
package app.velbelix;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UDWrapper;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLManuContourType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentProvider;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentRequest;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResPathType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResTemplateType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLWigControlPoints;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLAccessoryTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLContourTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLFacePaint2TemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLFaceShapeTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLRealHairNormalColorTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLRealHairRainbowColorTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject.APLWigTemplateResContentResponse;
import arcsoft.pssg.aplmakeupprocess.api.APLTemplateResContentRequest;

import com.jalsario.business.MakeupApp;

import app.makeup2.TemplateDownloadManager;
import app.util.FileNames;
import drawable.FileUtils;
import template.TemplatePaths;
import kotlin.text.StringsKt;

import java.io.File;

public final class MakeupResContentProvider implements APLResContentProvider {
    /**
     * Prefix of the download directory, ending in a slash so relative template paths can be
     * appended directly; for example, path a/b with suffix .jpg becomes <templateDir>/a/b.jpg.
     */
    public String resDir;

    public MakeupResContentProvider() {
        // templateDir is read once here, so a later change to it is not seen by this provider's
        // lookups.
        this.resDir = TemplateDownloadManager.templateDir.getAbsolutePath() + "/";
    }

    @Override
    public String getResDir(APLResTemplateType resTemplateType) {
        // Only 2D spotlight stickers have a resource directory, the 2dsticker subfolder of the
        // template directory; every other type gets null.
        switch (resTemplateType) {
            case APLResTemplateType_Spotlight2dSticker:
                String dirPath = TemplateDownloadManager.templateDir.getAbsolutePath();
                dirPath += "/2dsticker/";
                return dirPath;
            default:
                return null;
        }
    }

    @Override
    public APLResContentResponse loadResContentByRequest(APLResContentRequest resContentRequest) {
        // isSuccess starts true; only the wig and texture-stick branches change or read it.
        boolean isSuccess = true;
        // The cast assumes every request passed in is a template request; any other request class
        // throws ClassCastException here.
        APLTemplateResContentRequest request = (APLTemplateResContentRequest) resContentRequest;
        String itemTag;
        RawImage colorRawImage;
        RawImage maskRawImage;
        String templateName;
        String wigName;
        String modelPath;
        byte[] bytes;
        // Every case returns directly except face shape and the two hair-colour cases, which break
        // out of the switch on a null identity and reach the final return null.
        switch (request.resTemplateType()) {
            case APLResTemplateType_ContourLight:
                // The three contour kinds differ only in the type used for path resolution;
                // buildContourResponse does all loading and the fallback to assets.
                return buildContourResponse(request.templateIdentity(), MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_ContourLight, request.templateIdentity(), request.itemTag()));
            case APLResTemplateType_ContourShadow:
                return buildContourResponse(request.templateIdentity(), MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_ContourShadow, request.templateIdentity(), request.itemTag()));
            case APLResTemplateType_Bronzer:
                return buildContourResponse(request.templateIdentity(), MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_Bronzer, request.templateIdentity(), request.itemTag()));
            case APLResTemplateType_EyecolorConcealerLight:
                // Only the identity is passed, so the request's item tag plays no part in choosing
                // an eye-colour concealer template.
                return buildEyecolorConcealerResponse(true, request.templateIdentity());
            case APLResTemplateType_EyecolorConcealerShadow:
                return buildEyecolorConcealerResponse(false, request.templateIdentity());
            case APLResTemplateType_FaceShape:
                itemTag = request.templateIdentity();
                // With a null identity the case breaks out of the switch and the method ends by
                // returning null.
                if (itemTag != null) {
                    itemTag = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_FaceShape, request.templateIdentity(), request.itemTag());
                    RawImage bodyRawImage = new RawImage();
                    templateName = itemTag + ".png";
                    // A downloaded PNG under resDir wins; otherwise model/<path>.png is read from
                    // the app assets with the same read arguments. Neither read result is checked
                    // before the image is wrapped.
                    if (FileUtils.fileExists(resDir + templateName)) {
                        bodyRawImage.readGeneralFileForFaceshape(resDir + templateName, 18, 0, 0);
                    } else {
                        templateName = FileNames.join(itemTag, ".png");
                        templateName = FileNames.join("model/", templateName);
                        bodyRawImage.readFaceShapeAssetFile(MakeupApp.instance.getAssets(), templateName, 18, 0, 0);
                    }
                    return APLFaceShapeTemplateResContentResponse.createWith(bodyRawImage);
                }
                break;
            case APLResTemplateType_HairColorNormal:
                itemTag = request.templateIdentity();
                if (itemTag != null) {
                    // Same lookup order as face shape but with a .jpg file and all-zero read
                    // arguments; the read result is not checked.
                    itemTag = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_HairColorNormal, request.templateIdentity(), request.itemTag());
                    templateName = itemTag + ".jpg";
                    modelPath = resDir + templateName;
                    colorRawImage = new RawImage();
                    if (FileUtils.fileExists(modelPath)) {
                        colorRawImage.readGeneralFile(modelPath, 0, 0, 0);
                    } else {
                        colorRawImage.readAssetFile(MakeupApp.instance.getAssets(), "model/" + itemTag + ".jpg", 0, 0, 0);
                    }
                    return APLRealHairNormalColorTemplateResContentResponse.createWith(colorRawImage);
                }
                break;
            case APLResTemplateType_HairColorRainbow:
                itemTag = request.templateIdentity();
                if (itemTag != null) {
                    itemTag = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_HairColorRainbow, request.templateIdentity(), request.itemTag());
                    templateName = itemTag + ".jpg";
                    modelPath = resDir + templateName;
                    colorRawImage = new RawImage();
                    if (FileUtils.fileExists(modelPath)) {
                        colorRawImage.readGeneralFile(modelPath, 0, 0, 0);
                    } else {
                        colorRawImage.readAssetFile(MakeupApp.instance.getAssets(), "model/" + itemTag + ".jpg", 0, 0, 0);
                    }
                    // Identical to the normal hair-colour case apart from the response type and
                    // the null second argument.
                    return APLRealHairRainbowColorTemplateResContentResponse.createWith(colorRawImage, null);
                }
                break;
            case APLResTemplateType_Wig:
                itemTag = request.templateIdentity();
                templateName = request.itemTag();
                if (!TextUtils.isEmpty(itemTag)) {
                    // A non-empty item tag marks a downloaded wig. Its identity keeps any
                    // extension, and if one of its three files is missing under resDir/hair/ no
                    // asset fallback is tried, so the branch returns null.
                    boolean isGuid = !TextUtils.isEmpty(templateName);
                    wigName = itemTag;
                    if (!isGuid) {
                        int dotIndex = itemTag.lastIndexOf('.');
                        // With dotIndex > 0, a name whose only dot is the first character keeps it. For
                        // example, "wig01.png" becomes "wig01", giving "hair/wig01.jpg",
                        // "hair/wig01_mask.jpg" and "hair/wig01.hs".
                        if (dotIndex > 0) {
                            wigName = itemTag.substring(0, dotIndex);
                        }
                    }
                    modelPath = resDir + "hair/" + wigName;
                    String jpgPath = FileNames.join(modelPath, ".jpg");
                    String maskPath = FileNames.join(modelPath, "_mask.jpg");
                    String hsPath = FileNames.join(modelPath, ".hs");
                    RawImage hairColorRawImage = new RawImage();
                    maskRawImage = new RawImage();
                    UserData hairUserData = new UserData();
                    isSuccess = false;
                    // All three files must exist to use the downloaded copy. The colour and mask
                    // reads are not checked, so only the .hs read decides success.
                    if (FileUtils.fileExists(jpgPath) && FileUtils.fileExists(maskPath) && FileUtils.fileExists(hsPath)) {
                        hairColorRawImage.readGeneralFile(jpgPath, 0, 0, 0);
                        maskRawImage.readGeneralFile(maskPath, 19, 0, 0);
                        isSuccess = hairUserData.readFileData(null, hsPath);
                    } else if (!isGuid) {
                        // Built-in wigs fall back to the bundled assets
                        String templatePath = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_Wig, wigName, request.itemTag());
                        // The asset location comes from getTemplatePath applied to the stripped
                        // name, not from the resDir/hair/ layout used for downloaded wigs.
                        String jpgSysPath = FileNames.join(templatePath, ".jpg");
                        String maskSysPath = FileNames.join(templatePath, "_mask.jpg");
                        String hsSysPath = FileNames.join(templatePath, ".hs");
                        hairColorRawImage.readAssetFile(MakeupApp.instance.getAssets(), jpgSysPath, 0, 0, 0);
                        maskRawImage.readAssetFile(MakeupApp.instance.getAssets(), maskSysPath, 19, 0, 0);
                        isSuccess = hairUserData.readFileData(MakeupApp.instance.getAssets(), hsSysPath);
                    }
                    // A failed .hs read, or a downloaded wig with missing files, gives null rather
                    // than a partial response.
                    if (isSuccess) {
                        return APLWigTemplateResContentResponse.createWith(hairColorRawImage, maskRawImage, hairUserData);
                    }
                    return null;
                }
                return null;
            case APLResTemplateType_FacePaint2:
                itemTag = request.templateIdentity();
                String itemGuid = request.itemTag();
                if (itemTag != null) {
                    templateName = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_FacePaint2, itemTag, itemGuid);
                    // Whether the .ini exists under resDir alone decides the source for all three
                    // files. If it does, the colour and mask images are also read from resDir
                    // without their own checks; otherwise all three come from model/.
                    boolean isExternal = FileUtils.fileExists(resDir + (templateName + ".ini"));
                    byte[] binary_ini = null;
                    String colorPath = null;
                    String maskPath = null;
                    colorRawImage = null;
                    maskRawImage = null;
                    if (isExternal) {
                        String iniPath = resDir + templateName + ".ini";
                        colorPath = resDir + templateName + "_color.jpg";
                        maskPath = resDir + templateName + "_mask.jpg";
                        colorRawImage = new RawImage();
                        maskRawImage = new RawImage();
                        binary_ini = FileUtils.readBytes(MakeupApp.instance, iniPath);
                        colorRawImage.readGeneralFile(colorPath, 16, 0, 0);
                        maskRawImage.readGeneralFile(maskPath, 19, 0, 0);
                    } else {
                        String file = FileNames.join("model/", templateName);
                        String iniPath = FileNames.join(file, ".ini");
                        colorPath = FileNames.join(file, "_color.jpg");
                        maskPath = FileNames.join(file, "_mask.jpg");
                        colorRawImage = new RawImage();
                        maskRawImage = new RawImage();
                        colorRawImage.readAssetFile(MakeupApp.instance.getAssets(), colorPath, 16, 0, 0);
                        maskRawImage.readAssetFile(MakeupApp.instance.getAssets(), maskPath, 19, 0, 0);
                        binary_ini = FileUtils.readBytes(MakeupApp.instance, iniPath);
                    }
                    // Only the .ini bytes decide success; the images are wrapped whatever their
                    // read results were.
                    if (binary_ini != null) {
                        return APLFacePaint2TemplateResContentResponse.createWith(colorRawImage, maskRawImage, binary_ini);
                    }
                    return null;
                }
                return null;
            case APLResTemplateType_HairDecoration:
                itemTag = request.templateIdentity();
                String hairDecorationGuid = request.itemTag();
                if (itemTag != null) {
                    // Same layout and source rule as face paint 2, except that the colour image is
                    // <path>.jpg rather than <path>_color.jpg; the result uses the face-paint 2
                    // response type.
                    String path = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_HairDecoration, itemTag, hairDecorationGuid);
                    if (FileUtils.fileExists(resDir + (path + ".ini"))) {
                        String iniPath = resDir + path + ".ini";
                        String colorPath = resDir + path + ".jpg";
                        String maskPath = resDir + path + "_mask.jpg";
                        colorRawImage = new RawImage();
                        maskRawImage = new RawImage();
                        bytes = FileUtils.readBytes(MakeupApp.instance, iniPath);
                        colorRawImage.readGeneralFile(colorPath, 16, 0, 0);
                        maskRawImage.readGeneralFile(maskPath, 19, 0, 0);
                    } else {
                        path = FileNames.join("model/", path);
                        String iniPath = FileNames.join(path, ".ini");
                        String colorPath = FileNames.join(path, ".jpg");
                        String maskPath = FileNames.join(path, "_mask.jpg");
                        colorRawImage = new RawImage();
                        maskRawImage = new RawImage();
                        colorRawImage.readAssetFile(MakeupApp.instance.getAssets(), colorPath, 16, 0, 0);
                        maskRawImage.readAssetFile(MakeupApp.instance.getAssets(), maskPath, 19, 0, 0);
                        bytes = FileUtils.readBytes(MakeupApp.instance, iniPath);
                    }
                    if (bytes != null) {
                        return APLFacePaint2TemplateResContentResponse.createWith(colorRawImage, maskRawImage, bytes);
                    }
                    return null;
                }
                return null;
            case APLResTemplateType_TextureStick:
                itemTag = request.templateIdentity();
                if (!TextUtils.isEmpty(itemTag)) {
                    // Reduce the identity to its base name without the file suffixes
                    if (itemTag.endsWith(".jpg")) {
                        // indexOf cuts at the first match. For example, lips_mask.jpg becomes
                        // lips_mask and then lips, lips_color.jpg also becomes lips, and lips.ini
                        // becomes lips.
                        itemTag = itemTag.substring(0, itemTag.indexOf(".jpg"));
                        if (itemTag.endsWith("_mask")) {
                            itemTag = itemTag.substring(0, itemTag.indexOf("_mask"));
                        } else if (itemTag.endsWith("_color")) {
                            itemTag = itemTag.substring(0, itemTag.indexOf("_color"));
                        }
                    } else if (itemTag.endsWith(".ini")) {
                        itemTag = itemTag.substring(0, itemTag.indexOf(".ini"));
                    }
                }
                // Texture sticks are read only from TemplatePaths.templatePath locations, with no
                // asset fallback. The colour, mask and .ini files must all exist there, or nothing
                // is read and null is returned.
                if (!TextUtils.isEmpty(itemTag)) {
                    if (!TextUtils.isEmpty(itemTag)) {
                        boolean checkColorPath = new File(TemplatePaths.templatePath(itemTag + "_color.jpg")).exists();
                        boolean checkMaskPath = new File(TemplatePaths.templatePath(itemTag + "_mask.jpg")).exists();
                        boolean checkAc = new File(TemplatePaths.templatePath(itemTag + ".ini")).exists();
                        isSuccess = checkColorPath && checkMaskPath && checkAc;
                    }
                    colorRawImage = null;
                    maskRawImage = null;
                    byte[] binary_ini = null;
                    if (isSuccess) {
                        colorRawImage = new RawImage();
                        maskRawImage = new RawImage();
                        binary_ini = FileUtils.readBytes(MakeupApp.instance, TemplatePaths.templatePath(itemTag + ".ini"));
                        colorRawImage.readGeneralFile(TemplatePaths.templatePath(itemTag + "_color.jpg"), 16, 0, 0);
                        maskRawImage.readGeneralFile(TemplatePaths.templatePath(itemTag + "_mask.jpg"), 19, 0, 0);
                    }
                    if (binary_ini != null) {
                        return APLFacePaint2TemplateResContentResponse.createWith(colorRawImage, maskRawImage, binary_ini);
                    }
                    return null;
                }
                return null;
            case APLResTemplateType_Earring:
                String earringPath = request.templateIdentity();
                RawImage rawImage = new RawImage();
                String ac_path = "";
                if (StringsKt.contains("earring", "earring", true)) {
                    // The asset path is accessory/earring/ followed by the identity passed through
                    // stripImageExtension, with .png appended; the identity itself is not
                    // null-checked here.
                    ac_path = "accessory/earring/" + MakeupConfigManager.stripImageExtension(earringPath) + ".png";
                } else if (StringsKt.contains("hairAccessory", "earring", true)) {
                    ac_path = "accessory/hair/" + MakeupConfigManager.stripImageExtension(earringPath) + ".png";
                }
                // Accessories are never looked up under resDir, and the asset read result is not
                // checked before the response is built.
                rawImage.readAssetFile(MakeupApp.instance.getAssets(), ac_path, 18, 0, 0);
                return APLAccessoryTemplateResContentResponse.createWith(rawImage);

        }
        // Reached by template types that have no case and by the face-shape and hair-colour cases
        // when their identity is null.
        return null;
    }

    /**
     * Builds the eye-colour concealer response from the template image and a fixed header .ini.
     * Path resolution passes null as the item tag, so only the identity selects the template.
     * Unlike buildContourResponse, the image read result is not checked and no per-template .ini
     * is loaded, so the last response slot is always null.
     */
    public final APLContourTemplateResContentResponse buildEyecolorConcealerResponse(boolean isLight, String id) {
        if (id == null) {
            return null;
        }
        String key;
        if (isLight) {
            key = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_EyecolorConcealerLight, id, null);
        } else {
            key = MakeupConfigManager.getTemplatePath(APLResTemplateType.APLResTemplateType_EyecolorConcealerShadow, id, null);
        }
        key = FileNames.join(key, ".jpg");
        byte[] binary_ac = null;
        RawImage baics = new RawImage();
        // The header is read from the same fixed path for both light and shadow, and before the
        // image.
        binary_ac = FileUtils.readBytes(MakeupApp.instance, "eye_concealer/foreheader.ini");
        // The downloaded JPG under resDir is used first, else model/<path>.jpg from assets, with
        // the same read arguments as the contour images.
        if (FileUtils.fileExists(resDir + key)) {
            baics.readGeneralFile(resDir + key, 19, 548, 755);
        } else {
            baics.readAssetFile(MakeupApp.instance.getAssets(), FileNames.join("model/", key), 19, 548, 755);
        }
        return APLContourTemplateResContentResponse.createWith(null, baics, binary_ac, null);
    }

    /**
     * Only templateIdentity is null-checked. templatePath is the template path that names both the JPG and the .ini.
     */
    public final APLContourTemplateResContentResponse buildContourResponse(String templateIdentity, String templatePath) {
        // A null identity gives null without touching any file; templatePath itself is not
        // checked.
        if (templateIdentity == null) {
            return null;
        }
        byte[] binary_ac = null;
        byte[] foreHeader_data = null;
        RawImage baics = null;
        String jpgName = FileNames.join(templatePath, ".jpg");
        baics = new RawImage();
        boolean isLoaded;
        // resDir/<path>.jpg is preferred, else model/<path>.jpg from assets; isLoaded records the
        // result of whichever read ran.
        if (FileUtils.fileExists(resDir + jpgName)) {
            isLoaded = baics.readGeneralFile(resDir + jpgName, 19, 548, 755);
        } else {
            isLoaded = baics.readAssetFile(MakeupApp.instance.getAssets(), FileNames.join("model/", jpgName), 19, 548, 755);
        }
        // Both .ini files are read only after a successful image read. The shared contour header
        // comes from a fixed path, and the template's own .ini comes from resDir or, if it is
        // absent there, from model/.
        if (isLoaded) {
            String iniPath = resDir + templatePath + ".ini";
            foreHeader_data = FileUtils.readBytes(MakeupApp.instance, "contour/foreheader.ini");
            if (FileUtils.fileExists(iniPath)) {
                binary_ac = FileUtils.readBytes(MakeupApp.instance, iniPath);
            } else {
                binary_ac = FileUtils.readBytes(MakeupApp.instance, "model/" + templatePath + ".ini");
            }
        } else {
            // On a failed read the image data is released and all four slots end up null, yet a
            // response object is still returned rather than null.
            baics.destroyData();
            baics = null;
        }

        return APLContourTemplateResContentResponse.createWith(null, baics, foreHeader_data, binary_ac);
    }

    @Override
    public Context getActivityContext() {
        return MakeupApp.instance;
    }

    @Override
    public byte[] loadManuContourData(APLManuContourType contourType) {
        // Highlight selects the lighting file; every other value, including null, selects the
        // shadow file.
        if (APLManuContourType.APLManuContourType_Highlight == contourType) {
            return FileUtils.readBytes(MakeupApp.instance, "model/contour/contour_lighting.ini");
        }
        return FileUtils.readBytes(MakeupApp.instance, "model/contour/contour_shadow.ini");
    }


    @Override
    public byte[] loadManuPaintData() {
        // A fixed bundled path; resDir is never consulted for this data.
        return FileUtils.readBytes(MakeupApp.instance, "model/eye_concealer/EyeColorConcealer.ini");
    }

    @Override
    public APLWigControlPoints loadWigControlPointsBySampleId(String sampleImagePath, String wigTemplateIdentity, int faceIndex) {
        return null;
    }

    @Override
    public byte[] loadStyleParamData(APLMakeupAppProvide.APLStyleIdentity styleIdentity, APLMakeupAppProvide.APLStyleParamDataFormat format) {
        // Only MakeupStyleIdentity instances are served. For them, a null format or an empty key
        // gives null before the format is touched.
        if (styleIdentity instanceof MakeupStyleIdentity) {
            MakeupStyleIdentity makeupStyleIdentity = (MakeupStyleIdentity)styleIdentity;
            byte[] data = null;
            if (format == null) {
                return null;
            }
            if (TextUtils.isEmpty(makeupStyleIdentity.key)) {
                return null;
            }
            // The format is set before any data is read: keys containing .txt get 1 and all others
            // get 3. For example, Style/-1/-1.txt gives 1, while the MD5 hex key of a byte-array
            // identity gives 3.
            format.setDataFormat(makeupStyleIdentity.key.contains(".txt") ? 1 : 3);
            // Bytes held by the identity take priority; otherwise the key is read as a path
            // through FileUtils.readBytes.
            if (null != makeupStyleIdentity.data) {
                data = makeupStyleIdentity.data;
            } else {
                data = FileUtils.readBytes(MakeupApp.instance, makeupStyleIdentity.key);
            }
            return data;

        }
        return null;
    }

    @Override
    public UserData loadResTemplateDataBy(APLResTemplateType templateType, String dataKey, String dataPassword) {
        // dataPassword fills the third argument of getTemplatePath, the slot the request handlers
        // fill with the item tag.
        String path = MakeupConfigManager.getTemplatePath(templateType, dataKey, dataPassword);
        UserData userData = null;
        if (path != null) {
            userData = new UserData();
            String cng2Path = resDir + path + ".cng2";
            String cngPath = resDir + path + ".cng";
            // The lookup order is resDir .cng2, then resDir .cng, then the asset
            // model/<path>.cng2. No read result is checked here.
            if (FileUtils.fileExists(cng2Path)) {
                userData.readFileData(null, cng2Path);
            } else if (FileUtils.fileExists(cngPath)) {
                userData.readFileData(null, cngPath);
            } else {
                userData.readFileData(MakeupApp.instance.getAssets(), "model/" + path + ".cng2");
            }
        }
        // A null path gives null, and so does a UserData whose size is zero after reading, so an
        // empty load is reported as null rather than as an empty object.
        return (userData == null || userData.getDataSize() != 0) ? userData : null;
    }

    @Override
    public UDWrapper loadResContentByType(APLResContentType resContentType) {
        AssetManager assetManager = MakeupApp.instance.getAssets();
        String dataPath = null;
        // Each supported content type maps to one fixed asset under data/; any other type returns
        // null before UDWrapper is created.
        switch (resContentType) {
            case APLResContentType_FacePaintData:
                dataPath = "data/face_paint.dat";
                break;
            case APLResContentType_ContourData:
                dataPath = "data/contour_presentation.dat";
                break;
            case APLResContentType_FlawlessFaceData:
                dataPath = "data/makeup_basic.dat";
                break;
            case APLResContentType_OutlineModelData:
                dataPath = "data/outline.dat";
                break;
            case APLResContentType_FP3DModelData:
                dataPath = "data/i16FaceModel.data";
                break;
            case APLResContentType_SPOTLIGHT:
                dataPath = "data/spotlight.dat";
                break;
            case APLResContentType_RealHairData:
                dataPath = "data/realhair.dat";
                break;
            default:
                return null;
        }
        // The asset manager and the relative path are handed to UDWrapper.createWith, which
        // performs the actual load.
        return UDWrapper.createWith(assetManager, dataPath);
    }

    @Override
    public String getStickerResPathBy(APLResPathType pathType, String resName) {
        // The bundled model paths are returned only for a null or empty resName. A non-empty resName, or
        // any other type, gives null.
        switch (pathType) {
            case APLResPathType_FP3D_Object:
                if (!(resName == null || resName.length() == 0)) {
                   break;
                }
                return "model/faceshape/face_clown_1812pt.obj";
            case APLResPathType_FP3D_Material:
                if (!(resName == null || resName.length() == 0)) {
                    break;
                }
                return "model/faceshape/face_clown_1812pt.mtl";

        }
        return null;
    }

}
