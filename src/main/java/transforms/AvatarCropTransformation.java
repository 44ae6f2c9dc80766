package transforms;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * First step of an avatar: scale the photo to fill the target and crop the overflow (Glide
 * CenterCrop), so the circle of {@link AvatarShapeTransformation} is fully covered.
 */
public final class AvatarCropTransformation extends CenterCrop {
}
