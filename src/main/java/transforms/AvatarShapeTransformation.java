package transforms;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Second step of an avatar: cut the image to a circle (Glide CircleCrop).
 */
public final class AvatarShapeTransformation extends CircleCrop {
}
