/*
 * Reads and writes one integer intensity for a single edit item type, while the delegate keeps the
 * item itself. A write copies the stored intensity item with the new value, or creates an enabled
 * one if none is stored. The delegate then stores the result and reports success.
 */
package arcsoft.pssg.aplmakeupprocess.background.editSession;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditSessionType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessIntensityItemEditSession;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGIntensityItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;

public class APLBackgroundProcessIntensityEditSessionImpl extends
		APLBackgroundProcessEditSessionImpl implements
		APLBackgroundProcessIntensityItemEditSession {

	public static APLBackgroundProcessIntensityEditSessionImpl createWithType(APLBackgroundProcessEditItemType type) {
		APLBackgroundProcessIntensityEditSessionImpl intensityItemEditSession = new APLBackgroundProcessIntensityEditSessionImpl();
		intensityItemEditSession.initWithType(type);
		return intensityItemEditSession;
	}
	
	/**
	 * The cast is unchecked, so the item stored for this type must be an intensity item.
	 */
	private APLBGIntensityItem getMakeuIntensityItem() {
		APLBGMakeupItem makeupIntensityItem = getMakeupItem();
		if (makeupIntensityItem != null) {
			return (APLBGIntensityItem)makeupIntensityItem;
		}
		else {
			return null;
		}
	}

	@Override
	public int getIntensityValue() {
		// Zero when no item is stored for this type.
		int intensity = 0;
		APLBGIntensityItem makeupIntensityItem = getMakeuIntensityItem();
		if (makeupIntensityItem != null) {
			intensity = makeupIntensityItem.getMakeupIntensity();
		}
		return intensity;
	}
	
	public void initWithType(APLBackgroundProcessEditItemType type) {
		super.initWithType(type, APLBackgroundProcessEditSessionType.APLBackgroundProcessEditSessionTypeIntensity);
	}
	
	@Override
	public boolean setIntensityValue(int intensity) {
		boolean isSetIntensity = false;
		APLBGIntensityItem makeupItem = getMakeuIntensityItem();
		APLBGIntensityItem newMakeupItem = null;
		if (makeupItem != null) {
			// Sets the value outright rather than adding to it: a stored 40 followed by
			// setIntensityValue(70) gives 70.
			newMakeupItem = makeupItem.cloneWithIntensity(intensity);
		}
		else {
			newMakeupItem = APLBGIntensityItem.createWithType(getEditItemType(), true, intensity);
		}
		
		if (newMakeupItem != null) {
			isSetIntensity = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetIntensity;
		
	}

}
