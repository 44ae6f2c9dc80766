/*
 * Fetches one page of brand items from the product list endpoint using the caller's params and
 * publishes the result to the view model's live data. Gson parses the response into the paged
 * type. A successful page is stamped with its tag id and page number. loadJob is cleared only
 * after the value is set.
 */
package app.banner

import android.util.ArrayMap
import com.jalsario.business.common.Result
import com.jalsario.business.setup.BrandItem
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BrandItemLoader(private val viewModel: BrandItemViewModel, private val params: ArrayMap<String, Any?>, private val tagId: Int, private val page: Int) {

    suspend fun load() {
        viewModel.brandLiveData.value = withContext(Dispatchers.Default) {
            HttpRequest("https://services.example/svr/product/getProductList").let { request ->
                val type = PagedBrandItemListType().type
                request.setParams(params as ArrayMap<String, Any>)
                // This tells the request to parse the body into the paged BrandItem list.
                request.responseType = type
                request.getFormattedResponse<PagedAbstractData<List<BrandItem>>>().apply {
                    // tag the loaded page so the view model knows where it belongs
                    if (this is Result.Success) (this.data as PagedAbstractData<*>).let { data ->
                        data.tagId = tagId
                        data.page = page
                    }
                }
            }
        }
        // This is not reached if the request throws, so loadJob then keeps its value.
        viewModel.loadJob = null
    }

}
