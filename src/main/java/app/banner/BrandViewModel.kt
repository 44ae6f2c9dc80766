package app.banner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jalsario.business.common.Result
import com.jalsario.business.setup.BrandTagBean

/**
 * State of the Brand tab, scoped to BrandFragment; its BrandTabFragment pages read the same
 * instance through requireParentFragment().
 */
class BrandViewModel : ViewModel() {
    /** Result of `/banner/product`: a list of Banner on success. Written by BannerLoader2. */
    val brandLiveData = MutableLiveData<Result<*>>()

    val bannerLiveData: LiveData<Result<*>>
        get() = brandLiveData

    /** Result of `/product/getCategories`: the brand groups. Written by BrandCategoryLoader. */
    val categoryLiveData = MutableLiveData<Result<*>>()

    /** The brand groups, observed by the group pager. */
    @Suppress("UNCHECKED_CAST")
    val pagerLiveData: LiveData<Result<List<BrandTagBean>>>
        get() = categoryLiveData as LiveData<Result<List<BrandTagBean>>>

    /** The brand groups, read once by each group page to list its brands. */
    val data: LiveData<Result<List<BrandTagBean>>>
        get() = pagerLiveData

    suspend fun loadBannerData() {
        BannerLoader2(this).load()
    }

    suspend fun loadBrandData() {
        BrandCategoryLoader(this).load()
    }
}
