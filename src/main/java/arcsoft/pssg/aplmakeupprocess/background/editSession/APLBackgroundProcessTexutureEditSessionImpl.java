/*
 * Edits an image background for one edit item type: the template image, its transparency, and the
 * angle, scale and offset held in the item's parameter object. Each setter reads the stored image
 * item and copies it with one changed field. If no item exists, it creates an enabled item from
 * default parameters instead. It passes the result to the delegate and returns the delegate's
 * answer. Angle, scale and offset setters work relative to the stored values, while image and
 * transparency setters replace them. The source and destination rectangles come straight from the
 * delegate.
 */
package arcsoft.pssg.aplmakeupprocess.background.editSession;

import android.graphics.Point;
import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBGBackgroundImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditSessionType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessTextureItemEditSession;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGImageItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGParam;

public class APLBackgroundProcessTexutureEditSessionImpl extends
		APLBackgroundProcessEditSessionImpl implements
		APLBackgroundProcessTextureItemEditSession {

	public static APLBackgroundProcessTexutureEditSessionImpl createWithType(APLBackgroundProcessEditItemType type) {
		APLBackgroundProcessTexutureEditSessionImpl textureItemEditSession = new APLBackgroundProcessTexutureEditSessionImpl();
		textureItemEditSession.initWithType(type);
		return textureItemEditSession;
	}
	
	/**
	 * The cast is unchecked, so the item stored for this type must be an image item.
	 */
	private APLBGImageItem getMakeuImageItem() {
		APLBGMakeupItem makeupMattingItem = getMakeupItem();
		if (makeupMattingItem != null) {
			return (APLBGImageItem)makeupMattingItem;
		}
		else {
			return null;
		}
	}
	
	@Override
	public boolean clearImage() {
		boolean isSetImage = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			// Clearing keeps the stored item and its placement parameters; only the template image
			// is set to null.
			newMakeupItem = makeuImageItem.cloneWithTextureImage(null);
		}
		else {
			// With nothing stored, clearing still creates an enabled, non-transparent item with
			// default parameters and no image.
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, null, false, APLBGParam.createWithDefualtParam(), null);
		}
		if (newMakeupItem != null) {
			isSetImage = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetImage;
	}

	@Override
	public RectF getDstTextureRect() {
		RectF dstRect = getEditSessonDelegate().getBackgroundDestinationImageRect();
		return dstRect;
	}

	@Override
	public boolean getImageTransparency() {
		boolean isTransparency = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			isTransparency = makeuImageItem.getBackgroundTransparency();
		}
		return isTransparency;
	}

	@Override
	public RectF getOriTextureRect() {
		Point oriSize = getEditSessonDelegate().getBackgroundProcessOriginalImageSize();
		// Spans the whole original image from the origin; for a 1920 by 1080 image it is (0, 0,
		// 1920, 1080).
		RectF oriRect = new RectF(0.0f, 0.0f, oriSize.x, oriSize.y);
		return oriRect;
	}

	@Override
	public float getTextureAngle() {
		// When no item is stored, the getters return angle 0, scale 0, a null offset and a null
		// image, so callers must handle the nulls.
		float angle = 0.0f;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			angle = makeuImageItem.getBackgroundParam().getAngle();
		}
		return angle;
	}

	@Override
	public APLBGBackgroundImage getTextureImage() {
		APLBGBackgroundImage tplImage = null;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			tplImage = makeuImageItem.getBackgroundTemplateImage();
		}
		return tplImage;
	}

	@Override
	public float getTextureScale() {
		float scale = 0.0f;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			scale = makeuImageItem.getBackgroundParam().getScale();
		}
		return scale;
	}

	@Override
	public Point getTextureTranslate() {
		Point offset = null;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			offset = makeuImageItem.getBackgroundParam().getOffset();
		}
		return offset;
	}
	
	public void initWithType(APLBackgroundProcessEditItemType type) {
		super.initWithType(type, APLBackgroundProcessEditSessionType.APLBackgroundProcessEditSessionTypeTexture);
	}

	@Override
	public boolean isValidTexture() {
		// False when no item is stored; otherwise the stored item's own validity.
		boolean isValid = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		if (makeuImageItem != null) {
			isValid = makeuImageItem.isValid();
		}
		return isValid;
	}

	@Override
	public boolean setImageTransparency(boolean isTransparency) {
		boolean isSetTransparency = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			// Transparency is replaced outright, not toggled.
			newMakeupItem = makeuImageItem.cloneWithTransparency(isTransparency);
		}
		else {
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, null, isTransparency, APLBGParam.createWithDefualtParam(), null);
		}
		if (newMakeupItem != null) {
			isSetTransparency = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetTransparency;
	}

	@Override
	public boolean setTextureAngle(float deltaAngle) {
		boolean isSetAngle = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			// Rotation accumulates: a stored angle of 30 and a delta of 15 give 45.
			float newAngle = makeuImageItem.getBackgroundParam().getAngle() + deltaAngle;
			newMakeupItem = makeuImageItem.cloneWithParam(makeuImageItem.getBackgroundParam().clonwWithAngle(newAngle));
		}
		else {
			// With no stored item, the delta becomes the angle itself, replacing the default angle
			// rather than adding to it.
			APLBGParam param = APLBGParam.createWithDefualtParam().clonwWithAngle(deltaAngle);
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, null, false, param, null);
		}
		if (newMakeupItem != null) {
			isSetAngle = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetAngle;
	}

	@Override
	public boolean setTextureImage(APLBGBackgroundImage image) {
		boolean isSetImage = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			// Only the image is replaced; transparency and placement are taken from the stored
			// item.
			newMakeupItem = makeuImageItem.cloneWithTextureImage(image);
		}
		else {
			// A first image gets default placement and is not transparent.
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, image, false, APLBGParam.createWithDefualtParam(), null);
		}
		if (newMakeupItem != null) {
			isSetImage = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetImage;
	}

	@Override
	public boolean setTextureScale(float newScale) {
		boolean isSetScale = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			// The argument is a factor, not a final value: a stored scale of 2.0 and a factor of
			// 1.5 give 3.0.
			newScale = makeuImageItem.getBackgroundParam().getScale() * newScale;
			newMakeupItem = makeuImageItem.cloneWithParam(makeuImageItem.getBackgroundParam().cloneWithScale(newScale));
		}
		else {
			// Without a stored item, the factor itself becomes the scale instead of multiplying
			// the default.
			APLBGParam param = APLBGParam.createWithDefualtParam().cloneWithScale(newScale);
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, null, false, param, null);
		}
		if (newMakeupItem != null) {
			isSetScale = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetScale;
	}

	@Override
	public boolean setTextureTranslate(int deltaX, int deltaY) {
		boolean isSetTranslate = false;
		APLBGImageItem makeuImageItem = getMakeuImageItem();
		APLBGImageItem newMakeupItem = null;
		if (makeuImageItem != null) {
			Point oldPoint = makeuImageItem.getBackgroundParam().getOffset();
			// Offsets add up per axis: a stored (10, 20) with deltas (5, -3) gives (15, 17).
			Point newPoint = new Point(oldPoint.x + deltaX, oldPoint.y + deltaY);
			newMakeupItem = makeuImageItem.cloneWithParam(makeuImageItem.getBackgroundParam().cloneWithOffset(newPoint));
		}
		else {
			// Without a stored item, the deltas become the offset directly.
			Point point = new Point(deltaX, deltaY);
			APLBGParam param = APLBGParam.createWithDefualtParam().cloneWithOffset(point);
			newMakeupItem = APLBGImageItem.createWith(getEditItemType(), true, null, false, param, null);
		}
		if (newMakeupItem != null) {
			isSetTranslate = getEditSessonDelegate().setBackgroundProcessMakeupItemWithType(getEditItemType(), newMakeupItem);
		}
		return isSetTranslate;
	}
	

}
