/*
 * Fetches one page of makeup items for a tag, 20 per page, and publishes the result to
 * model.liveData. Parameters, the request and the page stamp all run inside
 * withContext(Dispatchers.Default). The assignment to liveData happens only after that block
 * returns, on the caller's context. Unlike loadVideoList, errors are published too.
 */
package app.banner

import android.util.ArrayMap
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.Result
import com.jalsario.business.setup.MakeupBean
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class MakeupDataLoader(
    private val model: MakeupDataModel,
    private val url: String,
    private val page: Int,
    private val tagId: Int,
) {

    suspend operator fun invoke() {
        val liveData = model.liveData
        // Parameters and the request are built inside Dispatchers.Default. The result is published only after
        // it returns.
        val result = withContext(Dispatchers.Default) {
            val params = ArrayMap<String, Any>(4).apply {
                put("pageSize", 20)
                put("currentPage", page)
                put("tagId", tagId)
            }
            val result =
                HttpRequest(url).also { it.setParams(params) }
                    .also {
                        it.responseType =
                            object : TypeToken<PagedAbstractData<List<MakeupBean>>>() {}.type
                    }.getFormattedResponse<PagedAbstractData<List<MakeupBean>>>()
            if (result is Result.Success) {
                // Only successful data carries the page; an error result is passed on unchanged.
                result.data.page = page
            }
            result
        }
        liveData.value = result
    }
}
