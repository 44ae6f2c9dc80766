/*
 * Base edit session holding the item type and session type set by baseInitWith, the force-makeup
 * and always-default-intensity flags, an optional extra tag, and a weak reference to the data
 * operation delegate. Subclasses reach items and operation records only through dataOperation()
 * and treat its null result as nothing to read or write. The nested interface is the contract the
 * delegate implements.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.APLWigControlPointsInfo;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLMakeupOperationRecordSet;
import arcsoft.pssg.aplmakeupprocess.session.APLMakeupParamFactory;
import arcsoft.pssg.aplmakeupprocess.style.APLStyleParamItemMgr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// MARK: - APLMakeupItemEditSessionImpl
public class APLMakeupItemEditSessionImpl implements APLMakeupItemEditSession {

  // MARK: - APLMakeupItemEditSessionDataOperation
  public interface APLMakeupItemEditSessionDataOperation {
    public boolean isLiveOrPhoto();

    public APLMakeupItem getMakeupItemByItemType(final APLMakeupItemType makeupItemType);
    public boolean setMakeupItem(final APLMakeupItem makeupItem, final APLMakeupItemType forItemType, final boolean isDecideEqualItem);
    public boolean setMakeupItems(final ArrayList<APLMakeupItem> makeupItemList, final ArrayList<APLMakeupItemType> forItemType, final boolean isDecideEqualItem);
    public APLMakeupOperationRecordSet getMakeupOperationRecordSet();

    public ArrayList<RectF> getStickTemplateIdentityRects();
    public APLWigControlPointsInfo getSamplePhotoWigControlPointsInfoByWigTemplateIdentity(String wigItemTemplateIdentity);
    public int[] getCurWigEngineControlPts();
  }

	/*********************************************************************************************************************************************************
	 * Constructor Method.
	 *********************************************************************************************************************************************************/
  public APLMakeupItemEditSessionImpl() {
    // Item type and session type stay null until baseInitWith runs, and the tag counts as
    // unassigned.
    super();
    m_bTagAssigned = false;
    m_bForceMakeup = false;
    m_bAlwaysDefaultIntensity = false;
  }
  /**
   * Must be called before use, because itemType() drives item lookups, tag lookup and default
   * intensity.
   */
  public void baseInitWith(APLMakeupItemType itemType, APLMakeupItemEditSessionType editSessionType) {
    m_itemType = itemType;
    m_sessionType = editSessionType;
  }
  public final void setDelegate(APLMakeupItemEditSessionDataOperation delegate) {
    // The session does not keep the delegate alive. Once it is collected, dataOperation() returns
    // null and every read or write becomes a no-op.
    m_dataOperation = new WeakReference<APLMakeupItemEditSessionDataOperation>(delegate);
  }

	/*********************************************************************************************************************************************************
	 * Public Method of APLMakeupItemEditSession.
	 *********************************************************************************************************************************************************/
  public final APLMakeupItemType getItemType() {
    return m_itemType;
  }
  public final APLMakeupItemEditSessionType getSessionType() {
    return m_sessionType;
  }

  public void setForceMakeup(boolean forceMakeup) {
    m_bForceMakeup = forceMakeup;
  }
  public boolean isForceMakeup() {
    return m_bForceMakeup;
  }

  public void setAlwaysUseDefautlIntensity(boolean isUseDefautlIntensity) {
    m_bAlwaysDefaultIntensity = isUseDefautlIntensity;
  }
  public boolean isAlwaysUseDefautlIntensity() {
    return m_bAlwaysDefaultIntensity;
  }

  public final boolean setExtraTag(String extraTag) {
    // Assigning a tag, even null, stops getExtraTag from reading the tag off the stored item.
    m_currentTag = extraTag;
    m_bTagAssigned = true;
    return true;
  }
  public String getExtraTag() {
    // Lookup order is the assigned tag, then the stored item's tag for this item type, then the
    // unassigned field, which stays null unless setExtraTag ran.
    if (isTagAssigned())
      return m_currentTag;
    final APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null != dataOperation) {
      final APLMakeupItemType makeupItemType = itemType();
      final APLMakeupItem makeupItem = dataOperation.getMakeupItemByItemType(makeupItemType);
      if (null != makeupItem) {
        return makeupItem.extraTag();
      }
    }
    return m_currentTag;
  }	

  /**
   * No-op here. The lipstick union session overrides it to refresh its record.
   */
  public void loadSessionData() {
  }

	/*********************************************************************************************************************************************************
	 * Method Utility.
	 *********************************************************************************************************************************************************/
  public final boolean isTagAssigned() {
    return m_bTagAssigned;
  }
  public final APLMakeupItemType itemType() {
    return m_itemType;
  }
  /**
   * Null when setDelegate was never called or its referent has been collected.
   */
  public final APLMakeupItemEditSessionDataOperation dataOperation() {
    if (null != m_dataOperation) {
      return m_dataOperation.get();
    }
    return null;
  }
  public final APLMakeupParamFactory getMakeupParamFactory() {	
    return APLMakeupParamFactory.sharedInstance();
  }
  public boolean isDecideEqualItem() {
    // The equality decision is simply the inverse of the force-makeup flag.
    return !isForceMakeup();
  }

	/*********************************************************************************************************************************************************
	 * Public Method Utility.
	 *********************************************************************************************************************************************************/
  public int getDefaultIntensityAtIndex(int styleIndex) {
    // The default is looked up by the session's item type and style index in the shared config.
    return APLMakeupConfig.sharedInstance().defaultIntensityConfig.getDefaultIntensityByItemType(m_itemType, styleIndex);
  }
  public int getDefaultIntensity() {
    // Uses style index 0.
    return getDefaultIntensityAtIndex(0);
  }

  public APLMakeupItem getMakeupItemOfOriginalStyle() {
    // Looks up the original-style item for this session's item type in the shared style manager.
    return APLStyleParamItemMgr.sharedInstance().getMakeupItemOfOriginalStyleBy(m_itemType);
  }
	/*********************************************************************************************************************************************************
	 * Member Variables.
	 *********************************************************************************************************************************************************/
  private APLMakeupItemEditSessionType m_sessionType;
  /**
   * Public, so it can be changed directly without going through baseInitWith.
   */
  public APLMakeupItemType m_itemType;

  private boolean m_bTagAssigned;
  private String m_currentTag;

  private boolean m_bForceMakeup;
  private WeakReference<APLMakeupItemEditSessionDataOperation> m_dataOperation;
  private boolean m_bAlwaysDefaultIntensity;
}
