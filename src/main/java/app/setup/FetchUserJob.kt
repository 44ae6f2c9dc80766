/*
 * Shows a loading dialog, fetches the user by id, then either toasts a network error when the
 * result is null or updates the profile with it, and dismisses the dialog afterwards.
 */
package app.setup

import app.session.UserRepository
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.setup.MeFragment
import com.jalsario.smartcam.R

suspend fun MeFragment.fetchUser(userId: Int) {
    val dialog = LoadingDialogFragment()
    DialogUtils.showDialog(childFragmentManager, dialog, "userDialog")
    val user = UserRepository.getUser(userId)
    if (user == null) MiscHelper.getInstance().showToastResource(R.string.net_error)
    else updateUserInfo(user, false)
    DialogUtils.dismissDialog(dialog)
}
