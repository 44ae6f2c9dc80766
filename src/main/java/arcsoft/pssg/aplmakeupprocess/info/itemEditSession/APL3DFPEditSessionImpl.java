/*
 * Edits the face-shape item behind a 3D face paint session. Each read fetches the current item
 * from the session's data operation. Each change builds a replacement item and submits it through
 * setMakeupItem: either a clone with the model or template emptied, or a new item that carries the
 * other identity over. Nothing is cached here, so every call sees what the data operation holds at
 * that moment. Reads give 0, null or false when there is no data operation or no item, and the
 * clear and set methods give false in that case.
 */
package arcsoft.pssg.aplmakeupprocess.info.itemEditSession;

import arcsoft.pssg.aplmakeupprocess.DebugAssert;
import arcsoft.pssg.aplmakeupprocess.api.APLItemsEditSessionInterface;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemEditSession;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupItemType;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupFaceShapeItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupIntensityItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupItem;
import arcsoft.pssg.aplmakeupprocess.info.makeupItem.APLMakeupTemplateIntensityItem;

public class APL3DFPEditSessionImpl extends APLMakeupItemEditSessionImpl implements APLItemsEditSessionInterface.APL3DFacePaintEditSession {

    private APL3DFPEditSessionImpl(){ }
    /**
     * The constructor is private, so this factory is the way to get a session. It fixes the item
     * type to face shape and the session type to 3D face paint, and getMakeupItem relies on that
     * type through itemType().
     */
    public static APL3DFPEditSessionImpl createWith() {

        APL3DFPEditSessionImpl newInfo = new APL3DFPEditSessionImpl();
        newInfo.baseInitWith(APLMakeupItemType.APLMakeupItemType_FaceShape, APLMakeupItemEditSession.APLMakeupItemEditSessionType.APLMakeupItemEditSessionType_3DFacePaint);
        return newInfo;
    }
    /**
     * Looks up the stored item for this session's item type and casts it to a face-shape item.
     * Returns null when there is no data operation or no stored item. The cast expects the item
     * stored for this type to be a face-shape item.
     */
    private APLMakeupFaceShapeItem getMakeupItem() {

        Object makeupDataHandle = dataOperation();
        APLMakeupItem item = null;

        if(makeupDataHandle != null) {

            item = ((APLMakeupItemEditSessionDataOperation)makeupDataHandle).
                    getMakeupItemByItemType(itemType());
        }
        return (APLMakeupFaceShapeItem)item;
    }


    /**
     * Empties model and template together when either one is set. The model check goes through
     * isNormalModel, which reads the item a second time. Returns the result of setMakeupItem, or
     * false when nothing was set or there is no data operation.
     */
    public boolean clearModelTemplate() {

        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        APLMakeupFaceShapeItem _3DFacePaintItem = null;

        if(_3DFacePaintData != null && (_3DFacePaintData.isNormalTemplate() || isNormalModel())) {

            _3DFacePaintItem = _3DFacePaintData.cloneWithEmptyModelTemplate();

        }

        if(_3DFacePaintItem != null) {

            APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
            if(dataOperation != null) {
                return dataOperation.setMakeupItem(_3DFacePaintItem, itemType(), isDecideEqualItem());
            }
        }

        return false;
    }

    /**
     * Unlike clearModelTemplate, this acts only when the template is set. A set model with no
     * template leaves the item unchanged and returns false.
     */
    @Override // clear template
    public boolean clearTemplate() {

        DebugAssert.debug_MainThreadCall_Assert();
        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        APLMakeupFaceShapeItem _3DFacePaintItem = null;

        if(_3DFacePaintData != null && _3DFacePaintData.isNormalTemplate()) {

            _3DFacePaintItem = _3DFacePaintData.cloneWithEmptyTemplate();

        }

        if(_3DFacePaintItem != null) {

            APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
            if(dataOperation != null) {
                return dataOperation.setMakeupItem(_3DFacePaintItem, itemType(), isDecideEqualItem());
            }
        }
        return false;
    }

    public int getIntensity() {

        DebugAssert.debug_MainThreadCall_Assert();
        APLMakeupIntensityItem _3DFacePaintData = getMakeupItem();
        // Gives 0 when no item is stored, so a reading of 0 cannot tell an empty session from a
        // zero intensity.
        return (_3DFacePaintData != null) ? _3DFacePaintData.getIntensity() : 0;
    }

    public String getModelIdentity() {
        /* step 1: get makeup param item */
        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        /*  step 2: return face shape identity */
        return (_3DFacePaintData != null) ? _3DFacePaintData.modelIdentity() : null;

    }


    @Override
    public String getTemplateIdentity()
    {
        DebugAssert.debug_MainThreadCall_Assert();

        /* step 1: get makeup param item */
        APLMakeupTemplateIntensityItem _3DFacePaintData = getMakeupItem();

        /*  step 2: return template identity */
        return (_3DFacePaintData != null) ? _3DFacePaintData.getTemplateIdentity() : null;
    }

    /**
     * A model counts as set only when its identity is non-null and non-empty. A missing item also
     * gives false.
     */
    public boolean isNormalModel() {

        //   step 1: get makeup param item
        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        if (_3DFacePaintData == null)
            return false;

        //   step 2: check face shape identity
        String identity = _3DFacePaintData.modelIdentity();
        return (identity != null && identity.length() > 0);
    }

    @Override
    public boolean isNormalTemplate() {

        DebugAssert.debug_MainThreadCall_Assert();
        APLMakeupTemplateIntensityItem _3DFacePaintData = getMakeupItem();
        return (_3DFacePaintData != null) ? _3DFacePaintData.isNormalTemplate() : false;

    }

    public boolean setIntensity(int intensity) {
        return false;
    }

    /**
     * Replaces the whole item rather than editing it. The new item keeps the old template identity
     * and the extra tag and is created enabled. It takes the default intensity, so an earlier
     * intensity is not carried over. With no current item the template identity is null.
     */
    public boolean setModelIdentity(String modelIdentity) {

        DebugAssert.debug_MainThreadCall_Assert();
        // step 1: get extra tag
        String extra = getExtraTag();

        // step 2: get old template identity
        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        String templateIdentity = (_3DFacePaintData != null) ? _3DFacePaintData.getTemplateIdentity() : null;

        // step 3:  get default intensity
        int intensity = getDefaultIntensity();

        // step 4: create new 3d face paint item
        APLMakeupFaceShapeItem _3DFacePaintItem =  APLMakeupFaceShapeItem.createWith(modelIdentity, Boolean.valueOf(true), extra, templateIdentity, intensity);

        // step 5: submit _3DFacePaintItem
        if(_3DFacePaintItem != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
            if(dataOperation != null)
                return dataOperation.setMakeupItem(_3DFacePaintItem, itemType(), isDecideEqualItem());
        }

        return false;

    }
    /**
     * Mirror of setModelIdentity. It keeps the current model identity (null if there is no item),
     * sets the given template identity, and also resets intensity to the default.
     */
    public boolean setTemplateIdentity(String templateIdentity) {

        DebugAssert.debug_MainThreadCall_Assert();
        // step 1: get extra tag
        String extra = getExtraTag();

        // step 2: get old model identity
        APLMakeupFaceShapeItem _3DFacePaintData = getMakeupItem();
        String modelIdentity = (_3DFacePaintData != null) ? _3DFacePaintData.modelIdentity() : null;

        // step 3:  get default intensity
        int intensity = getDefaultIntensity();

        // step 4: create new 3d face paint item
        APLMakeupFaceShapeItem _3DFacePaintItem =  APLMakeupFaceShapeItem.createWith(modelIdentity, Boolean.valueOf(true), extra, templateIdentity, intensity);

        // step 5: submit _3DFacePaintItem
        if(_3DFacePaintItem != null) {
            APLMakeupItemEditSessionDataOperation dataOperation = dataOperation();
            if(dataOperation != null)
                return dataOperation.setMakeupItem(_3DFacePaintItem, itemType(), isDecideEqualItem());
        }

        return false;

    }

}
