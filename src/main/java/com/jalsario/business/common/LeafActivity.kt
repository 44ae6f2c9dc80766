package com.jalsario.business.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.jalsario.smartcam.R

/**
 * 用来承载子模块的Fragment
 */
class LeafActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fgContainer = FragmentContainerView(this)
        fgContainer.id = R.id.idForFragmentContainer
        fgContainer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // instantiate fragment
        val startFgName = intent.getStringExtra(KEY_FRAGMENT_NAME)
        // A missing or empty name finishes before any content view is set.
        if (startFgName.isNullOrEmpty()) { // 没有要展示的Fragment时直接finish
            finish()
            return
        }
        // Loads the class by name, so it needs a public no-argument constructor and must be a
        // Fragment; otherwise onCreate throws.
        val fragment = Class.forName(startFgName).newInstance() as Fragment
        // Every extra becomes a fragment argument, including keyFragmentName and, from
        // startForResult, requestCode.
        intent.extras?.let { fragment.arguments = it }

        // 加载页面
        supportFragmentManager.beginTransaction().add(
            R.id.idForFragmentContainer,
            fragment,
            startFgName
        )
            .commit()
        // commit() runs later, so the container is attached by the time the fragment is added.
        setContentView(fgContainer)
    }

    companion object {
        private const val KEY_FRAGMENT_NAME = "keyFragmentName"

        /**
         * 用 Leaf 去启动一个 Fragment
         * @param context the context
         * @param fragmentClass the Fragment class will be start
         * @param bundle the passing arguments
         */
        fun start(context: Context, fragmentClass: Class<out Fragment>, bundle: Bundle?) {
            val intent =
                Intent(context, LeafActivity::class.java)
            // onCreate reads this binary class name back through Class.forName.
            intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.name)
            bundle?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }

        /**
         * 用 Leaf 去 startForResult 一个 Fragment
         * @param fragment the current fragment
         * @param requestCode
         * @param fragmentClass the Fragment class will be start
         * @param bundle the passing arguments
         */
        fun startForResult(
            fragment: Fragment,
            requestCode: Int,
            fragmentClass: Class<out Fragment>,
            bundle: Bundle
        ) {
            val intent =
                Intent(
                    fragment.requireContext(),
                    LeafActivity::class.java
                )
            intent.putExtra(KEY_FRAGMENT_NAME, fragmentClass.name)

            // put the request code
            bundle.putInt("requestCode", requestCode)
            bundle.let {
                intent.putExtras(it)
            }
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
