/*
 * Holds the screen's LiveData and loads paged video lists, by category or by author. loadVideoList
 * builds a key for each request and records it in loadingKeys, which LikedMakeupListLoader also
 * releases, so a repeat request for a page already in flight is dropped. Only successful video
 * results reach videosLiveData; errors are dropped without notice.
 */
package app.banner

import android.util.ArrayMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import com.jalsario.business.setup.PagedAbstractData
import com.jalsario.business.setup.ShowProduct
import com.jalsario.business.setup.VideoShow
import com.jalsario.business.tools.HttpRequest
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    val tagsLiveData = MutableLiveData<Result<List<TagBean>>>()
    val tagResult = MutableLiveData<Result<List<TagBean>>>()
    val showProductsLiveData = MutableLiveData<PagedAbstractData<List<ShowProduct>>>()
    val videosLiveData = MutableLiveData<PagedAbstractData<List<VideoShow>>>()
    val likedMakeupLiveData = MutableLiveData<Result<PagedAbstractData<List<ShowProduct>>>>()

    fun loadVideoList(categoryId: Int, page: Int, authorId: Int) {
        // A categoryId of -1 selects the author endpoint; any other value selects the category
        // endpoint.
        val url = "https://services.makeup-app.example/svr" +
            (if (categoryId == -1) "/video/getListByAuthor" else "/video/getListByCategory")
        val params = ArrayMap<String, Any>()
        params["pageSize"] = 20
        // Category 3 sends categoryId=3; category -1 with author 7 sends authorId=7.
        params[if (categoryId == -1) "authorId" else "categoryId"] = categoryId.takeIf { it != -1 }
            ?: authorId
        params["currentPage"] = page
        // Page 2 of category 3 gives "3_2". Page 2 of author 7 gives "-1_7_2".
        val key = if (categoryId == -1) "${categoryId}_${authorId}_$page" else "${categoryId}_$page"
        // Drops the call while the same key is still loading.
        if (loadingKeys.contains(key)) {
            return
        }
        loadingKeys.add(key)
        viewModelScope.launch {
            val request = HttpRequest(url)
            request.setParams(params)
            request.responseType =
                object : TypeToken<PagedAbstractData<List<VideoShow>>>() {}.type
            val result = request.getFormattedResponse<PagedAbstractData<List<VideoShow>>>()
            if (result is Result.Success) {
                result.data.page = page
                // For author lists this stores -1, which tells observers the page came from the
                // author endpoint.
                result.data.tagId = categoryId
                videosLiveData.value = result.data
            }
            // Runs after both success and error, so a failed page can be retried.
            loadingKeys.remove(key)
        }
    }

    /**
     * Filled by loadVideoList and read before each launch; the set starts empty when the view
     * model is created.
     */
    val loadingKeys = HashSet<String>(4)
}
