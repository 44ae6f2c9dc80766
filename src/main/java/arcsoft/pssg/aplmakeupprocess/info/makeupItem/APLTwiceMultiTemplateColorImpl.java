/*
 * Holds a contour makeup item made of two maps, lighting and shadow, keyed by contour area, with
 * each entry pairing a template identity with colour parameters. createWith builds fresh maps that
 * drop null entries and entries whose template is invalid (null, empty or "none.ini"), and a side
 * whose input map is null stays null. The clone methods copy the current maps, apply one change
 * and pass the result back through createWith, so that filtering is applied again on every edit.
 * The first tag goes with the lighting side and the second tag with the shadow side, as
 * cloneWithNewTemplateColor shows. The query methods return null or false when a side or an area
 * entry is absent.
 */
package arcsoft.pssg.aplmakeupprocess.info.makeupItem;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLTemplateColorParamImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class APLTwiceMultiTemplateColorImpl extends APLMakeupItem {
	/**
	 * Lighting entries per area; null when the item was created without a lighting map.
	 */
	private HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> m_lightingTCMap;
	private HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> m_shadowTCMap;
	private String m_strSecondTag;

	private APLTwiceMultiTemplateColorImpl() {
	}

	public static APLTwiceMultiTemplateColorImpl createWith(APLMakeupItemType aplMakeupItemType, boolean enabled, String tag, String secondTag, HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> lightingTemplateColor,
			HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> shadowTemplateColor) {
		APLTwiceMultiTemplateColorImpl item = new APLTwiceMultiTemplateColorImpl();
		item.baseInitWith(aplMakeupItemType, enabled, tag);
		if (lightingTemplateColor != null) {
			// A new map is built, so later changes to the caller's map do not affect this item;
			// the entry values themselves are shared by reference.
			item.m_lightingTCMap = new HashMap();
			for (Iterator localIterator = lightingTemplateColor.keySet().iterator(); localIterator.hasNext(); ) {
				APLItemsEditSessionInterface.APLMakeupContourAreaType localAPLMakeupContourAreaType = (APLItemsEditSessionInterface.APLMakeupContourAreaType) localIterator.next();
				APLTemplateColorParamImpl localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) lightingTemplateColor.get(localAPLMakeupContourAreaType);
				// Filtering here means stored entries normally carry a usable template; for
				// example, an entry whose identity is "" or "none.ini" is dropped.
				if ((localAPLTemplateColorParamImpl != null) && (!isInvalidTemplate(localAPLTemplateColorParamImpl.getTemplateIdentity()))) {
					item.m_lightingTCMap.put(localAPLMakeupContourAreaType, localAPLTemplateColorParamImpl);
				}
			}
		}
		if (shadowTemplateColor != null) {
			item.m_shadowTCMap = new HashMap();
			for (Iterator localIterator = shadowTemplateColor.keySet().iterator(); localIterator.hasNext(); ) {
				APLItemsEditSessionInterface.APLMakeupContourAreaType localAPLMakeupContourAreaType = (APLItemsEditSessionInterface.APLMakeupContourAreaType) localIterator.next();
				APLTemplateColorParamImpl localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) shadowTemplateColor.get(localAPLMakeupContourAreaType);
				if ((localAPLTemplateColorParamImpl != null) && (!isInvalidTemplate(localAPLTemplateColorParamImpl.getTemplateIdentity()))) {
					item.m_shadowTCMap.put(localAPLMakeupContourAreaType, localAPLTemplateColorParamImpl);
				}
			}
		}
		item.m_strSecondTag = secondTag;
		return item;
	}

	public static boolean isInvalidTemplate(String templateIdentity) {
		// The null check comes first so that length() and the comparison never see null.
		return (templateIdentity == null) || (templateIdentity.length() == 0) || (whetherSameObject(templateIdentity, "none.ini"));
	}

	public Set<APLItemsEditSessionInterface.APLMakeupContourAreaType> areaTypeKeys(boolean whetherLightingColor) {
		if (whetherLightingColor) {
			if (this.m_lightingTCMap != null) {
				// Returns the map's live key view, not a copy, or null when this side has no map.
				return this.m_lightingTCMap.keySet();
			}
		} else if (this.m_shadowTCMap != null) {
			return this.m_shadowTCMap.keySet();
		}
		return null;
	}

	public APLTwiceMultiTemplateColorImpl cloneWithClearTemplate(boolean whetherLightingColor) {
		// Passing null for the cleared side leaves that side's map null in the clone, while the
		// other side is re-filtered into a new map; the clone is always enabled.
		return createWith(itemType(), true, extraTag(), secondExtraTag(),
				whetherLightingColor ? null : this.m_lightingTCMap, whetherLightingColor ? this.m_shadowTCMap : null);
	}

	public APLTwiceMultiTemplateColorImpl cloneWithNewTemplateColor(boolean whetherLightingColor,
			APLItemsEditSessionInterface.APLMakeupContourAreaType areaType, String templateIdentity, String extraTag,
			APLMakeupColorParamItemImpl colorParamItemImpl) {
		// Both maps are copied, so the clone always has non-null maps (possibly empty) even when
		// this item had none.
		HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> localLightingTCMap = new HashMap();
		if (this.m_lightingTCMap != null) {
			localLightingTCMap.putAll(this.m_lightingTCMap);
		}
		HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> localShadowTCMap = new HashMap();
		if (this.m_shadowTCMap != null) {
			localShadowTCMap.putAll(this.m_shadowTCMap);
		}
		// The new entry is filtered by createWith like any other, so passing "none.ini" or an
		// empty identity removes that area from the chosen side instead of storing it.
		APLTemplateColorParamImpl localAPLTemplateColorParamImpl = APLTemplateColorParamImpl.createWith(templateIdentity, colorParamItemImpl);
		if (whetherLightingColor) {
			localLightingTCMap.put(areaType, localAPLTemplateColorParamImpl);
		} else {
			localShadowTCMap.put(areaType, localAPLTemplateColorParamImpl);
		}
		String localTag1 = extraTag();
		String localTag2 = secondExtraTag();
		// The given tag replaces only the tag of the edited side: the first tag for lighting and
		// the second for shadow.
		if (whetherLightingColor) {
			localTag1 = extraTag;
		} else {
			localTag2 = extraTag;
		}
		// The clone is always enabled, whatever this item's flag was.
		return createWith(itemType(), true, localTag1, localTag2, localLightingTCMap, localShadowTCMap);
	}

	public APLMakeupColorParamItemImpl colorParamItem(boolean whetherLightingColor,
			APLItemsEditSessionInterface.APLMakeupContourAreaType areaType) {
		APLTemplateColorParamImpl localValue = null;
		if (whetherLightingColor) {
			localValue = this.m_lightingTCMap == null ? null : (APLTemplateColorParamImpl) this.m_lightingTCMap.get(areaType);
		} else {
			localValue = this.m_shadowTCMap == null ? null : (APLTemplateColorParamImpl) this.m_shadowTCMap.get(areaType);
		}
		if (localValue != null) {
			// Null is returned both when the side map is missing and when the area has no entry.
			return localValue.getColorParamItem();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		boolean equal = true;
		if (this == obj) {
			return equal;
		}
		equal = false;
		if ((obj != null) && ((obj instanceof APLTwiceMultiTemplateColorImpl))) {
			APLTwiceMultiTemplateColorImpl localValue = (APLTwiceMultiTemplateColorImpl) obj;
			// The maps are compared as whole objects, together with the second tag, after the
			// inherited fields.
			equal = super.equals(localValue);
			if (equal) {
				equal = APLMakeupItem.whetherSameObject(this.m_lightingTCMap, localValue.m_lightingTCMap);
			}
			if (equal) {
				equal = APLMakeupItem.whetherSameObject(this.m_shadowTCMap, localValue.m_shadowTCMap);
			}
			if (equal) {
				equal = APLMakeupItem.whetherSameObject(this.m_strSecondTag, localValue.m_strSecondTag);
			}
		}
		return equal;
	}

	/**
	 * Returns the internal map itself, so callers can change it without going through createWith's
	 * filtering.
	 */
	public HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> getM_lightingTCMap() {
		return this.m_lightingTCMap;
	}

	public HashMap<APLItemsEditSessionInterface.APLMakeupContourAreaType, APLTemplateColorParamImpl> getM_shadowTCMap() {
		return this.m_shadowTCMap;
	}

	public boolean isNormalColor(boolean whetherLightingColor,
			APLItemsEditSessionInterface.APLMakeupContourAreaType areaType) {
		APLMakeupColorParamItemImpl localValue = colorParamItem(whetherLightingColor, areaType);
		// A disabled item reports false even when the area has normal colour parameters.
		if ((isEnabled()) && (localValue != null)) {
			return localValue.isNormalColor();
		}
		return false;
	}

	public boolean isNormalTemplate(boolean whetherLightingColor,
			APLItemsEditSessionInterface.APLMakeupContourAreaType areaType) {
		APLTemplateColorParamImpl localAPLTemplateColorParamImpl = null;
		if (whetherLightingColor) {
			// An absent or empty map leaves the entry null, so the result is false.
			if ((this.m_lightingTCMap != null) && (this.m_lightingTCMap.size() > 0)) {
				localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) this.m_lightingTCMap.get(areaType);
			}
		} else if ((this.m_shadowTCMap != null) && (this.m_shadowTCMap.size() > 0)) {
			localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) this.m_shadowTCMap.get(areaType);
		}
		if (localAPLTemplateColorParamImpl != null) {
			// The template is checked again because the map can be changed through the getters
			// after createWith.
			return !isInvalidTemplate(localAPLTemplateColorParamImpl.getTemplateIdentity());
		}
		return false;
	}

	/**
	 * True as soon as any entry on the chosen side has non-null, valid colour parameters and a
	 * usable template; a disabled item, or an absent or empty map, gives false. Because it returns
	 * on the first match, HashMap iteration order does not affect the result.
	 */
	public boolean isValidItemParam(boolean whetherLightingColor) {
		if (isEnabled()) {
			Iterator localIterator;
			if (whetherLightingColor) {
				if ((this.m_lightingTCMap != null) && (this.m_lightingTCMap.size() > 0)) {
					for (localIterator = this.m_lightingTCMap.values().iterator(); localIterator.hasNext(); ) {
						APLTemplateColorParamImpl localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) localIterator.next();
						if ((localAPLTemplateColorParamImpl != null) && (localAPLTemplateColorParamImpl.getColorParamItem() != null) && (localAPLTemplateColorParamImpl.getColorParamItem().isValidParam())) {

							if (!isInvalidTemplate(localAPLTemplateColorParamImpl.getTemplateIdentity())) {
								return true;
							}
						}
					}
				}
			} else if ((this.m_shadowTCMap != null) && (this.m_shadowTCMap.size() > 0)) {
				for (localIterator = this.m_shadowTCMap.values().iterator(); localIterator.hasNext(); ) {
					APLTemplateColorParamImpl localAPLTemplateColorParamImpl = (APLTemplateColorParamImpl) localIterator.next();
					if ((localAPLTemplateColorParamImpl != null) && (localAPLTemplateColorParamImpl.getColorParamItem() != null) && (localAPLTemplateColorParamImpl.getColorParamItem().isValidParam())) {

						if (!isInvalidTemplate(localAPLTemplateColorParamImpl.getTemplateIdentity())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isValidParam() {
		// The lighting side is checked first, and the shadow side only when lighting has no valid
		// entry.
		return (isValidItemParam(true)) || (isValidItemParam(false));
	}

	public String secondExtraTag() {
		return this.m_strSecondTag;
	}

	public String templateIdentity(boolean whetherLightingColor,
			APLItemsEditSessionInterface.APLMakeupContourAreaType areaType) {
		APLTemplateColorParamImpl localValue = null;
		if (whetherLightingColor) {
			localValue = this.m_lightingTCMap == null ? null : (APLTemplateColorParamImpl) this.m_lightingTCMap.get(areaType);
		} else {
			localValue = this.m_shadowTCMap == null ? null : (APLTemplateColorParamImpl) this.m_shadowTCMap.get(areaType);
		}
		if (localValue != null) {
			// Returns the stored identity, or null when the side map or the area entry is missing.
			return localValue.getTemplateIdentity();
		}
		return null;
	}
}
