/*
 * Fetches one page of liked makeup products, stamps the page number on a successful result and
 * publishes success or error to the view model's likedMakeupLiveData. It then releases its key in
 * the view model's loadingKeys.
 */
package app.banner

import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.Result
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.ShowProduct
import com.jalsario.business.tools.HttpRequest

class LikedMakeupListLoader(
    private val viewModel: MainViewModel,
    private val url: String,
    private val key: String,
    private val params: ArrayMap<String, Any>,
    private val page: Int,
) {
    suspend operator fun invoke() {
        val liveData = viewModel.likedMakeupLiveData
        val request = HttpRequest(url)
        request.setParams(params)
        request.responseType = object : TypeToken<PagedAbstractData<List<ShowProduct>>>() {}.type
        val result = request.getFormattedResponse<PagedAbstractData<List<ShowProduct>>>()
        if (result is Result.Success) {
            result.data.page = page
        }
        liveData.value = result
        // Released after publishing, so the same page can be requested again.
        viewModel.loadingKeys.remove(key)
    }
}
