/*
 * Holds the live makeup item dictionary for one native flawless-face object and turns it into
 * render-ready parameters. Edits arrive through parseStyle, replaceMakeupItems, setMakeupItem or
 * setMakeupItems. Each path that installs items snapshots the dictionary, queues a conversion on
 * one background thread, then notifies the listener. The worker writes four results: the
 * flawless-face object and the 2D sticker parameter under this object's lock, and the 3D
 * face-paint and real-hair parameters under their own monitors. Render-side callers copy these
 * results out under the same locks, and updateParam2Native hands the latest flawless-face object
 * to native code through swapParamObj.
 */
package arcsoft.pssg.engineapi;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.APL2DStickerParam;
import arcsoft.pssg.aplmakeupprocess.APLFaceShapeParameter;
import arcsoft.pssg.aplmakeupprocess.APLFlawlessFaceParam;
import arcsoft.pssg.aplmakeupprocess.APLRealHairParameter;
import arcsoft.pssg.aplmakeupprocess.MakeupItemDictionary;
import arcsoft.pssg.aplmakeupprocess.api.APLHairColor;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.cache.APLLRUCacheObject;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.info.itemEditSession.APLMakeupItemEditSessionImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamHairItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupHairItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLTwiceMultiTemplateColorImpl;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLMakeupOperationRecordSet;
import arcsoft.pssg.aplmakeupprocess.process.APLMakeupItemConverter;
import arcsoft.pssg.aplmakeupprocess.process.APLProcessParamDataCache;
import arcsoft.pssg.aplmakeupprocess.process.processStep.APLProcessStepFlawlessFace;
import arcsoft.pssg.aplmakeupprocess.style.APLStyleParamItemMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class FlawlessParams implements APLMakeupItemEditSessionImpl.APLMakeupItemEditSessionDataOperation {

	/**
	 * Keys looked up in the string map given to parseFeatureInfo.
	 */
	private static final String FEATURE_Deblemish = "Blemishes";
	private static final String FEATURE_SkinSoften = "SoftenSkin";
	private static final String FEATURE_Blush = "Blush";
	private static final String FEATURE_Foundation = "Foundation";
	private static final String FEATURE_EyeShadow = "Shadow";
	private static final String FEATURE_Lipstick = "Lipstick";
	private static final String FEATURE_LipGloss = "Gloss";
	private static final String BAND = "brand";
	private static final String ICON_URL = "iconUrl";
	/**
	 * Latest flawless-face parameters produced by the conversion worker, null when no items are
	 * set; guarded by this.
	 */
	private APLFlawlessFaceParam m_setFlfParamObj;
	/**
	 * Object last accepted by swapParamObj; compared by reference with m_setFlfParamObj to decide
	 * whether native code needs an update.
	 */
	private APLFlawlessFaceParam m_cacheFlfParamObj;
	/**
	 * Real-hair result, guarded by its own monitor; being final, it is only cleared or copied
	 * into, never replaced.
	 */
	private final APLRealHairParameter m_rhHairParamObj;
	/**
	 * 3D face-paint result, guarded by its own monitor in the same way.
	 */
	private final LiveGLAlgThread.FP3DParameter m_fp3dParameterRef;
	/**
	 * 2D sticker result, guarded by this rather than by its own monitor.
	 */
	private final APL2DStickerParam m_2dStickerParamObj;
	public MirrorEngine.MakeupParamsChangedListener m_listerParamsChanged;
	/**
	 * Volatile so other threads see a newly assigned map, though the map's contents are also
	 * edited in place.
	 */
	private volatile MakeupItemDictionary m_dictMakeupItems;
	public volatile boolean m_bRHTexOrImgBuffer;
	/**
	 * Style the dictionary came from; set to null whenever items are edited individually.
	 */
	private APLMakeupAppProvide.APLStyleIdentity m_usingStyleId;
	private APLMakeupOperationRecordSet m_operationRecordSet;
	/**
	 * Item types stripped from each style dictionary that replaceMakeupItems installs.
	 */
	private Set<APLMakeupItemType> m_exceptFeatures;
	/**
	 * Created on first use with a single worker thread, so conversions run one at a time in
	 * submission order.
	 */
	private ExecutorService m_fixedConvertPool;
	private long m_nativeDataObj;


	/**
	 * The field is read once into a local, so a concurrent destroy that nulls it cannot land
	 * between the check and the call.
	 */
	private void notifyParamsChanged() {
		MirrorEngine.MakeupParamsChangedListener listener = m_listerParamsChanged;
		if (null != listener) {
			listener.liveMakeupParamsChanged();
		}
	}


	/**
	 * Returns null when the content provider, the parameter or the activity context is missing, or
	 * when the resource cannot be created. The material path and the object path are both resolved
	 * from the model name.
	 */
	private static FPaint3DStickerRes createFP3DResObject (APLFaceShapeParameter pFp3dParam) {
		FPaint3DStickerRes ret = null;

		APLMakeupAppProvide.APLResContentProvider contentProvider = APLMakeupConfig.sharedInstance().resContentProvider;
		if (null != contentProvider && null != pFp3dParam) {
			String materialPath = contentProvider.getStickerResPathBy(APLMakeupAppProvide.APLResPathType.APLResPathType_FP3D_Material, pFp3dParam.getModelName());
			String objectPath = contentProvider.getStickerResPathBy(APLMakeupAppProvide.APLResPathType.APLResPathType_FP3D_Object, pFp3dParam.getModelName());

			Context context = contentProvider.getActivityContext();
			if (null != context) {
				ret = FPaint3DStickerRes.createWith(context.getAssets(), materialPath, objectPath);
				if (null != ret) {
					ret.setUidString(pFp3dParam.getModelName(), pFp3dParam.getTemplateName());
				}
			}

			if (null != ret && (null == pFp3dParam.getModelName()||
					pFp3dParam.getModelName().length() < 1)) {
				// no model name: drop the vertex data of every material object
				final int rawCoordMtlObjsNum = ret.getCoordsMtlObjsNum();
				for (int id = 0; id < rawCoordMtlObjsNum; id += 1) {
					FPaint3DCoordsMaterial mtlObj = ret.getCoordsMtlObjsByIndex(id);
					if (null != mtlObj) {
						mtlObj.cleanVertex();
					}
				}
			} else if (null != ret &&
					ret.getCoordsMtlObjsNum() > 0) {
				// With a model name, material images come from the cached template for this model,
				// template name and item tag.
				final int rawCoordMtlObjsNum = ret.getCoordsMtlObjsNum();

				ArrayList<String> mtlObjNameArray = new ArrayList<>();
				for (int id = 0; id < rawCoordMtlObjsNum; id += 1) {
					FPaint3DCoordsMaterial mtlObj = ret.getCoordsMtlObjsByIndex(id);
					if (null != mtlObj) {
						mtlObjNameArray.add(mtlObj.getMtlName());
					}
				}

				// Only named materials are listed; an empty list skips the cache lookup entirely.
				if (mtlObjNameArray.size() > 0) {
					APLProcessParamDataCache paramDataCache = APLProcessParamDataCache.sharedInstance();
					APLLRUCacheObject.APLLRUCacheItemFp3dMtlTemplate fp3dMtlTmpl = paramDataCache.loadFp3dMtlTemplateDataBy(pFp3dParam.getModelName(),
							pFp3dParam.getTemplateName(), pFp3dParam.getItemTag(), mtlObjNameArray);

					if (null != fp3dMtlTmpl) {
						for (int id = 0; id < rawCoordMtlObjsNum; id += 1) {
							FPaint3DCoordsMaterial mtlObj = ret.getCoordsMtlObjsByIndex(id);
							// Materials that already hold raw data keep it; only empty ones take
							// the template image, and a name with no template image is left
							// untouched.
							if (null != mtlObj &&
									null == mtlObj.getMtlRawData()) {
								RawImage mtlImg = fp3dMtlTmpl.getMtlImg(mtlObj.getMtlName());
								if (null != mtlImg) {
									mtlObj.setMtlImgData(mtlImg);

									// Cube-texture marking applies only to materials that have
									// just received a template image.
									if (fp3dMtlTmpl.isAsCubeTex(mtlObj.getMtlName())) {
										mtlObj.asCubeTex(true);
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}


	/**
	 * True only for a Hair item whose hair type is real hair and whose colour is normal both by
	 * isNormalColor and by its colour type. Null or any other item type gives false, and the cast
	 * follows the type check.
	 */
	private static boolean isValidRealHairItem(final APLMakeupItem rawItem) {
		boolean ret = false;
		if (null != rawItem && rawItem.itemType() ==
				APLMakeupItemType.APLMakeupItemType_Hair) {
			APLMakeupHairItem hairItem = (APLMakeupHairItem) rawItem;
			if (hairItem.getHairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair
					&& hairItem.isNormalColor()) {
				ret = hairItem.getHairColor().colorType() == APLHairColor.APLHairColorType.APLHairColorType_Normal;
			}
		}
		return ret;
	}


	/**
	 * Native setup runs first with the skin brightness level. The shared result objects are built
	 * here and serve as lock monitors for the object's whole life.
	 */
	public FlawlessParams(int skinBrightLv) {
		objInit(skinBrightLv);
		m_cacheFlfParamObj = null;
		m_setFlfParamObj = null;
		m_operationRecordSet = new APLMakeupOperationRecordSet();
		m_fp3dParameterRef = new LiveGLAlgThread.FP3DParameter();
		m_rhHairParamObj = new APLRealHairParameter();
		m_2dStickerParamObj = new APL2DStickerParam();
		m_listerParamsChanged = null;
		m_bRHTexOrImgBuffer = true;
	}


	/**
	 * Parses and installs a style only when it differs from the one in use. A null style therefore
	 * clears every result through replaceMakeupItems.
	 */
	public void parseStyle(APLMakeupAppProvide.APLStyleIdentity pStyleId, boolean live) {
		if (!APLMakeupItem.whetherSameObject(pStyleId, m_usingStyleId)) {
			MakeupItemDictionary macItmDictObj = null;
			if (null != pStyleId) {
				macItmDictObj = APLStyleParamItemMgr.sharedInstance().parseStyle(pStyleId, live);
			}

			replaceMakeupItems(macItmDictObj, pStyleId);
		}
	}


	public void savePrevParameter() {
		savePrevInfo();
	}


	/**
	 * Replaces the exclusion set rather than extending it, and a null list empties it. The set
	 * affects only later replaceMakeupItems calls, not items already installed.
	 */
	public void setExceptMakeupItems(final ArrayList<APLMakeupItemType> pRefExcItemsArray) {

		if (null != m_exceptFeatures) {
			m_exceptFeatures.clear();
		}

		if (null != pRefExcItemsArray) {
			if (null == m_exceptFeatures) {
				m_exceptFeatures = new HashSet<>();
			}

			for (APLMakeupItemType excItm : pRefExcItemsArray) {
				m_exceptFeatures.add(excItm);
			}
		}
	}


	/**
	 * Installs a copy of the given dictionary, so later edits here do not touch the caller's map.
	 * A null dictionary clears the style, the flawless-face object and all three shared results at
	 * once, each under its guarding lock; otherwise the results are rebuilt on the worker thread.
	 * The listener is notified in both cases.
	 */
	public void replaceMakeupItems(MakeupItemDictionary pRefDictMacItems, APLMakeupAppProvide.APLStyleIdentity pStyleId) {
		// The old map is emptied in place, so anyone still holding it through getCurMakeupItems
		// sees it empty.
		if (null != m_dictMakeupItems) {
			m_dictMakeupItems.clear();
		}

		if (null == pRefDictMacItems) {
			m_usingStyleId = null;
			m_dictMakeupItems = null;
			setFlfParam(null);
			synchronized (m_fp3dParameterRef) {
				m_fp3dParameterRef.clear();
			}
			synchronized (m_rhHairParamObj) {
				m_rhHairParamObj.clear();
			}
			synchronized (this) {
				m_2dStickerParamObj.clear();
			}
		}
		else {
			m_usingStyleId = pStyleId;
			m_dictMakeupItems = new MakeupItemDictionary(pRefDictMacItems);

			if (null != m_exceptFeatures &&
					m_exceptFeatures.size() > 0) {
				for (APLMakeupItemType excItm : m_exceptFeatures) {
					m_dictMakeupItems.remove(excItm);
				}
			}

			// FacePaint2 is always dropped from an installed style, even when the exclusion set
			// does not list it.
			m_dictMakeupItems.remove(APLMakeupItemType.APLMakeupItemType_FacePaint2);

			// Computed from the caller's full dictionary, before exclusions; -1 means no style
			// intensity, so any stored intensity item is removed instead.
			int nStyleIntensity = APLMakeupConfig.sharedInstance().calcStyleIntensityByFeatures(pRefDictMacItems);
			if (-1 != nStyleIntensity) {
				APLMakeupIntensityItem itmStyleIntensity = new APLMakeupIntensityItem();
				itmStyleIntensity.initWithItemType(APLMakeupItemType.APLMakeupItemType_StyleIntensity, true, null, nStyleIntensity);
				m_dictMakeupItems.put(APLMakeupItemType.APLMakeupItemType_StyleIntensity, itmStyleIntensity);
			}
			else {
				m_dictMakeupItems.remove(APLMakeupItemType.APLMakeupItemType_StyleIntensity);
			}

			boolean bRTHItem = isValidRealHairItem(m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair));
			threadUpdateMakeupParam(bRTHItem);
		}

		notifyParamsChanged();
	}

	public synchronized String get2dSticherParam(){
		return m_2dStickerParamObj.getTemplatePath();
	}

	/**
	 * Releases the user data of the object being replaced unless it is the one native code last
	 * accepted; updateParam2Native releases that one when it swaps in a successor.
	 */
	private synchronized void setFlfParam(APLFlawlessFaceParam pRefParam) {
		if (null != m_setFlfParamObj && m_setFlfParamObj != m_cacheFlfParamObj) {
			m_setFlfParamObj.clearUserDataMember();
		}

		m_setFlfParamObj = pRefParam;
	}


	/**
	 * Snapshots the dictionary, so edits made after this call cannot change what the queued
	 * conversion sees; callers reach it only after m_dictMakeupItems is assigned. Each task
	 * converts the flawless-face, 3D face-paint, real-hair and 2D sticker parameters in that
	 * order, storing each under its own lock, so readers may briefly see a mix of old and new
	 * results.
	 */
	private void threadUpdateMakeupParam(final boolean bRTHairItem) {
		final MakeupItemDictionary fnMakeupItems = new MakeupItemDictionary(m_dictMakeupItems);

		final WeakReference<FlawlessParams> fnWS = new WeakReference<>(this);

		if (null == this.m_fixedConvertPool)
		{
			this.m_fixedConvertPool = Executors.newSingleThreadScheduledExecutor();
		}

		this.m_fixedConvertPool.submit(new Runnable() {
			@Override
			public void run() {
				APLFlawlessFaceParam flfParamObj = APLProcessStepFlawlessFace.
						convertFlawlessFaceParam(fnMakeupItems, fnMakeupItems, true);

				// The flawless-face result is stored through the weak reference and skipped once
				// that reference is cleared.
				FlawlessParams thizObj = fnWS.get();
				if (null != thizObj) {
					thizObj.setFlfParam(flfParamObj);
				}

				FPaint3DStickerRes fp3dStickerRes = null;
				final APLFaceShapeParameter refFp3dParam = APLMakeupItemConverter.convertFaceShapeParameter(fnMakeupItems);

				// The sticker resource is built before taking the lock, which keeps file and cache
				// loading outside the section that readers wait on.
				if (null != refFp3dParam){
					fp3dStickerRes = createFP3DResObject(refFp3dParam);
				}

				synchronized (m_fp3dParameterRef) {
					if (null != refFp3dParam) {
						m_fp3dParameterRef.setBy(refFp3dParam.getTemplateImg(),
								refFp3dParam.getIntensity(), fp3dStickerRes);
					}
					else {
						m_fp3dParameterRef.clear();
					}
				}

				//convert hair param
				final APLRealHairParameter macHairParam = APLMakeupItemConverter.
						convertRealHairParameter(fnMakeupItems);

				synchronized (m_rhHairParamObj) {
					if (null != macHairParam) {
						// Copies only when the converted value differs from the stored one, so an
						// unchanged hair setting is not copied again.
						boolean addImg = !APLMakeupItem.whetherSameObject(m_rhHairParamObj, macHairParam);
						if (addImg) {
							m_rhHairParamObj.copyFrom(macHairParam);
						}
					}
					else {
						m_rhHairParamObj.clear();
					}
				}

				final APL2DStickerParam macStickerParam = APLMakeupItemConverter.
						convert2DStickerParamter(fnMakeupItems);
				synchronized (FlawlessParams.this){
					if (null != macStickerParam) {
						boolean addImg = !APLMakeupItem.whetherSameObject(m_2dStickerParamObj, macStickerParam);
						if (addImg) {
							m_2dStickerParamObj.copyFrom(macStickerParam);
						}
					}
					else {
						m_2dStickerParamObj.clear();
					}

				}

				// Drops the task's references to this object and to the snapshot once all four
				// results are stored.
				fnWS.clear();
				fnMakeupItems.clear();
			}
		});
	}


	/**
	 * Copies under the lock the worker writes with, so the caller's buffer never holds a
	 * half-written value.
	 */
	public void getFP3DParams(LiveGLAlgThread.FP3DParameter pRetParamBuff) {
		synchronized (m_fp3dParameterRef) {
			pRetParamBuff.copyFrom(m_fp3dParameterRef);
		}
	}


	public void getRealHairParams(APLRealHairParameter pRetParamBuff)  {
		synchronized (m_rhHairParamObj) {
			pRetParamBuff.copyFrom(m_rhHairParamObj);
		}
	}


	/**
	 * Reflects the latest converted object, not what native code has accepted; updateParam2Native
	 * makes that step.
	 */
	public synchronized boolean isDoFlawlessFace() {
		return (m_setFlfParamObj != null);
	}


	public boolean isDoFPaint3D() {
		synchronized (m_fp3dParameterRef) {
			return m_fp3dParameterRef.hasValidImage();
		}
	}

	/**
	 * True only when a non-empty template path is set.
	 */
	public synchronized boolean isDo2DSticker(){
		boolean ret = true;
		if (null == m_2dStickerParamObj || TextUtils.isEmpty(m_2dStickerParamObj.getTemplatePath())) {
			ret = false;
		}
		return  ret;
	}


	/**
	 * Real hair counts as active only while a colour image is present.
	 */
	public boolean isDoRealHair() {
		synchronized (m_rhHairParamObj) {
			return null != m_rhHairParamObj.colorImage;
		}
	}


	/**
	 * True whenever a dictionary exists, even an empty one.
	 */
	public boolean isDoMakeup() {
		return null != m_dictMakeupItems;
	}


	/**
	 * A copy of the current items; null when there are none.
	 */
	public MakeupItemDictionary cloneCurMakeupItems() {
		// The volatile field is read once, so the null check and the copy use the same map.
		MakeupItemDictionary curItems = m_dictMakeupItems;
		return (null != curItems) ? new MakeupItemDictionary(curItems) : null;
	}

	/**
	 * Returns the live map, not a copy; replaceMakeupItems and destroy clear it in place.
	 */
	public MakeupItemDictionary getCurMakeupItems() {
		return m_dictMakeupItems;
	}


	/**
	 * A hair item is returned only when it is a valid real-hair item; other types come back as
	 * stored, and null comes back when there is no dictionary.
	 */
	@Override
	public APLMakeupItem getMakeupItemByItemType(APLMakeupItemType pGetMItemType)
	{
		APLMakeupItem ret = null;

		if (null != m_dictMakeupItems) {
			APLMakeupItem hrItmObj = m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair);
			if (pGetMItemType != APLMakeupItemType.APLMakeupItemType_Hair ||
					isValidRealHairItem(hrItmObj)) {
				ret = m_dictMakeupItems.get(pGetMItemType);
			}
		}
		return ret;
	}


	public APLMakeupAppProvide.APLStyleIdentity currentStyleIdentity() {
		return m_usingStyleId;
	}


	/**
	 * Items pair by index with pItmTypeArray, which must be at least as long as pMakeupItems. Null
	 * items are skipped, and with bCheckSame so is an item equal to the stored one of its type.
	 * One conversion and one notification follow if anything was added, and the return value says
	 * whether anything was.
	 */
	@Override
	public boolean setMakeupItems(ArrayList<APLMakeupItem> pMakeupItems,
								  ArrayList<APLMakeupItemType> pItmTypeArray,
								  boolean bCheckSame) {
		boolean ret = false;
		int nIndex = -1;

		APLMakeupItem itemObj = null;
		APLMakeupItem itmObjSame = null;
		APLMakeupItem realHairItemObj = null;
		for (APLMakeupItem itemTM : pMakeupItems) {
			++nIndex;

			itemObj = itemTM;

			APLMakeupItemType itmTypeObj = pItmTypeArray.get(nIndex);

			if (null != m_dictMakeupItems && bCheckSame) {
				Object hairItemObj = m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair);
				// Once a valid real-hair item is stored and an incoming item is not one,
				// same-checking is switched off for this and every later item, and the stored hair
				// item is kept for the conversion call.
				if (isValidRealHairItem((APLMakeupItem) hairItemObj) &&
						!isValidRealHairItem(itemObj)) {
					bCheckSame = false;
					realHairItemObj = (APLMakeupItem) hairItemObj;
				}

				if (bCheckSame) {
					itmObjSame = m_dictMakeupItems.get(itmTypeObj);
				}
			}

			boolean addItem = itemObj != null;
			if (addItem && bCheckSame) {
				addItem = !APLMakeupItem.whetherSameObject(itemObj, itmObjSame);
			}

			if (addItem) {
				if (null == m_dictMakeupItems) {
					m_dictMakeupItems = new MakeupItemDictionary();
				}

				ret = true;
				// The dictionary no longer matches a parsed style, so the style id is dropped.
				m_usingStyleId = null;

				m_dictMakeupItems.pushAndAdjustExclusiveItem(itemObj, itmTypeObj);
			}
		}

		if (ret) {
			boolean bRTHItem = isValidRealHairItem(realHairItemObj);

			threadUpdateMakeupParam(bRTHItem);

			notifyParamsChanged();
		}

		return ret;
	}

	/**
	 * For a stored real-hair item, stores a clone whose colour parameters are cleared, or set to
	 * the default when it had none. Other hair types and a missing hair item are left alone. Only
	 * the dictionary changes: no conversion is queued and the listener is not called.
	 */
	public void clearRealHairColor() {
		HashMap<APLMakeupItemType,APLMakeupItem> hashMap = m_dictMakeupItems;
		if (hashMap == null) {
			return;
		}
		APLMakeupHairItem hairItem = (APLMakeupHairItem)m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair);
		if (null != hairItem) {
			if (hairItem.hairType() == APLItemsEditSessionInterface.APLMakeupHairType.APLMakeupHairType_RealHair) {
				APLMakeupColorParamHairItemImpl pHairColorItem = hairItem.colorParamItem();
				pHairColorItem = (pHairColorItem != null) ?pHairColorItem.cloneWithClearColor()
									: APLMakeupColorParamHairItemImpl.createSelfDefault();
				APLMakeupHairItem copyItem = hairItem.cloneWithReplaceColorParamItem(pHairColorItem, null);
				m_dictMakeupItems.put(APLMakeupItemType.APLMakeupItemType_Hair, copyItem);
			}
		}
	}

	/**
	 * Single-item form of setMakeupItems, with the same skipping of null and unchanged items and
	 * the same switch-off of same-checking when a valid real-hair item is stored and the incoming
	 * item is not one. Returns true only when the item was stored.
	 */
	@Override
	public boolean setMakeupItem(APLMakeupItem pMakeupItem,
								 APLMakeupItemType pItemType,
								 boolean bCheckSame) {
		boolean ret = false;
		if (null != m_dictMakeupItems && bCheckSame) {
			Object hairItemObj = m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Hair);
			if (isValidRealHairItem((APLMakeupItem)hairItemObj) &&
					!isValidRealHairItem(pMakeupItem)) {
				bCheckSame = false;
			}
		}

		APLMakeupItem itemObjSame = null;
		if (null != m_dictMakeupItems && bCheckSame) {
			itemObjSame = m_dictMakeupItems.get(pItemType);
		}

		boolean addItem = (pMakeupItem != null);
		if (addItem && bCheckSame) {
			addItem = !APLMakeupItem.whetherSameObject(pMakeupItem, itemObjSame);
		}

		if (addItem) {
			if (null == m_dictMakeupItems) {
				m_dictMakeupItems = new MakeupItemDictionary();
			}

			ret = true;
			m_usingStyleId = null;

			m_dictMakeupItems.pushAndAdjustExclusiveItem(pMakeupItem, pItemType);

			boolean bRTHItem = isValidRealHairItem(pMakeupItem);

			threadUpdateMakeupParam(bRTHItem);

			notifyParamsChanged();
		}

		return ret;
	}

// override delegate methods for APLMakeupItemEditSessionDataOperation
	@Override
	public boolean isLiveOrPhoto() {
		return true;
	}


	/**
	 * This session keeps no wig control points, sample wig info or sticker rects, so these
	 * callbacks return null.
	 */
	@Override
	public int[] getCurWigEngineControlPts() {
		return null;
	}


	@Override
	public APLMakeupOperationRecordSet getMakeupOperationRecordSet() {
		return m_operationRecordSet;
	}


	@Override
	public APLWigControlPointsInfo getSamplePhotoWigControlPointsInfoByWigTemplateIdentity(String
																						   pWigTmplIdentity) {
		return null;
	}

	@Override
	public ArrayList<RectF> getStickTemplateIdentityRects() {
		return null;
	}

	/**
	 * Pushes the latest flawless-face object to native code when it differs by reference from the
	 * cached one, which includes pushing null after items are cleared. On success the old object's
	 * user data is released and the new one becomes the cache. On failure nothing changes, so the
	 * next call retries, and the result is true only when a swap happened.
	 */
	public synchronized boolean updateParam2Native() {
		boolean ret = false;

		if (m_cacheFlfParamObj != m_setFlfParamObj) {
			boolean sswpOk = swapParamObj(m_setFlfParamObj);
			if (sswpOk) {
				if (null != m_cacheFlfParamObj) {
					m_cacheFlfParamObj.clearUserDataMember();
				}

				m_cacheFlfParamObj = m_setFlfParamObj;
				ret = true;
			}
		}

		return ret;
	}


	/**
	 * Forgets the cached object without releasing its user data, so the next updateParam2Native
	 * call pushes m_setFlfParamObj again when it is non-null.
	 */
	public synchronized void clearCacheMakeupParam() {
		if (null != m_cacheFlfParamObj) {
			m_cacheFlfParamObj = null;
		}
	}


	/**
	 * The listener is cleared first so no notification fires during teardown, then native state,
	 * the flawless-face objects, the worker (shutdownNow also interrupts a running conversion) and
	 * the maps go. The finally block clears the three shared results even if an earlier step
	 * throws, without taking their locks.
	 */
	public void destroy() {
		try {
			m_listerParamsChanged = null;

			m_usingStyleId = null;
			objFree();

			if (null != m_cacheFlfParamObj) {
				m_cacheFlfParamObj.clearUserDataMember();
				m_cacheFlfParamObj = null;
			}

			if (null != m_setFlfParamObj) {
				m_setFlfParamObj.clearUserDataMember();
				m_setFlfParamObj = null;
			}

			if (null != m_exceptFeatures) {
				m_exceptFeatures.clear();
				m_exceptFeatures = null;
			}

			if(null != m_fixedConvertPool) {
				m_fixedConvertPool.shutdownNow();
				m_fixedConvertPool = null;
			}

			if (null != m_dictMakeupItems) {
				m_dictMakeupItems.clear();
				m_dictMakeupItems = null;
			}

			if (null != m_operationRecordSet) {
				m_operationRecordSet.clear();
				m_operationRecordSet = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			m_fp3dParameterRef.clear();
			m_rhHairParamObj.clear();
			m_2dStickerParamObj.clear();
		}
	}


	@Override
	public void finalize() {
		destroy();

		try {
			super.finalize();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}


	/**
	 * swapParamObj's result decides whether updateParam2Native replaces its cached object.
	 */
	private native void objInit(int skinBrightLv);


	private native void objFree();


	private native void savePrevInfo();


	private native boolean swapParamObj(final APLFlawlessFaceParam refParam);


	/**
	 * True when a Bronzer item exists and either of its two parameter variants, checked with true
	 * and with false, is valid.
	 */
	public boolean isDoBronzer(){
		if(m_dictMakeupItems != null){
			APLTwiceMultiTemplateColorImpl bronzerItem = (APLTwiceMultiTemplateColorImpl) m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Bronzer);
			if(bronzerItem != null && (bronzerItem.isValidItemParam(true) || bronzerItem.isValidItemParam(false))){
				return true;
			}
		}
		return false;
	}

	public APLTwiceMultiTemplateColorImpl getBronzerItem(){
		return (APLTwiceMultiTemplateColorImpl) m_dictMakeupItems.get(APLMakeupItemType.APLMakeupItemType_Bronzer);
	}

	/**
	 * A template path plus one or more colour levels.
	 */
	public static class Template {
		public List<ColorLevel> colors;
		public String path;

		/**
		 * Expects "path-color_level" followed by optional ",color_level" entries; for example
		 * "b1-0xFF0000_50,0x00FF00_80" gives path "b1" and two levels. Returns null for empty
		 * input, a first entry that does not split into exactly two parts on "-", an empty path,
		 * or when no level parses. Entries that fail to parse are dropped.
		 */
		public static Template parse(String info) {
			if (TextUtils.isEmpty(info)) {
				return null;
			}

			Template t = new Template();
			String[] array = info.split(",");
			String[] s = array[0].split("-");
			if (s.length != 2 || TextUtils.isEmpty(s[0])) {
				return null;
			}
			t.path = s[0];
			t.colors = new ArrayList<ColorLevel>();
			ColorLevel color = ColorLevel.parse(s[1]);
			if (color != null) {
				t.colors.add(color);
			}
			for (int i = 1; i < array.length; ++i) {
				color = ColorLevel.parse(array[i]);
				if (color != null) {
					t.colors.add(color);
				}
			}

			if (t.colors.size() <= 0) {
				return null;
			}
			return t;
		}

	}

	/**
	 * A colour and an intensity level read from a settings string.
	 */
	public static class ColorLevel {
		public int color;
		public int level;

		/**
		 * Parses "color_level"; the colour accepts any Integer.decode form, such as a 0x or #
		 * prefix. A part that fails to parse leaves its field at 0 instead of failing the parse.
		 * For "0x112233_150" the colour becomes 0x332211 and the level is clamped to 100; a
		 * negative level becomes 0. Bits above the low 24 are lost in the swap.
		 */
		public static ColorLevel parse(String info) {
			if (TextUtils.isEmpty(info)) {
				return null;
			}
			ColorLevel instance = new ColorLevel();
			final String[] item = info.split("_");
			if (item.length != 2) {
				return null;
			}
			try {
				instance.color = Integer.decode(item[0]);
			} catch (Exception e) {
			}
			// swap the red and blue channels
			instance.color = (((((instance.color & 0xff)) << 16) | (instance.color & 0xff00)) | ((instance.color & 0xff0000) >> 16));
			try {
				instance.level = Integer.parseInt(item[1]);
			} catch (Exception e) {
			}
			if (instance.level < 0) {
				instance.level = 0;
			} else if (instance.level > 100) {
				instance.level = 100;
			}
			return instance;
		}
	}

	/**
	 * The int fields fall back to 0 and the others stay null when their key is missing or invalid.
	 */
	public static class FeatureInfo {
		public int mDeblemish;
		public int mSkinSoften;
		public Template mBlush;
		public ColorLevel mFoundation;
		public Template mEyeShadow;
		public ColorLevel mLipstick;
		public int mLipGloss;
		public String mBand;
		public String mIconUrl;
	}


	/**
	 * Reads "Blemishes", "SoftenSkin" and "Gloss" as integers, "Blush" and "Shadow" as templates,
	 * "Foundation" and "Lipstick" as colour levels, and copies the brand and icon URL only when
	 * their keys are present. Returns null only for a null map.
	 */
	public static FeatureInfo parseFeatureInfo(HashMap<String, String> featureInfo){
		if (featureInfo == null) {
			return null;
		}
		FeatureInfo f = new FeatureInfo();
		String v = featureInfo.get(FEATURE_Deblemish);
		try {
			// Integer.parseInt throws for null, so a missing key also lands in the fallback.
			f.mDeblemish = Integer.parseInt(v);
		} catch (Exception e) {
			f.mDeblemish = 0;
		}

		v = featureInfo.get(FEATURE_SkinSoften);
		try {
			f.mSkinSoften = Integer.parseInt(v);
		} catch (Exception e) {
			f.mSkinSoften = 0;
		}


		v = featureInfo.get(FEATURE_Blush);
		f.mBlush = Template.parse(v);
		v = featureInfo.get(FEATURE_Foundation);
		f.mFoundation = ColorLevel.parse(v);

		v = featureInfo.get(FEATURE_EyeShadow);
		f.mEyeShadow = Template.parse(v);

		v = featureInfo.get(FEATURE_Lipstick);
		f.mLipstick = ColorLevel.parse(v);

		v = featureInfo.get(FEATURE_LipGloss);
		try {
			f.mLipGloss = Integer.parseInt(v);
		} catch (Exception e) {
			f.mLipGloss = 0;
		}

		if(featureInfo.containsKey("brand"))
			f.mBand = featureInfo.get(BAND);

		if(featureInfo.containsKey(ICON_URL))
			f.mIconUrl = featureInfo.get(ICON_URL);
		return f;
	}

}
