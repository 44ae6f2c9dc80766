package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsario.business.setup.Banner

/**
 * Holds the home banner. BannerLoader writes the banner that is active now; MainFragment observes
 * it and loads it only while none is held yet.
 */
class BannerModel : ViewModel() {
    val currentBanner = MutableLiveData<Banner>()

    val bannerLiveData: LiveData<Banner>
        get() = currentBanner

    /** Fetches `/banner/home` (cached as HomeBanner); on failure the held banner stays. */
    suspend fun loadBanner() {
        BannerLoader(this).load()
    }
}
