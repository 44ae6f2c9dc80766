/*
 * Fills the About screen from the installed package: it shows the app's icon and label from
 * ApplicationInfo and the version name from PackageInfo. The back arrow leaves through goBack().
 */
package com.jalsario.business.account.fragments

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalsario.business.common.BaseFragment
import com.jalsario.smartcam.R

/**
 * Settings > About: the app's icon, name and version, all read from the installed package.
 */
class AboutFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_about, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener { goBack() }

        val context = requireContext()
        val packageManager = context.packageManager
        val appInfo = context.applicationInfo
        view.findViewById<ImageView>(R.id.aboutAppIcon)
            .setImageDrawable(appInfo.loadIcon(packageManager))
        view.findViewById<TextView>(R.id.aboutAppName).text = appInfo.loadLabel(packageManager)

        // The app looks up its own package name with flags 0. The checked exception is caught, so
        // a failed lookup leaves the version blank instead of ending the screen.
        val versionName = try {
            packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // versionName can be null, either from the package or from the catch. The elvis passes an
        // empty string, so the formatted text never shows the word "null".
        view.findViewById<TextView>(R.id.aboutAppVersion).text =
            getString(R.string.about_version, versionName ?: "")
    }
}
