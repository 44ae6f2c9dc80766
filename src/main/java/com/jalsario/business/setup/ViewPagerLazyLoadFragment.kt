/*
 * Runs a subclass's shouldLoad() when the fragment becomes visible through the pager hint,
 * unhiding or view creation, and stops once a load reports success.
 */
package com.jalsario.business.setup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

open class ViewPagerLazyLoadFragment : Fragment() {
    @JvmField var loaded = false
    private var loading = false

    open suspend fun shouldLoad():Boolean {
        return true
    }

    // Loads once while the fragment is visible; the result of shouldLoad() marks it as loaded.
    private fun lazyLoad(delay:Boolean = false){
        // The loading flag stops overlapping coroutines when several triggers fire close together;
        // userVisibleHint is checked because view creation and unhiding call in even off-screen.
        if (userVisibleHint && !loaded && !loading) {
            loading = true
            lifecycleScope.launch {
                try {
                    if (delay) {
                        kotlinx.coroutines.delay(100)
                    }
                    // A false result leaves loaded unset, so the next visibility trigger tries
                    // again.
                    loaded = shouldLoad()
                } finally {
                    loading = false
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!isHidden) {
            lazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            lazyLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lazyLoad(true)
    }
}
