/*
 * Loads makeup template resources through the resource provider held by APLMakeupConfig and keeps
 * up to twenty built cache items in one access-ordered map owned by a lazily created shared
 * instance. Each cached loader turns its arguments into a string key, returns a stored item of the
 * expected subtype on a hit, and otherwise sends a request, converts a matching response into an
 * item and stores it. Only map access holds the lock; the provider call runs outside it, so two
 * threads missing the same key can both load, and the second put replaces the first. Raw template
 * data and the temporary background skip the map entirely.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.dataprovider.UserData;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupContourAreaType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLResContentResponseObject;
import arcsoft.pssg.aplmakeupprocess.api.APLTemplateResContentRequest;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads template data through the app's resource provider and keeps the most recently used
 * results, so repeated makeup runs do not read the same files again. Safe to call from the
 * process thread and the main thread.
 */
public class APLProcessParamDataCache {

    /**
     * Upper bound enforced by removeEldestEntry below; after any put the map holds at most this
     * many items.
     */
    private static final int MAX_CACHE_COUNT = 20;

    /**
     * Volatile so that the double-checked read in sharedInstance sees a fully constructed object
     * from another thread.
     */
    private static volatile APLProcessParamDataCache s_instance;

    /**
     * The third constructor argument true puts the map in access order, so every get moves its
     * entry to the end and the eldest entry is the least recently used one; 16 and 0.75 are the
     * usual initial capacity and load factor.
     */
    private final LinkedHashMap<String, APLLRUCacheObject.APLLRUCacheItem> m_cache =
            new LinkedHashMap<String, APLLRUCacheObject.APLLRUCacheItem>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, APLLRUCacheObject.APLLRUCacheItem> eldest) {
                    // Called by put after inserting; returning true drops the eldest entry.
                    // Example: with twenty keys stored, a twenty-first new key makes size 21,
                    // which exceeds 20, so the least recently read or written key is removed.
                    return size() > MAX_CACHE_COUNT;
                }
            };

    private APLProcessParamDataCache() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static APLProcessParamDataCache sharedInstance() {
        if (s_instance == null) {
            synchronized (APLProcessParamDataCache.class) {
                if (s_instance == null) {
                    s_instance = new APLProcessParamDataCache();
                }
            }
        }
        return s_instance;
    }

    /**
     * Uses the same instance lock as getCached and putCached, so a clear never interleaves with a
     * map read or write.
     */
    public synchronized void clearCache() {
        m_cache.clear();
    }

    /**
     * Joins each part's string form followed by a bar; a null part appends "null". Example:
     * cacheKey("Wig", "abc", null) gives "Wig|abc|null|". Lists append their element list, so
     * element order changes the key.
     */
    private static String cacheKey(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part).append('|');
        }
        return sb.toString();
    }

    /**
     * Synchronized even though it only reads, because get on an access-ordered LinkedHashMap
     * reorders entries.
     */
    private synchronized APLLRUCacheObject.APLLRUCacheItem getCached(String key) {
        return m_cache.get(key);
    }

    /**
     * Null results are not stored, so a failed or empty load is retried on the next call instead
     * of being remembered.
     */
    private synchronized void putCached(String key, APLLRUCacheObject.APLLRUCacheItem item) {
        if (item != null) {
            m_cache.put(key, item);
        }
    }

    /**
     * Returns null when no provider is configured or the request is null; otherwise the provider's
     * response is passed back unchanged, whatever its type.
     */
    private static APLMakeupAppProvide.APLResContentResponse request(APLMakeupAppProvide.APLResContentRequest request) {
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider == null || request == null) {
            return null;
        }
        return provider.loadResContentByRequest(request);
    }

    /**
     * The raw template data; not cached, as each caller owns what it gets.
     */
    public UserData loadResTemplateData(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity, String itemTag) {
        // Goes to the provider directly because raw data uses a different provider method from the
        // response-based request helper.
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (provider == null || templateIdentity == null) {
            return null;
        }
        return provider.loadResTemplateDataBy(templateType, templateIdentity, itemTag);
    }

    /**
     * Returns null, without touching the cache, unless the color exists and reports itself as a
     * normal color.
     */
    public APLLRUCacheObject.APLLRUCacheItemHairColor loadHairColorTemplate(APLHairColor hairColor, String faceMakeupIdentity) {
        if (hairColor == null || !hairColor.isNormalColor()) {
            return null;
        }
        APLMakeupAppProvide.APLResTemplateType templateType;
        // Both rainbow kinds share one template type; any other color type returns null before a
        // key is built.
        switch (hairColor.colorType()) {
            case APLHairColorType_Normal:
                templateType = APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairColorNormal;
                break;
            case APLHairColorType_HighLights:
                templateType = APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairColorHighLights;
                break;
            case APLHairColorType_Rainbow:
            case APLHairColorType_Rainbow_Bright:
                templateType = APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairColorRainbow;
                break;
            default:
                return null;
        }
        // The face makeup identity is part of the key but not of the request, so one color used
        // under two identities is loaded and cached twice.
        String key = cacheKey("HairColor", hairColor.getHashKey(), faceMakeupIdentity);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        // A null entry or an entry of another item type under this key counts as a miss and is
        // reloaded and overwritten.
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemHairColor) {
            return (APLLRUCacheObject.APLLRUCacheItemHairColor) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(APLTemplateResContentRequest.createWith(templateType, hairColor.templateIdentity(), null));
        APLLRUCacheObject.APLLRUCacheItemHairColor item = null;
        // A normal-color response yields an item with no mask; a rainbow response also carries its
        // mask, which may be null. Either way a color image is required.
        if (response instanceof APLResContentResponseObject.APLRealHairNormalColorTemplateResContentResponse) {
            RawImage colorImage = ((APLResContentResponseObject.APLRealHairNormalColorTemplateResContentResponse) response).colorImage();
            if (colorImage != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemHairColor(colorImage, null);
            }
        } else if (response instanceof APLResContentResponseObject.APLRealHairRainbowColorTemplateResContentResponse) {
            APLResContentResponseObject.APLRealHairRainbowColorTemplateResContentResponse rainbow =
                    (APLResContentResponseObject.APLRealHairRainbowColorTemplateResContentResponse) response;
            if (rainbow.colorImage() != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemHairColor(rainbow.colorImage(), rainbow.maskImage());
            }
        }
        // Stores the item only if one was built.
        putCached(key, item);
        return item;
    }

    public APLLRUCacheObject.APLLRUCacheItemWigTemplate loadWigTemplateDataByTemplateIdentity(String templateIdentity, String faceMakeupIdentity) {
        if (templateIdentity == null) {
            return null;
        }
        // As with hair color, the face makeup identity splits cache entries while the request
        // ignores it.
        String key = cacheKey("Wig", templateIdentity, faceMakeupIdentity);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemWigTemplate) {
            return (APLLRUCacheObject.APLLRUCacheItemWigTemplate) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.templateResContentRequestWithWigTemplateIdentity(templateIdentity, null));
        APLLRUCacheObject.APLLRUCacheItemWigTemplate item = null;
        if (response instanceof APLResContentResponseObject.APLWigTemplateResContentResponse) {
            APLResContentResponseObject.APLWigTemplateResContentResponse wig = (APLResContentResponseObject.APLWigTemplateResContentResponse) response;
            // Both the color image and the wig data are required; the mask may be null.
            if (wig.colorImage() != null && wig.wigData() != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemWigTemplate(wig.colorImage(), wig.maskImage(), wig.wigData());
            }
        }
        putCached(key, item);
        return item;
    }

    /**
     * Shared by face paint, hair decoration and texture stick loads; asTextureStick picks the
     * subclass, which is why one variable type holds both kinds.
     */
    private APLLRUCacheObject.APLLRUCacheItemFacePaint2Template loadFacePaint2Like(APLMakeupAppProvide.APLResTemplateType templateType,
                                                                                  String templateIdentity, String itemTag, boolean asTextureStick) {
        if (templateIdentity == null) {
            return null;
        }
        // The template type leads the key, so the three kinds never share an entry for the same
        // identity and tag.
        String key = cacheKey(templateType, templateIdentity, itemTag);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemFacePaint2Template) {
            return (APLLRUCacheObject.APLLRUCacheItemFacePaint2Template) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.createWith(templateType, templateIdentity, itemTag));
        APLLRUCacheObject.APLLRUCacheItemFacePaint2Template item = null;
        if (response instanceof APLResContentResponseObject.APLFacePaint2TemplateResContentResponse) {
            APLResContentResponseObject.APLFacePaint2TemplateResContentResponse fp = (APLResContentResponseObject.APLFacePaint2TemplateResContentResponse) response;
            // Only the color image is required; parameter data and mask are passed through even
            // when null.
            if (fp.colorImage() != null) {
                item = asTextureStick
                        ? new APLLRUCacheObject.APLLRUCacheItemTextureStick2Template(fp.paramData(), fp.colorImage(), fp.maskImage())
                        : new APLLRUCacheObject.APLLRUCacheItemFacePaint2Template(fp.paramData(), fp.colorImage(), fp.maskImage());
            }
        }
        putCached(key, item);
        return item;
    }

    public APLLRUCacheObject.APLLRUCacheItemFacePaint2Template loadFacePaint2TemplateDataByTemplateIdentity(String templateIdentity, String itemTag) {
        return loadFacePaint2Like(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_FacePaint2, templateIdentity, itemTag, false);
    }

    public APLLRUCacheObject.APLLRUCacheItemTextureStick2Template loadHairDecorationTemplateDataByTemplateIdentity(String templateIdentity, String itemTag) {
        // The downcast holds because every item stored under a hair decoration key is built with
        // asTextureStick true; a null result passes the cast.
        return (APLLRUCacheObject.APLLRUCacheItemTextureStick2Template) loadFacePaint2Like(
                APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_HairDecoration, templateIdentity, itemTag, true);
    }

    /**
     * Same cast reasoning as hair decoration, with the texture stick type in the key.
     */
    public APLLRUCacheObject.APLLRUCacheItemTextureStick2Template loadTextureStickTemplateDataByTemplateIdentity(String templateIdentity, String itemTag) {
        return (APLLRUCacheObject.APLLRUCacheItemTextureStick2Template) loadFacePaint2Like(
                APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_TextureStick, templateIdentity, itemTag, true);
    }

    /**
     * The key has only the type and identity; the request sends no item tag.
     */
    public APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate loadAccessoryTemplateDataByTemplateIdentity(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity) {
        if (templateIdentity == null) {
            return null;
        }
        String key = cacheKey(templateType, templateIdentity);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate) {
            return (APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.templateResContentRequestWithAccessoryIdentity(templateType, templateIdentity, null));
        APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate item = null;
        if (response instanceof APLResContentResponseObject.APLAccessoryTemplateResContentResponse) {
            RawImage image = ((APLResContentResponseObject.APLAccessoryTemplateResContentResponse) response).accessoryImage();
            if (image != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemAccessoryTemplate(image);
            }
        }
        putCached(key, item);
        return item;
    }

    /**
     * Common body for all contour-style loaders; each caller builds both the request and a key
     * with its own prefix.
     */
    private APLLRUCacheObject.APLLRUCacheItemNewContourTemplate loadContourLike(APLMakeupAppProvide.APLResContentRequest request,
                                                                                String key) {
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemNewContourTemplate) {
            return (APLLRUCacheObject.APLLRUCacheItemNewContourTemplate) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(request);
        APLLRUCacheObject.APLLRUCacheItemNewContourTemplate item = null;
        if (response instanceof APLResContentResponseObject.APLContourTemplateResContentResponse) {
            APLResContentResponseObject.APLContourTemplateResContentResponse contour = (APLResContentResponseObject.APLContourTemplateResContentResponse) response;
            // The mask image is required; color, forehead and style data may be null.
            if (contour.maskImage() != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemNewContourTemplate(contour.colorImage(), contour.maskImage(),
                        contour.foreHeaderData(), contour.styleData());
            }
        }
        putCached(key, item);
        return item;
    }

    /**
     * The prefix keeps light, shadow, bronzer and concealer entries apart when type, identity and
     * tag match.
     */
    public APLLRUCacheObject.APLLRUCacheItemNewContourTemplate loadContourLightTemplateDataByTemplateIdentity(APLMakeupContourAreaType areaType, String templateIdentity, String itemTag) {
        if (templateIdentity == null) {
            return null;
        }
        return loadContourLike(APLTemplateResContentRequest.requestWithContourLightTemplateIdentity(areaType, templateIdentity, itemTag),
                cacheKey("ContourLight", areaType, templateIdentity, itemTag));
    }

    public APLLRUCacheObject.APLLRUCacheItemNewContourTemplate loadContourShadowTemplateDataByTemplateIdentity(APLMakeupContourAreaType areaType, String templateIdentity, String itemTag) {
        if (templateIdentity == null) {
            return null;
        }
        return loadContourLike(APLTemplateResContentRequest.requestWithContourShadowTemplateIdentity(areaType, templateIdentity, itemTag),
                cacheKey("ContourShadow", areaType, templateIdentity, itemTag));
    }

    public APLLRUCacheObject.APLLRUCacheItemNewContourTemplate loadBronzerTemplateDataByTemplateIdentity(APLMakeupContourAreaType areaType, String templateIdentity, String itemTag) {
        if (templateIdentity == null) {
            return null;
        }
        return loadContourLike(APLTemplateResContentRequest.requestWithBronzerTemplateIdentity(areaType, templateIdentity, itemTag),
                cacheKey("Bronzer", areaType, templateIdentity, itemTag));
    }

    /**
     * Returns the contour-template type while the helper builds new-contour items, which compiles
     * only because the latter is a subtype of the former.
     */
    public APLLRUCacheObject.APLLRUCacheItemContourTemplate loadEyecolorConcealerLightTemplateDataByTemplateIdentity(APLMakeupContourAreaType areaType, String templateIdentity, String itemTag) {
        if (templateIdentity == null) {
            return null;
        }
        return loadContourLike(APLTemplateResContentRequest.requestWithEyecolorConcealerLightTemplateIdentity(areaType, templateIdentity, itemTag),
                cacheKey("ConcealerLight", areaType, templateIdentity, itemTag));
    }

    public APLLRUCacheObject.APLLRUCacheItemContourTemplate loadEyecolorConcealerShadowTemplateDataByTemplateIdentity(APLMakeupContourAreaType areaType, String templateIdentity, String itemTag) {
        if (templateIdentity == null) {
            return null;
        }
        return loadContourLike(APLTemplateResContentRequest.requestWithEyecolorConcealerShadowTemplateIdentity(areaType, templateIdentity, itemTag),
                cacheKey("ConcealerShadow", areaType, templateIdentity, itemTag));
    }

    /**
     * Does not check the identity itself; callers handle null before calling.
     */
    private APLLRUCacheObject.APLLRUCacheItemTemplate loadBackgroundLike(APLMakeupAppProvide.APLResTemplateType templateType, String templateIdentity) {
        String key = cacheKey(templateType, templateIdentity);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemTemplate) {
            return (APLLRUCacheObject.APLLRUCacheItemTemplate) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.requestWithBackgroundTemplateIdentity(templateType, templateIdentity));
        APLLRUCacheObject.APLLRUCacheItemTemplate item = null;
        if (response instanceof APLResContentResponseObject.APLTemplateResContentResponse) {
            RawImage image = ((APLResContentResponseObject.APLTemplateResContentResponse) response).templateImage();
            if (image != null) {
                item = new APLLRUCacheObject.APLLRUCacheItemTemplate(image);
            }
        }
        putCached(key, item);
        return item;
    }

    public APLLRUCacheObject.APLLRUCacheItemTemplate loadBackgroundTemplateDataByTemplateIdentity(String templateIdentity) {
        if (templateIdentity == null) {
            return null;
        }
        return loadBackgroundLike(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_BackgroundTexture, templateIdentity);
    }

    /**
     * The temporary background is not kept in the cache, since it changes under the same key.
     */
    public APLLRUCacheObject.APLLRUCacheItemTemplate loadBackgroundTeporaryData() {
        // Sent with a null identity and built fresh on every call.
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.requestWithBackgroundTemplateIdentity(APLMakeupAppProvide.APLResTemplateType.APLResTemplateType_BackgroundTemporary, null));
        if (response instanceof APLResContentResponseObject.APLTemplateResContentResponse) {
            RawImage image = ((APLResContentResponseObject.APLTemplateResContentResponse) response).templateImage();
            if (image != null) {
                return new APLLRUCacheObject.APLLRUCacheItemTemplate(image);
            }
        }
        return null;
    }

    /**
     * Unlike the other loaders there is no null check on the identity; the whole name list is in
     * the key, so ["a","b"] and ["b","a"] are cached separately.
     */
    public APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate loadFp3dMtlTemplateDataBy(String modelName, String templateIdentity, String itemTag, ArrayList<String> mtlNames) {
        String key = cacheKey("Fp3dMtl", modelName, templateIdentity, itemTag, mtlNames);
        APLLRUCacheObject.APLLRUCacheItem cached = getCached(key);
        if (cached instanceof APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate) {
            return (APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate) cached;
        }
        APLMakeupAppProvide.APLResContentResponse response = request(
                APLTemplateResContentRequest.requestWithFp3dTemplateMaterial(templateIdentity, itemTag, mtlNames));
        APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate item = null;
        // An item is built only when names were given; an empty list still yields an empty item
        // that is stored.
        if (response instanceof APLResContentResponseObject.APLFaceShapeTemplateResContentResponse && mtlNames != null) {
            APLResContentResponseObject.APLFaceShapeTemplateResContentResponse mtl = (APLResContentResponseObject.APLFaceShapeTemplateResContentResponse) response;
            item = new APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate();
            // Each requested name is recorded with its image and reflect flag as the response
            // returns them, without checking either.
            for (String mtlName : mtlNames) {
                item.putMtl(mtlName, mtl.getMaterialImage(mtlName), mtl.isReflectSample(mtlName));
            }
        }
        putCached(key, item);
        return item;
    }
}
