/*
 * Fetches one page of hot makeup products for a tag and publishes it to the view model. load sends
 * the given params to the url and decodes a paged product list. It stamps the result with page and
 * tagId so observers can tell which request it answers, then frees cacheKey in loadingKeys.
 */
package app.banner

import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.Result
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.ShowProduct
import com.jalsario.business.tools.HttpRequest

/**
 * 描述: 这是一个根据tagID加载热门妆容数据的类
 */
internal class HotMakeupListLoader(private val url: String, private val page: Int, private val tagId: Int, private val viewModel:MainViewModel,private val cacheKey:String,private val params:ArrayMap<String,Any>) {
                suspend fun load(){
                    var request = HttpRequest(url)
                    request.setParams(params)
                    request.responseType = object :TypeToken<PagedAbstractData<List<ShowProduct>>>(){}.type
                    val result = request.getFormattedResponse<PagedAbstractData<List<ShowProduct>>>()
                    if (result is Result.Success) {
                        val data: PagedAbstractData<List<ShowProduct>> = result.data
                        data.page = page
                        data.tagId = tagId
                        viewModel.showProductsLiveData.value = data
                    }
                    // This runs after a failed request too, so the same key can be requested
                    // again.
                    viewModel.loadingKeys.remove(cacheKey)
                }
}
