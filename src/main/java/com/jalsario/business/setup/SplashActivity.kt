/*
 * Splash screen that gates startup on a stored privacy-consent flag. With consent it calls
 * continueExecute directly; without it, it shows a terms dialog whose confirm action receives this
 * activity and the pending deep-link Uri. continueExecute starts analytics, runs setup under a
 * time limit with a minimum display time, and checks the HarmonyOS major version. Only then is
 * HomeActivity launched with the Uri forwarded.
 */
package com.jalsario.business.setup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.jalsario.business.MakeupApp
import com.jalsario.business.common.ActivityTracker
import com.jalsario.business.common.BaseActivity
import com.jalsario.business.common.DialogUtils
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.setup.fragments.IntroduceTermsOfServiceFragment
import com.jalsario.smartcam.R
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import screen.ScreenAdapter
import app.setup.TermsOfServiceConfirmAction
import app.setup.HarmonyOsVersionFetcher
import app.setup.appSetupTask

class SplashActivity : BaseActivity() {
    /**
     * Exposed as a plain public field; it is the MMKV key for privacy consent in the config_device
     * store.
     */
    @JvmField val privacyKeyName = "keyIsUserGrantPrivacy"

    companion object {
        const val defaultValue = 0
    }

    /**
     * Read from the launching intent; when true, analytics starts even if other activities already
     * exist.
     */
    private var setupByAppLink = false

    /**
     * Returns false only when the parsed major version is below 3, after showing a non-cancelable
     * dialog; a missing or unparsable version returns true. Example: 2.1.0 gives 2 and returns
     * false, while 4.0 gives 4 and returns true.
     */
    suspend fun checkMinimumVersion(activity: BaseActivity): Boolean {
        val harmonyOSVersion = withContext(Dispatchers.IO) {
            HarmonyOsVersionFetcher(null).invokeSuspend(Unit) as String?
        }
        val majorVersion = try {
            harmonyOSVersion?.split(".")?.getOrNull(0)?.toInt()
        } catch (e: Exception) {
            return true
        }

        if (majorVersion != null) {
            if (majorVersion < 3) {
                AlertDialog.Builder(activity)
                    .setMessage(R.string.low_version_tip)
                    .setCancelable(false)
                    .show()
                return false
            }
        } else {
            return true
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before super.onCreate so the app draws a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.statusBarColor = 0

        val rootView = findViewById<ViewGroup>(android.R.id.content)!!
        val childAt = rootView.childCount
        for (i in 0 until childAt) {
            when (val root = rootView.getChildAt(i)) {
                is ViewGroup -> {
                    root.fitsSystemWindows = true
                    root.clipToPadding = true
                }
            }
        }

        // 横竖屏适配
        ScreenAdapter.adapt(this, 0)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val splashImage = findViewById<ImageView>(R.id.splashBackground)!!
        Glide.with(this).load(R.mipmap.splash_bg).centerCrop().into(splashImage)
        val destinationIntent = intent?.getParcelableExtra<Uri>("destinationIntent")
        setupByAppLink = intent?.getBooleanExtra("setupByAppLink", false) ?: false


        // Consent is read synchronously; the default false routes to the terms dialog instead of
        // continuing.
        if (
            MmkvHelper.getBoolean(
                "config_device",
                privacyKeyName,
                false,
                MakeupApp.getApp()
            )
        ) {
            // Already show this.
            continueExecute(destinationIntent)
        } else {
            val introduceTermsOfServiceFragment = IntroduceTermsOfServiceFragment()
            introduceTermsOfServiceFragment.callback =
                TermsOfServiceConfirmAction(this, destinationIntent, introduceTermsOfServiceFragment)
            DialogUtils.showDialog(
                supportFragmentManager,
                introduceTermsOfServiceFragment,
                "termsOfServiceFragment"
            )
        }
    }

    fun continueExecute(destinationIntent: Uri?) {
        // Analytics starts only for app-link launches or when at most one activity has been
        // created, so re-entering the splash usually skips it.
        if (setupByAppLink || ActivityTracker.getInstance().createdCount <= 1) {
            UMConfigure.init(
                MakeupApp.getApp(),
                "YOUR_UMENG_APP_KEY",
                "china",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )// 手动发送页面统计数据
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
            UMConfigure.submitPolicyGrantResult(MakeupApp.getApp(), true)
        }
        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            try {
                withTimeout(5000) {
                    // supervisorScope returns only after the async setup child finishes, so
                    // withTimeout caps all setup at 5000 ms; a timeout throws, is caught below,
                    // and skips the padding delay.
                    supervisorScope {
                        async {
                            appSetupTask()
                        }
                    }
                }
                // 添加最少闪屏时间
                val rst = 1000 - (System.currentTimeMillis() - startTime)
                if (rst > 0) {
                    delay(rst)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The code gets here whether setup succeeded or timed out, but a failed version check
            // leaves the splash open behind its dialog.
            if (!checkMinimumVersion(this@SplashActivity)) {
                return@launch
            }
            val intent = Intent(this@SplashActivity, com.jalsario.business.setup.HomeActivity::class.java)
            destinationIntent?.let {
                intent.putExtra("destinationIntent", it)
            }

            startActivity(intent)
            // Finishing removes the splash from the back stack, so pressing back in HomeActivity
            // does not return here.
            finish()
        }
    }
}
