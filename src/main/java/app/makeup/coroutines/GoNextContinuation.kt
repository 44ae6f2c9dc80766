/*
 * Decides whether the chosen feature needs a face and then rebuilds the makeup session in the
 * shared edit state cached under "photoMakeupContext". That session is built on a clone of the
 * redo manager's current image. Face detection then runs on the default dispatcher, and the code
 * either shows a no-face toast or navigates to the feature selection destination with the
 * feature's id, name and type. The session must be replaced before hasFaceCheck, because detection
 * reads makeupSession.
 */
package app.makeup.coroutines

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.velbelix.MakeupConfigManager
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.NavOptionsHolder
import com.jalsario.business.common.WeakObjectCache
import com.jalsario.business.edit.dao.ControllerItem
import com.jalsario.business.edit.makeup.fragments.PhotoMakeupMainBottomFragment
import com.jalsario.smartcam.R
import app.makeup3.EditSessionState
import feature.FeatureType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PhotoMakeupMainBottomFragment.goNext(item: ControllerItem) {

    // Category 2 always needs a face. Otherwise featureId is matched against FeatureType ordinals,
    // and Filter, Background or an id with no matching ordinal need none; for example, the ordinal
    // of Filter gives false.
    var needFace = if (categoryType != 2) {

        val id = item.featureId
        val t = FeatureType.values().firstOrNull { it.ordinal == id }
        when (t) {
            FeatureType.Filter -> false
            FeatureType.Background -> false
            null -> false
            else -> true
        }

    } else {
        true
    }

    // This stays false when no EditSessionState is cached, so navigation stops whenever a face is
    // needed.
    var checkFace = false
    (WeakObjectCache.map["photoMakeupContext"] as EditSessionState?)?.run {

        val oldImage = redoManager.currentImage
        val newImage = oldImage.cloneRawImg()
        makeupSession?.destroySelf()

        makeupSession = MakeupConfigManager.getInstance().config.makeupFactory()
            .createMakeupSessionWith(newImage, null)


        featureSelectShareImage = newImage

        // another thread
        checkFace = withContext(Dispatchers.Default) { hasFaceCheck() }
    }

    if (needFace) {
        if (!checkFace) {
            MiscHelper.getInstance()
                .showToastResource(R.string.dialog_no_face_title);
            return
        }
    }

    parentFragment?.run {

        val featureId = item.featureId
        val featureName = this@goNext.getString(item.textId)
        // Only category 2 sends a type; every other category passes null.
        val featureType: String? =
            if (categoryType == 2) "medicalCosme" else null
        val data = arrayOf<kotlin.Pair<String, Any?>>(
            "featureId" to featureId,
            "featureName" to featureName,
            "featureType" to featureType
        )
        val clazz = R.id.selectAFeature
        val navOptions = NavOptionsHolder.getNavOptions();
        findNavController()
            .navigate(
                clazz, bundleOf(*data),
                navOptions
            )
    }

}
