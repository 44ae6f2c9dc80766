/*
 * Treats the lipstick color, lip glitter, gloss, matte and super gloss items as one lip control,
 * reading and writing them through the weakly held data operation delegate from the base session.
 * The chosen lip finish is stored as the selected mode of the LipstickUnion operation record.
 * selectWhichLipItem picks the active finish: first the record's mode, otherwise the first enabled
 * item in a fixed priority, and Stain as the fallback. The color getters and clearColor send
 * Stain, Matte and Gloss to the lipstick item and the other finishes to the glitter item.
 * setColorValue writes a new lipstick color and then passes the intensity for the given lip type
 * to setIntensity.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import static arcsoft.pssg.aplmakeupprocess.DebugAssert.debug_MainThreadCall_Assert;
import static arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupLipType.*;
import static arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType.*;

import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface.APLMakeupLipType;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupColorParamItemImpl;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupLipItem;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLMakeupOperationRecordLipstickUnion;
import arcsoft.pssg.aplmakeupprocess.info.paramOperationRecord.APLMakeupOperationRecordSet;

// MARK: - APLLipstickUnionEditSessionImpl
public class APLLipstickUnionEditSessionImpl extends APLMakeupItemEditSessionImpl implements APLItemsEditSessionInterface.APLLipstickUnionEditSession {

	/*********************************************************************************************************************************************************
	 * Constructor Method.
	 *********************************************************************************************************************************************************/
  private APLLipstickUnionEditSessionImpl() {
    super();
  }
  /**
   * Factory method. The session's own item type is Lipstick, so getLipstickItem and setColorValue
   * use the Lipstick slot. The operation record is kept under the LipstickUnion type
   * instead.
   */
  public static APLLipstickUnionEditSessionImpl createWith() {
    APLLipstickUnionEditSessionImpl editSession = new APLLipstickUnionEditSessionImpl();
    editSession.baseInitWith(APLMakeupItemType.APLMakeupItemType_Lipstick, APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_LipstickUnion);
    return editSession;
  }

	/*********************************************************************************************************************************************************
	 * Private Function Utility Method.
	 *********************************************************************************************************************************************************/
  private APLMakeupIntensityItem getGlossItem() {
    // Like the other item getters, this returns null when setDelegate was never called or the
    // delegate has been collected. The cast assumes the Gloss slot holds an
    // APLMakeupIntensityItem.
    APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null !=dataOperation) {
      return (APLMakeupIntensityItem)dataOperation.getMakeupItemByItemType(APLMakeupItemType_Gloss);
    }
    return null;
  }

  private APLMakeupLipItem getLipGlitterItem() {
    APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null !=dataOperation) {
      return (APLMakeupLipItem)dataOperation.getMakeupItemByItemType(APLMakeupItemType_LipGlitter);
    }
    return null;
  }

  /**
   * Looks up the session's own item type, which createWith sets to Lipstick.
   */
  private APLMakeupColorItem getLipstickItem() {
    final APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null != dataOperation) {
      final APLMakeupItemType itemType = itemType();
      return (APLMakeupColorItem)dataOperation.getMakeupItemByItemType(itemType);
    }
    return null;
  }

  private APLMakeupIntensityItem getMatteItem() {
    APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null !=dataOperation) {
      return (APLMakeupIntensityItem)dataOperation.getMakeupItemByItemType(APLMakeupItemType_LipMatte);
    }
    return null;
  }

  /**
   * The record is keyed by LipstickUnion rather than by itemType(), so this session's records stay
   * apart from plain Lipstick data.
   */
  private APLMakeupOperationRecordLipstickUnion getOperationRecord() {
    final APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null != dataOperation) {
      final APLMakeupItemType lipstickUnionItemType = APLMakeupItemType_LipstickUnion;
      final APLMakeupOperationRecordSet operationRecordSet = dataOperation.getMakeupOperationRecordSet();
      return (APLMakeupOperationRecordLipstickUnion)operationRecordSet.getOperationRecordByItemType(lipstickUnionItemType);
    }
    return null;
  }

  private APLMakeupIntensityItem getSuperGlossItem() {
    APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null !=dataOperation) {
      return (APLMakeupIntensityItem)dataOperation.getMakeupItemByItemType(APLMakeupItemType_SuperGloss);
    }
    return null;
  }

  /**
   * Shimmer and Metallic share the LipGlitter slot. Stain and any other value, including Unknown,
   * map to Lipstick.
   */
  private APLMakeupItemType makeupItemTypeWith(APLMakeupLipType lipType) {
    switch (lipType) {
      case APLMakeupLipTypeShimmer:
        return APLMakeupItemType_LipGlitter;
      case APLMakeupLipTypeStain:
        return APLMakeupItemType_Lipstick;
      case APLMakeupLipTypeMetallic:
        return APLMakeupItemType_LipGlitter;
      case APLMakeupLipTypeMatte:
        return APLMakeupItemType_LipMatte;
      case APLMakeupLipTypeGloss:
        return APLMakeupItemType_Gloss;
      case APLMakeupLipTypeSupperGloss:
        return APLMakeupItemType_SuperGloss;
      default:
        break;
    }
    return APLMakeupItemType_Lipstick;
  }

	/*********************************************************************************************************************************************************
	 * Lipstick Union related Method.
	 *********************************************************************************************************************************************************/
  public boolean clearColor() {
    debug_MainThreadCall_Assert();
    final APLMakeupLipType lipType = selectWhichLipItem(true);
    APLMakeupColorItem item = null;
    // Stain, Matte and Gloss clear the lipstick color. Every other finish, SuperGloss included,
    // clears the glitter item instead.
    if (lipType == APLMakeupLipTypeStain || lipType == APLMakeupLipTypeMatte || lipType == APLMakeupLipTypeGloss) {
      final APLMakeupColorItem baseItem = getLipstickItem();
      // Only an item that currently holds a normal color is cleared. Otherwise item stays null and
      // the method returns false without writing anything.
      if (null != baseItem && baseItem.isNormalColor()) {
        item = baseItem.cloneWithClearColor();
      }
    } else {
      final APLMakeupLipItem baseItem = getLipGlitterItem();
      if (null != baseItem && baseItem.isNormalColor()) {
        item = (APLMakeupColorItem)baseItem.cloneWithClearColor();
      }
    }
    if (null != item) {
      final APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
      if (null != dataOperation) {
        // The cleared clone goes back to the slot of the item it was cloned from.
        final APLMakeupItemType itemType = item.itemType();
        final boolean decideEqualItem = isDecideEqualItem();
        return dataOperation.setMakeupItem(item, itemType, decideEqualItem);
      }
    }
    return false;
  }

  public int getColorValue() {
    debug_MainThreadCall_Assert();
    final APLMakeupLipType lipType = selectWhichLipItem(true);
    if (lipType == APLMakeupLipTypeStain || lipType == APLMakeupLipTypeMatte || lipType == APLMakeupLipTypeGloss) {
      final APLMakeupColorItem lipstickItem = getLipstickItem();
      if (null != lipstickItem) {
        return lipstickItem.getColorValue();
      }
    } else {
      final APLMakeupLipItem lipGlitterItem = getLipGlitterItem();
      if (null != lipGlitterItem) {
        return lipGlitterItem.getColorValue();
      }
    }
    // Returns 0 when the item for the chosen finish is missing or no delegate is set.
    return 0;
  }

  public int getIntensity(APLMakeupLipType lipType ) {
    debug_MainThreadCall_Assert();
    switch (lipType) {
      case APLMakeupLipTypeShimmer:
      case APLMakeupLipTypeMetallic:
      case APLMakeupLipTypeStain:
      case APLMakeupLipTypeUnknown:
        // Stain and Unknown read the lipstick intensity first and fall through to the glitter item
        // only when the lipstick item is missing. Shimmer and Metallic go straight to the glitter
        // item.
        if ((lipType == APLMakeupLipTypeStain) || (lipType == APLMakeupLipTypeUnknown)) {
          final APLMakeupColorItem lipstickItem = getLipstickItem();
          if (null != lipstickItem) {
            return lipstickItem.getIntensity();
          }
        }
        final APLMakeupLipItem lipGlitterItem = getLipGlitterItem();
        if (null != lipGlitterItem) {
          return lipGlitterItem.getIntensity();
        }
        break;
      case APLMakeupLipTypeMatte:
        final APLMakeupIntensityItem matteItem = getMatteItem();
        if (null != matteItem) {
          return matteItem.getIntensity();
        }
        break;
      case APLMakeupLipTypeGloss:
        final APLMakeupIntensityItem glossItem = getGlossItem();
        if (null != glossItem) {
          return glossItem.getIntensity();
        }
        break;
      case APLMakeupLipTypeSupperGloss:
        final APLMakeupIntensityItem supperGlossItem = getSuperGlossItem();
        if (null != supperGlossItem) {
          return supperGlossItem.getIntensity();
        }
        break;
      default:
        break;
    }
    // The fallback comes from the config for the session's item type, which is Lipstick, even when
    // the missing item was matte, gloss or super gloss.
    return getDefaultIntensity();
  }

  public boolean isNormalColor() {
    debug_MainThreadCall_Assert();
    final APLMakeupLipType lipType = selectWhichLipItem(true);
    if (lipType == APLMakeupLipTypeStain || lipType == APLMakeupLipTypeMatte || lipType == APLMakeupLipTypeGloss) {
      final APLMakeupColorItem lipstickItem = getLipstickItem();
      if (null != lipstickItem) {
        return lipstickItem.isNormalColor();
      }
    } else {
      final APLMakeupLipItem lipGlitterItem = getLipGlitterItem();
      if (null != lipGlitterItem) {
        return lipGlitterItem.isNormalColor();
      }
    }
    // Returns false when the item for the chosen finish is missing.
    return false;
  }
  
  public void loadSessionData() {
	final APLMakeupOperationRecordLipstickUnion operationRecord = getOperationRecord();
	if (null != operationRecord) {
      // Passing false ignores the stored mode, so the record is overwritten with the finish
      // inferred from which items are enabled.
      operationRecord.setSelectedMode(selectWhichLipItem(false));
	}
  }
  
  public APLMakeupLipType selectWhichLipItem(boolean isUseRecordMode) {
    APLMakeupLipType selectedLipType = APLMakeupLipTypeStain ;

    // try operation record
    final APLMakeupOperationRecordLipstickUnion operationRecord = getOperationRecord();
    if (isUseRecordMode && null != operationRecord)
    {
      // The stored mode is returned only if it is one of the six concrete finishes. Unknown or any
      // other value falls through to inspecting the items.
      selectedLipType = operationRecord.getSelectedMode();
      switch (selectedLipType) {
        case APLMakeupLipTypeShimmer:
        case APLMakeupLipTypeMetallic:
        case APLMakeupLipTypeStain:
        case APLMakeupLipTypeMatte:
        case APLMakeupLipTypeGloss:
        case APLMakeupLipTypeSupperGloss:
          return  selectedLipType ;
        default:
          break;
      }
    }

    // use Type Priority  Shimmer > Metallic > Gloss > Matte > SuperGloss
    do {
      // use glitter item
      final APLMakeupLipItem lipGlitterItem = getLipGlitterItem();
      // Inside do/while(false), each break stops at the first enabled item. The order checked is
      // glitter, then gloss, then matte, then super gloss.
      if (null != lipGlitterItem && lipGlitterItem.isEnabled()) {
        final APLMakeupLipType lipItemLipType = lipGlitterItem.getLipType();
        // Any glitter lip type other than Shimmer is reported as Metallic.
        selectedLipType = (lipItemLipType == APLMakeupLipTypeShimmer) ? APLMakeupLipTypeShimmer : APLMakeupLipTypeMetallic;
        break;
      }

      // use gloss item
      final APLMakeupItem glossItem = getGlossItem();
      if (null != glossItem && glossItem.isEnabled()) {
        selectedLipType = APLMakeupLipTypeGloss;
        break;
      }

      // use matte item
      final APLMakeupItem matteItem = getMatteItem();
      if (null != matteItem && matteItem.isEnabled()) {
        selectedLipType = APLMakeupLipTypeMatte;
        break;
      }

      // use superGloss item
      final APLMakeupItem superGlossItem = getSuperGlossItem();
      if (null != superGlossItem && superGlossItem.isEnabled()) {
        selectedLipType = APLMakeupLipTypeSupperGloss;
        break;
      }
    } while (false);

    // Reached when the record held Unknown and no item was enabled. For example, a record mode of
    // Unknown with all four items disabled returns Stain.
    if (selectedLipType == APLMakeupLipTypeUnknown) {
      selectedLipType = APLMakeupLipTypeStain;
    }
    return selectedLipType;
  }

  public boolean setColorValue(APLMakeupLipType lipType, int value ) {
    debug_MainThreadCall_Assert();

    final String extraTag = getExtraTag();
    final APLMakeupColorItem lipstickItem = getLipstickItem();
    final APLMakeupOperationRecordLipstickUnion operationRecord = getOperationRecord();

    // Intensity for the new color: the current lipstick intensity if it holds a normal color, else
    // the record's intensity, else the default intensity, which is then saved into the record. For
    // example, a cleared lipstick with a record value of 40 gives 40.
    int intensityValue = 0;
    if (null != lipstickItem && lipstickItem.isNormalColor())
    {
      intensityValue = lipstickItem.getIntensity();
    }
    // A lipstick intensity of exactly 0 is treated like a missing value and also falls through to
    // the record.
    if (intensityValue == 0 && null != operationRecord) {
      final Integer recordIntensityNumber = operationRecord.getIntensityNumber();
      if (null == recordIntensityNumber) {
        intensityValue = getDefaultIntensity();
        operationRecord.setIntensity(intensityValue);
      } else {
        intensityValue = recordIntensityNumber;
      }
    }

    // This flag overrides every value chosen above.
    if (isAlwaysUseDefautlIntensity())
    {
      intensityValue = getDefaultIntensity();
    }

    APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    boolean setSuccess = false;
    // The new color item is always created enabled and stored in the session's Lipstick slot.
    APLMakeupColorItem makeupItem = getMakeupParamFactory().createMakeupColorItem(itemType(), true, extraTag, value, intensityValue) ;
    if (null != dataOperation && null!= makeupItem) {
      setSuccess = dataOperation.setMakeupItem(makeupItem, itemType(), isDecideEqualItem());

      // Re-applies the current intensity of the requested finish. For Shimmer or Metallic, this
      // rebuilds the glitter item from the lipstick color just written.
      final int lipTypeIntensity = getIntensity(lipType);
      setIntensity(lipType, lipTypeIntensity);

      // This runs after setIntensity, which may have stored lipType as the mode, so after a
      // successful write the record's mode ends as Stain.
      if (setSuccess && null != operationRecord) {
        operationRecord.setSelectedMode(APLMakeupLipTypeStain);
      }
    }

    return setSuccess;
  }

  /**
   * Builds the item for the requested finish with the given intensity, writes it to that finish's
   * slot, and on success records the mode and, for lipstick and glitter only, the intensity. It
   * returns false when no item could be built or no delegate is set.
   */
  public boolean setIntensity(APLMakeupLipType lipType, int intensity) {
    final APLMakeupOperationRecordLipstickUnion operationRecord = getOperationRecord();

    boolean isDecideEqualItem = isDecideEqualItem();
    APLMakeupItem makeupItem = null;
    APLMakeupItemType makeupItemType = APLMakeupItemType_Lipstick;
    boolean updateSpecialRecored = false;
    boolean isIntensityMode = false;

    switch (lipType) {
      case APLMakeupLipTypeShimmer:
      case APLMakeupLipTypeMetallic:
        makeupItemType = makeupItemTypeWith(lipType);
        final APLMakeupColorItem lipstickColorItem = getLipstickItem();
        if (null != lipstickColorItem) {
          // The glitter item copies the lipstick's color parameters at the new intensity. Without
          // a lipstick item, makeupItem stays null and the call returns false.
          makeupItem = APLMakeupLipItem.createWith(makeupItemType, true, lipType, lipstickColorItem.colorParamItem().cloneWithIntensity(intensity));
        }
        // The equality check is kept only when this finish is already the selected one. Forced
        // makeup always disables it.
        isDecideEqualItem = selectWhichLipItem(true) == lipType;
        if (isForceMakeup()) {
          isDecideEqualItem = false;
        }
        updateSpecialRecored = true;
        isIntensityMode = true;
        break;
      case APLMakeupLipTypeStain:
      case APLMakeupLipTypeUnknown:
      {
        final APLMakeupColorItem lipstickItem = getLipstickItem();
        // The lipstick is cloned with the new intensity only when it holds a normal color.
        if (null != lipstickItem && lipstickItem.isNormalColor()) {
          makeupItem = lipstickItem.cloneWithIntensity(intensity);
          isIntensityMode = true;
        }
        // For Stain without a usable lipstick, a clear-color lipstick item is written instead. For
        // Unknown, nothing is written and the call returns false.
        if ((null == makeupItem) && (lipType == APLMakeupLipTypeStain)) {
          final APLMakeupColorParamItemImpl colorParamItem = new APLMakeupColorParamItemImpl();
          colorParamItem.initWithClearColor();
          makeupItem = APLMakeupColorItem.createWith(itemType(), true, getExtraTag(), colorParamItem);
        }
        // special flag only for stain
        updateSpecialRecored = (lipType == APLMakeupLipTypeStain);
        // Stain and Unknown writes always skip the equality check.
        isDecideEqualItem = false;
        break;
      }
      case APLMakeupLipTypeMatte:
      case APLMakeupLipTypeGloss:
      case APLMakeupLipTypeSupperGloss: {
        makeupItemType = makeupItemTypeWith(lipType);
        // Matte, gloss and super gloss are intensity-only items built fresh, so they do not depend
        // on the lipstick item existing.
        makeupItem = new APLMakeupIntensityItem();
        ((APLMakeupIntensityItem)makeupItem).initWithItemType(makeupItemType,true,getExtraTag(),intensity);
        isDecideEqualItem = selectWhichLipItem(true) == lipType;
        if (isForceMakeup()) {
          isDecideEqualItem = false;
        }
        updateSpecialRecored = true;
        // False here keeps the record's intensity tied to the lipstick and glitter values, so
        // setColorValue does not pick up a matte or gloss intensity.
        isIntensityMode = false;
      } break;
      default:
        break;
    }

    final APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
    if (null != makeupItem && null != dataOperation) {
      // The special flag is set for every branch that builds an item except Unknown.
      makeupItem.setRTSpecialFlag(updateSpecialRecored);
      final boolean setSuccess = dataOperation.setMakeupItem(makeupItem, makeupItemType, isDecideEqualItem);
      if (setSuccess && null != operationRecord) {
        // The mode is stored on every successful write, but the intensity only in intensity mode.
        if (isIntensityMode)
          operationRecord.setIntensity(intensity);
        operationRecord.setSelectedMode(lipType);
      }
      return setSuccess;
    }
    return false;
  }
}
