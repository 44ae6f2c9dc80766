/*
 * Shows the settings screen: links to the privacy and service pages, the about and feedback
 * screens, and account-deletion and sign-out rows that are wired up only for a signed-in user.
 * Clicks from every row reach the single onClick, which branches on the view id. The delete and
 * sign-out rows first open a confirmation dialog whose OK button is a DialogClickHandler holding
 * this fragment. invokeLogout runs the account request on the IO dispatcher while a loading dialog
 * is shown, then signs the user out and updates the views stored in onViewCreated, so it must only
 * run after that method has set them.
 */
package com.jalsario.business.account.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.LeafActivity
import com.jalsario.business.common.LoadingDialogFragment
import com.jalsario.business.common.MiscHelper
import com.jalsario.business.common.Result
import com.jalsario.business.common.NavigationKt.openWebPage
import com.jalsario.business.common.views.SettingItemView
import com.jalsario.business.edit.test.SpecimenFragment
import com.jalsario.business.tools.HttpRequest
import com.jalsario.smartcam.R
import app.makeup3.PaletteHelper
import app.profile.DialogClickHandler
import app.profile.DismissClickHandler
import app.profile.PaletteFilters as PaletteFilter
import app.session.UserSessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.toHexString
import java.io.File

class SettingFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onViewCreated and read later by invokeLogout, which hides it after a successful
     * delete. Because it is lateinit, reading it before onViewCreated throws.
     */
    lateinit var accountDeleteView: SettingItemView
    lateinit var logoutBtn: TextView
    companion object {
        const val INITIAL_VALUE = 0
    }
    /**
     * A null view, or an id not listed below, matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.titleLeftBack -> goBack()
            R.id.privacy -> openWebPage(requireContext(), "https://www.vendor.example/privacy-policy.html",context?.getString(R.string.privacy))
            R.id.service -> openWebPage(requireContext(), "https://www.vendor.example/terms-of-service.html",context?.getString(R.string.service))
            R.id.about -> LeafActivity.start(requireContext(), AboutFragment::class.java, null)
            R.id.feedback -> LeafActivity.start(requireContext(), FeedbackFragment::class.java, null)
            R.id.deleteAccount -> {
                // The two confirmation dialogs pass different integers to DialogClickHandler: 0
                // here and 1 for sign-out. Their cancel buttons also get different
                // DismissClickHandler listeners.
                AlertDialog.Builder(requireContext()).setTitle(R.string.account_delete_confirm)
                    .setMessage(R.string.account_delete_desc)
                    .setNegativeButton(R.string.com_cancel, DismissClickHandler.dismissListener)
                    .setPositiveButton(R.string.com_ok, DialogClickHandler(this, 0))
                    .show()
            }
            R.id.logout -> {
                AlertDialog.Builder(requireContext()).setMessage(R.string.account_logout_confirm)
                    .setNegativeButton(R.string.com_cancel, DismissClickHandler.confirmListener)
                    .setPositiveButton(R.string.com_ok, DialogClickHandler(this, 1))
                    .show()
            }
            R.id.testSpecimen -> {
                // Test entry: parses a sample image from the downloads folder, the result is discarded
                val pen = PaletteHelper()
                lifecycleScope.launch {
                    try {
                        val specimenImage =
                            File(
                                requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                "parseResult/icons/Ice Angel.jpg_eyeBrowImage.png"
                            )
                        val bitmap = BitmapFactory.decodeFile(specimenImage.absolutePath)
                        // decodeFile returns null when the file is missing or cannot be decoded.
                        // The !! then throws, and the empty catch below absorbs it.
                        val color = pen.getParseColor(bitmap!!, PaletteFilter.DEFAULT)
                        color.toHexString()
                    } catch (e:Exception) {
                    }
                }
                // launch returns at once, so this screen opens before the parsing above has
                // finished.
                LeafActivity.start(requireContext(), SpecimenFragment::class.java,null)
            }
        }
    }

    /** Calls the account endpoint at the given path ("/delete" removes the account) and signs out on success. */
    fun invokeLogout(s: String) {
        val loadingDialogFragment = LoadingDialogFragment()
        lifecycleScope.launch {
            DialogUtils.showDialog(childFragmentManager, loadingDialogFragment, "loading")
            // withContext suspends this main-thread coroutine until the request completes on an IO
            // thread. The loading dialog stays up and the UI stays responsive in the meantime.
            val result = withContext(Dispatchers.IO) {
                // s is appended directly to the account base path, so it must carry its own
                // leading slash, as in "/delete".
                HttpRequest("https://services.vendor.example/account${s}").getRawResponse()
            }
            // The dialog is dismissed before the result is checked, so it also closes on failure.
            // Any result other than Result.Success leaves the screen unchanged.
            DialogUtils.dismissDialog(loadingDialogFragment)
            if (result is Result.Success) {
                UserSessionManager.logout()
                // After a delete the activity stays open. The delete row collapses with GONE,
                // while the sign-out button becomes INVISIBLE and keeps its space. Any other path
                // closes the hosting activity.
                if (s == "/delete") {
                    accountDeleteView.visibility = View.GONE
                    logoutBtn.visibility = View.INVISIBLE
                    MiscHelper.getInstance().showToastResource(R.string.accountDeleteSuccess)
                } else {
                    requireActivity().finish()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.privacy).setOnClickListener(this)
        view.findViewById<View>(R.id.service).setOnClickListener(this)
        view.findViewById<View>(R.id.about).setOnClickListener(this)
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener(this)
        view.findViewById<View>(R.id.feedback).setOnClickListener(this)
        accountDeleteView = view.findViewById(R.id.deleteAccount)
        // isLoggedIn is read only when the view is created. Rows hidden here for a signed-out user
        // are not shown again anywhere in this fragment.
        if (UserSessionManager.isLoggedIn()) {
            accountDeleteView.setOnClickListener(this)
        } else {
            accountDeleteView.visibility = View.GONE
        }
        val logoutDividerLine = view.findViewById<View>(R.id.logoutLine)
        logoutBtn = view.findViewById(R.id.logout)
        if (UserSessionManager.isLoggedIn()) {
            logoutBtn.setOnClickListener(this)
        } else {
            logoutDividerLine.visibility = View.INVISIBLE
            logoutBtn.visibility = View.INVISIBLE
        }
        view.findViewById<View>(R.id.testSpecimen).visibility = View.GONE
    }

}
