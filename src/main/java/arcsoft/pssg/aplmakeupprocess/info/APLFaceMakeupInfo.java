/*
 * Holds one face's makeup state: a face outline, an optional style identity, a dictionary of
 * makeup items keyed by item type, and three hair mask infos. Only createWith and finalize assign
 * its private fields, so every change goes through a cloneWith method that builds a new instance
 * through the private createWith. Several clones pass the same dictionary or mask objects on to
 * the new instance, so those objects end up shared between instances.
 * createMidResultChangeContextByCompare compares two instances to decide which intermediate
 * results a later render can keep. recycle releases the mask infos.
 */
package arcsoft.pssg.aplmakeupprocess.info;

import arcsoft.pssg.aplmakeupprocess.APLFaceOutline;
import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupMoleRemoveItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTwiceAccessoryItem;

import java.util.HashMap;

public class APLFaceMakeupInfo {
    /**
     * Builds an instance with new mask infos: one soft-edge mask (hardEdgeMask false) fills both
     * the real-hair and original real-hair slots, and a separate hard-edge mask serves FacePaint2.
     * It returns null when faceOutline or dictMakeupItems is null; styleIdentity may be null.
     */
    public static APLFaceMakeupInfo createWith(APLFaceOutline faceOutline, APLMakeupAppProvide.APLStyleIdentity styleIdentity, MakeupItemDictionary dictMakeupItems)
    {
        APLOriginalRealHairMaskInfo originalRealHairMaskInfo = APLOriginalRealHairMaskInfo.initWithHardEdgeMask(false);
        // The same object goes into two slots, so m_realHairMaskInfo and
        // m_originalRealHairMaskInfo share it. This works because APLOriginalRealHairMaskInfo
        // extends APLRealHairMaskInfo through APLPaintMaskInfo.
        return APLFaceMakeupInfo.createWith(faceOutline, styleIdentity, dictMakeupItems, originalRealHairMaskInfo, originalRealHairMaskInfo,
                APLOriginalRealHairMaskInfo.initWithHardEdgeMask(true));
    }

    /**
     * Every clone method ends here, so all of them follow its null rule.
     */
    private static APLFaceMakeupInfo createWith(
            APLFaceOutline faceOutline,
            APLMakeupAppProvide.APLStyleIdentity styleIdentity,
            MakeupItemDictionary dictMakeupItems,
            APLRealHairMaskInfo realHairMaskInfo,
            APLOriginalRealHairMaskInfo originalRealHairMaskInfo,
            APLOriginalRealHairMaskInfo facePaint2RealHairMaskInfo)
    {
        // styleIdentity and the two original mask infos may be null, but the outline, the
        // dictionary and the real-hair mask may not. On failure the debug assertion fires and null
        // is returned, and every clone method passes that null straight back.
        if (faceOutline == null || dictMakeupItems == null || realHairMaskInfo == null)
        {
            DebugAssert.debug_NSParameterAssert(false);
            return null;
        }

        APLFaceMakeupInfo result = new APLFaceMakeupInfo();

        result.m_faceOutline = faceOutline;
        result.m_styleIdentity = styleIdentity;
        result.m_dictMakeupItems = dictMakeupItems;
        result.m_realHairMaskInfo = realHairMaskInfo;
        result.m_originalRealHairMaskInfo = originalRealHairMaskInfo;
        result.m_facePaint2RealHairMaskInfo = facePaint2RealHairMaskInfo;

        return result;
    }

    // 克隆一个不带化妆参数的 FaceMakeupInfo
    public APLFaceMakeupInfo cloneWithNoneMakeupParameters() {
        // Goes through the public createWith, so the clone gets new mask infos and a null style
        // identity instead of sharing this instance's masks; only the face outline is carried
        // over.
        MakeupItemDictionary newDictMakeupItems = new MakeupItemDictionary();
        return APLFaceMakeupInfo.createWith(this.m_faceOutline, null, newDictMakeupItems);
    }

    // 克隆 FaceMakeupInfo 的化妆参数,只保留真发类型的 APLMakeupHairItem
    public APLFaceMakeupInfo cloneWithOnlyReserveRealHairParamItem() {
        // The result keeps the outline and this instance's three mask objects, with a null style
        // identity. Its new dictionary holds only the hair item, and only when that item is real
        // hair; a wig item, for example, gives an empty dictionary.
        APLMakeupItemType itemType = APLMakeupItemType.APLMakeupItemType_Hair;
        APLMakeupHairItem hairItem = (APLMakeupHairItem)this.getMakeupItemByItemType(itemType);
        MakeupItemDictionary newDictMakeupItems = null;
        if (hairItem != null && hairItem.hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair) {
            newDictMakeupItems = new MakeupItemDictionary();
            newDictMakeupItems.put(itemType, hairItem);
        } else {
            newDictMakeupItems = new MakeupItemDictionary();
        }

        return APLFaceMakeupInfo.createWith(
                this.m_faceOutline,
                null,
                newDictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);

    }

    // 替换人脸轮廓
    public APLFaceMakeupInfo cloneWithReplaceFaceOutline(APLFaceOutline newFaceOutline) {
        // The style identity and the dictionary object itself are handed over unchanged, so the
        // clone and this instance share one dictionary.
        DebugAssert.debug_NSParameterAssert(newFaceOutline != null);
        return APLFaceMakeupInfo.createWith(
                newFaceOutline,
                m_styleIdentity,
                m_dictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * 替换真发mask信息，风格化标识置空
     */
    public APLFaceMakeupInfo cloneWithReplaceRealHairMaskInfo(APLRealHairMaskInfo newRealHairMaskInfo) {
        // Shares the dictionary object, clears the style identity and keeps the original and
        // FacePaint2 masks. A null argument also makes createWith return null.
        DebugAssert.debug_NSParameterAssert(newRealHairMaskInfo != null);

        return APLFaceMakeupInfo.createWith(
                this.m_faceOutline,
                null,
                this.m_dictMakeupItems,
                newRealHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * Starts from a dictionary built from the current one and swaps in a hair item rebuilt with
     * the new wig control points. If there is no hair item, or the hair item's clone returns null,
     * the old entry stays. The result's style identity is null.
     */
    public APLFaceMakeupInfo cloneWithReplaceWigControlPointsInfo(APLWigControlPointsInfo wigCtrllingPtsInfo) {
        MakeupItemDictionary newDictMakeupItems = new MakeupItemDictionary(this.m_dictMakeupItems);
        APLMakeupItemType itemType = APLMakeupItemType.APLMakeupItemType_Hair;
        APLMakeupHairItem originalHairItem = (APLMakeupHairItem)(this.getMakeupItemByItemType(itemType));
        if (originalHairItem != null) {
            APLMakeupHairItem newHairItem;
            newHairItem = originalHairItem.cloneWithReplaceWigControlPointsInfo(wigCtrllingPtsInfo);
            if (newHairItem != null) {
                newDictMakeupItems.put(itemType, newHairItem);
            }
        }
        return APLFaceMakeupInfo.createWith(
                this.m_faceOutline,
                null,
                newDictMakeupItems,
                this.m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * 克隆一个假发颜色为无色的化妆参数Info
     */
    public APLFaceMakeupInfo cloneWithResetWigCtrlPtsColor() {
        // Follows the same pattern as the control-point clone: only the hair entry is replaced, by
        // a hair item whose wig control-point color is reset. It stays as before when there is no
        // hair item or the hair clone returns null.
        MakeupItemDictionary newDictMakeupItems = new MakeupItemDictionary(m_dictMakeupItems);
        APLMakeupItemType hairItemType = APLMakeupItemType.APLMakeupItemType_Hair;
        APLMakeupHairItem originalHairItem = (APLMakeupHairItem) getMakeupItemByItemType(hairItemType);
        if (originalHairItem != null) {
            APLMakeupHairItem newHairItem = originalHairItem.cloneWithResetWigCtrlPtsColor();
            if (newHairItem != null) {
                newDictMakeupItems.put(hairItemType, newHairItem);
            }
        }

        return APLFaceMakeupInfo.createWith(
                m_faceOutline,
                null,
                newDictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * 按缩放系数，克隆一个FaceMakeupInfo
     */
    public APLFaceMakeupInfo cloneWithScaleX(float scaleX, float scaleY) {
        // Scales the hair, mole-removal and earring items and the face outline; other items are
        // carried over unchanged from the new dictionary. Unlike most clones, this one keeps the
        // style identity.
        MakeupItemDictionary newDictMakeupItems = new MakeupItemDictionary(this.m_dictMakeupItems);

        APLMakeupItemType hairItemType = APLMakeupItemType.APLMakeupItemType_Hair;
        APLMakeupHairItem orgHairItem = (APLMakeupHairItem)(this.getMakeupItemByItemType(hairItemType));
        if (orgHairItem != null) {
            APLMakeupHairItem newHairItem;
            newHairItem = orgHairItem.cloneWithScaleX(scaleX, scaleY);
            newDictMakeupItems.put(hairItemType, newHairItem);
        }

        // 痣消除
        APLMakeupItemType moleRemoveItemType = APLMakeupItemType.APLMakeupItemType_MoleRemove;
        APLMakeupMoleRemoveItem orgMoleRemoveItem = (APLMakeupMoleRemoveItem)(this.getMakeupItemByItemType(moleRemoveItemType));
        if (orgMoleRemoveItem != null) {
            APLMakeupMoleRemoveItem newMoleRemoveItem = orgMoleRemoveItem.cloneWithScale(scaleX,scaleY);
            newDictMakeupItems.put(moleRemoveItemType, newMoleRemoveItem);
        }

        // 耳饰

        APLMakeupItemType earringlItemType = APLMakeupItemType.APLMakeupItemType_Earring;
        APLMakeupTwiceAccessoryItem orgEarringItem = (APLMakeupTwiceAccessoryItem)(this.getMakeupItemByItemType(earringlItemType));
        if (orgEarringItem != null) {
            APLMakeupTwiceAccessoryItem newEarringItem = orgEarringItem.cloneWidthScale(scaleX, scaleY);
            newDictMakeupItems.put(earringlItemType, newEarringItem);
        }

        // m_faceOutline is set here because createWith rejected a null outline when this instance
        // was built.
        APLFaceOutline newFaceOutline = this.m_faceOutline.cloneWith(scaleX, scaleY);


        return APLFaceMakeupInfo.createWith(
                newFaceOutline,
                this.m_styleIdentity,
                newDictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }


    /**
     * 克隆一个 FaceMakeupInfo
     */
    public APLFaceMakeupInfo cloneWithStyleIdentity(APLMakeupAppProvide.APLStyleIdentity newStyleIdentity, MakeupItemDictionary newDictMakeupItems)
    {
        // Keeps the outline and masks and takes both the style identity and the dictionary from
        // the caller; a null dictionary makes it return null.
        return APLFaceMakeupInfo.createWith(
                this.m_faceOutline,
                newStyleIdentity,
                newDictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * Builds a dictionary from the current one and lets pushAndAdjustExclusiveItem place the new
     * item under makeupItemType, which may also adjust other entries. The style identity is set to
     * null.
     */
    public APLFaceMakeupInfo cloneWithUpdateMakeupItem(APLMakeupItem newMakeupItem, APLMakeupItemType makeupItemType) {
        MakeupItemDictionary newDictMakeupItems = new MakeupItemDictionary(m_dictMakeupItems);

        newDictMakeupItems.pushAndAdjustExclusiveItem(newMakeupItem, makeupItemType);

        return APLFaceMakeupInfo.createWith(
                this.m_faceOutline,
                null,
                newDictMakeupItems,
                m_realHairMaskInfo,
                m_originalRealHairMaskInfo,
                m_facePaint2RealHairMaskInfo);
    }

    /**
     * 与另一个 FaceMakeupInfo 比较，得出哪些中间结果可以重用
     */
    public APLMidResultChangeContext createMidResultChangeContextByCompare(APLFaceMakeupInfo otherFaceMakeupInfo) {
        // Expects a non-null other info. Skin results are kept only when the outlines are equal,
        // the skin soften and whiten items match through whetherSameObject, and the foundation
        // intensities match. The wig preview is kept only when the outlines are equal, the hair
        // check allows it and all non-hair items are equal. Key points or the real-hair mask count
        // as modified when the outlines differ, the wig control points differ, or matching
        // real-hair items sit on different masks.
        boolean faceOutlineReusable = m_faceOutline.equals(otherFaceMakeupInfo.faceOutline());
        boolean keyPtsOrRhMaskModified = !faceOutlineReusable;

        // Each following check runs only while the earlier ones passed, so the first mismatch
        // fixes the skin flag at false.
        boolean makeupParamsValid = faceOutlineReusable;

        // 磨皮与美白
        if (makeupParamsValid) {
            APLMakeupItem makeupItem1 = (APLMakeupItem)m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_SkinSoften);
            APLMakeupItem makeupItem2 = (APLMakeupItem)otherFaceMakeupInfo.dictMakeupItems().get(APLMakeupItemType.APLMakeupItemType_SkinSoften);
            makeupParamsValid = APLMakeupItem.whetherSameObject(makeupItem1, makeupItem2);
        }
        if (makeupParamsValid) {
            APLMakeupItem makeupItem1 = (APLMakeupItem)m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_SkinWhiten);
            APLMakeupItem makeupItem2 = (APLMakeupItem)otherFaceMakeupInfo.dictMakeupItems().get(APLMakeupItemType.APLMakeupItemType_SkinWhiten);
            makeupParamsValid = APLMakeupItem.whetherSameObject(makeupItem1, makeupItem2);
        }

        // 底妆
        if (makeupParamsValid) {
            APLMakeupColorItem thisMakeupItem = (APLMakeupColorItem)this.m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Foundation);
            APLMakeupColorItem otherMakeupItem = (APLMakeupColorItem)otherFaceMakeupInfo.dictMakeupItems().get(APLMakeupItemType.APLMakeupItemType_Foundation);
            // Foundation is compared with whetherSameIntensity instead of whetherSameObject.
            makeupParamsValid = APLMakeupColorItem.whetherSameIntensity(thisMakeupItem, otherMakeupItem);
        }

        // 真发与假发，影响部分中间结果
        boolean hairPsdOnlyForPreviewFlag = faceOutlineReusable;
        // Set only when matching real-hair items sit on different real-hair masks. It then drops
        // the wig preview and forces the key-points flag in the result.
        boolean hairParamForRealTimePreviewOnly = false;
        APLMakeupItemType hairItemType = APLMakeupItemType.APLMakeupItemType_Hair;
        APLMakeupHairItem thisMakeupHairItem = (APLMakeupHairItem)(m_dictMakeupItems.get(hairItemType));
        APLMakeupHairItem otherMakeupHairItem = (APLMakeupHairItem)(otherFaceMakeupInfo.dictMakeupItems().get(hairItemType));
        // When the hair items match, a real-hair item is checked against the mask objects. A wig
        // item is checked against its control points, and a change there counts as a key-point
        // change while the wig preview may still be kept.
        if (APLMakeupItem.whetherSameObject(thisMakeupHairItem, otherMakeupHairItem)) {
            if (thisMakeupHairItem != null && thisMakeupHairItem.hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair) {
                if (!APLMakeupItem.whetherSameObject(m_realHairMaskInfo, otherFaceMakeupInfo.realHairMaskInfo())) {
                    hairPsdOnlyForPreviewFlag = false;
                    hairParamForRealTimePreviewOnly = true;
                }
            } else if (thisMakeupHairItem != null && thisMakeupHairItem.hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig) {
                if (!APLMakeupItem.whetherSameObject(thisMakeupHairItem.wigControlPointsInfo(), otherMakeupHairItem.wigControlPointsInfo())) {
                    keyPtsOrRhMaskModified = true;
                }
            }
        } else {
            // 只有双方都是非真发的头发项、且本方为假发时，才保留假发预览中间结果
            if (otherMakeupHairItem == null
                    || otherMakeupHairItem.hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair
                    || thisMakeupHairItem == null
                    || thisMakeupHairItem.hairType() != APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_Wig) {
                // Example: if this side has a wig and the other has real hair, the preview is
                // dropped. If both sides have different wigs, the flag survives to the non-hair
                // check below.
                hairPsdOnlyForPreviewFlag = false;
            }
        }

        // 除头发外的其它化妆参数需一致
        if (hairPsdOnlyForPreviewFlag) {
            // Hair is removed from newly built dictionaries rather than from m_dictMakeupItems.
            // The comparison is HashMap.equals, which needs the same keys and compares values with
            // equals.
            HashMap<APLMakeupItemType, APLMakeupItem> thisDict = new MakeupItemDictionary(m_dictMakeupItems);
            HashMap<APLMakeupItemType, APLMakeupItem> otherDict = new MakeupItemDictionary(otherFaceMakeupInfo.dictMakeupItems());

            thisDict.remove(hairItemType);
            otherDict.remove(hairItemType);

            if (!thisDict.equals(otherDict)) {
                hairPsdOnlyForPreviewFlag = false;
            }
        }

        // 构建返回状态
        APLMidResultChangeContext midResultChangeContext = new APLMidResultChangeContext();
        midResultChangeContext.m_reserveSkinMidResult = makeupParamsValid;
        midResultChangeContext.m_reserveCurWigPrevImageMidResult = hairPsdOnlyForPreviewFlag;
        // The key-points flag combines an outline change, a wig control-point change and a
        // real-hair mask change.
        midResultChangeContext.m_bKeyPtsOrRhMaskModified = keyPtsOrRhMaskModified || hairParamForRealTimePreviewOnly;

        return midResultChangeContext;
    }

    public MakeupItemDictionary dictMakeupItems() {
        return m_dictMakeupItems;
    }

    public APLFaceOutline faceOutline() {
        return m_faceOutline;
    }

    public APLOriginalRealHairMaskInfo facePaint2RealHairMaskInfo() {
        return m_facePaint2RealHairMaskInfo;
    }

    // 按标志过滤化妆参数：只保留皮肤类参数，或移除皮肤类参数
    public MakeupItemDictionary filterFlawlessItemsWithSkinEnhanceFlag(boolean enhanceFlagOnlyReserveSkinParms) {
        // With true, returns a new dictionary with only the skin soften and whiten entries that
        // exist. With false, returns a dictionary built from the current one minus skin soften,
        // skin whiten, FacePaint2 and hair. In both cases a null m_dictMakeupItems gives null.
        MakeupItemDictionary itemDict = null;
        APLMakeupItemType skinEnhanceTypes[] = {
                APLMakeupItemType.APLMakeupItemType_SkinSoften,
                APLMakeupItemType.APLMakeupItemType_SkinWhiten
        };
        int skinEnhanceTypes_count = skinEnhanceTypes.length;
        if (enhanceFlagOnlyReserveSkinParms && m_dictMakeupItems != null) {
            itemDict = new MakeupItemDictionary();
            for (int i = 0; i < skinEnhanceTypes_count; ++i) {
                APLMakeupItemType itemType = skinEnhanceTypes[i];
                APLMakeupItem item = (APLMakeupItem) m_dictMakeupItems.get(itemType);
                if (item != null) {
                    itemDict.put(itemType, item);
                }
            }
        } else if (m_dictMakeupItems != null) {
            itemDict = new MakeupItemDictionary(m_dictMakeupItems);
            for (int i = 0; i < skinEnhanceTypes_count; ++i) {
                itemDict.remove(skinEnhanceTypes[i]);
            }

            // 同时移除 FacePaint2 与头发参数
            APLMakeupItemType noReservePrevMidResultTypes[] = {
                    APLMakeupItemType.APLMakeupItemType_FacePaint2,
                    APLMakeupItemType.APLMakeupItemType_Hair
            };
            int noReservePrevMidResultTypesCount = noReservePrevMidResultTypes.length;
            for (int i = 0; i < noReservePrevMidResultTypesCount; ++i) {
                itemDict.remove(noReservePrevMidResultTypes[i]);
            }
        }

        return itemDict;
    }


    @Override
    public void finalize() throws Throwable {
        // Drops references before Object finalization; it does not call recycle.
        m_dictMakeupItems = null;
        m_faceOutline = null;
        m_realHairMaskInfo = null;
        m_originalRealHairMaskInfo = null;
        m_facePaint2RealHairMaskInfo = null;
        m_styleIdentity = null;
        super.finalize();
    }

    public APLMakeupItem getMakeupItemByItemType(APLMakeupItemType itemType) {
        // Returns null when the dictionary is null or has no entry for the type.
        return m_dictMakeupItems == null ? null : ((APLMakeupItem)m_dictMakeupItems.get(itemType));
    }

    /**
     * 获取假发对应的控制点信息
     */
    public APLWigControlPointsInfo getWigControlPointsInfo() {
        if (m_dictMakeupItems == null) {
            return null;
        }
        APLMakeupHairItem hairItem = (APLMakeupHairItem)(m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair));
        if (hairItem != null) {
            // For any hair type, this returns whatever the hair item reports, which may itself be
            // null.
            return hairItem.wigControlPointsInfo();
        } else {
            return null;
        }
    }

    /**
     * 用所有值进行判断是否进行了美妆操作
     */
    public boolean isMakeupedByCheckAllParam() {
        if (m_dictMakeupItems == null) {
            return false;
        } else {
            // Returns true at the first item whose isValidParam is true; an empty or null
            // dictionary means no makeup.
            for (APLMakeupItem value : m_dictMakeupItems.values()) {
                if (value.isValidParam()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isOriginalStyleIdentity() {
        // A null style identity counts as not original.
        return m_styleIdentity != null && m_styleIdentity.isOriginalStyleIdentity();
    }

    public APLOriginalRealHairMaskInfo originalRealHairMaskInfo() {
        return m_originalRealHairMaskInfo;
    }

    public APLRealHairMaskInfo realHairMaskInfo() {
        return m_realHairMaskInfo;
    }

    public void recycle() {
        // Releases only the three mask infos; the dictionary and outline are untouched. After the
        // public createWith, the real-hair and original masks are one object, so that object
        // receives recycle twice.
        if (m_realHairMaskInfo != null) {
            m_realHairMaskInfo.recycle();
        }
        if (m_originalRealHairMaskInfo != null) {
            m_originalRealHairMaskInfo.recycle();
        }
        if (m_facePaint2RealHairMaskInfo != null) {
            m_facePaint2RealHairMaskInfo.recycle();
        }
    }

    public APLMakeupAppProvide.APLStyleIdentity styleIdentity() {
        return m_styleIdentity;
    }


    /**
     * Not null in an instance built by createWith; the clones that pass it through share it.
     */
    private MakeupItemDictionary m_dictMakeupItems; // 化妆参数 (APLMakeupItemType, APLMakeupItem)
    /**
     * Not null in an instance built by createWith, since createWith rejects a null outline.
     */
    private APLFaceOutline m_faceOutline; // 人脸关键点信息
    /**
     * The public createWith stores a soft-edge mask here, the same object as m_realHairMaskInfo.
     */
    private APLOriginalRealHairMaskInfo m_originalRealHairMaskInfo; // 原始真发mask
    /**
     * Typed as the base class, so cloneWithReplaceRealHairMaskInfo accepts any
     * APLRealHairMaskInfo.
     */
    private APLRealHairMaskInfo m_realHairMaskInfo; // 真发mask

    /**
     * The public createWith puts a separate hard-edge mask here.
     */
    private APLOriginalRealHairMaskInfo m_facePaint2RealHairMaskInfo; // FacePaint2 真发mask

    /**
     * May be null. Most clones reset it to null, while cloneWithReplaceFaceOutline and
     * cloneWithScaleX keep it and cloneWithStyleIdentity sets it.
     */
    private APLMakeupAppProvide.APLStyleIdentity m_styleIdentity; // 风格化标识


    /**
     * Private, so instances come only from createWith.
     */
    private APLFaceMakeupInfo() {

    }
}
