/*
 * Builds the list of makeup background categories and publishes it to the view model. load runs a
 * remote fetch and a local image query at the same time, then builds a solid-color category and an
 * image category from the local results, and adds any remote categories after them. The remote
 * fetch reads a local JSON cache when the stored local config version equals the stored server
 * version. Otherwise it posts to the server, saves the returned config version and caches the
 * decoded list. The local query goes through LoaderManager, and its callback resumes a suspended
 * coroutine.
 */
package app.makeup3

import android.graphics.Color
import app.banner.MutablePair
import androidx.fragment.app.Fragment
import app.json.GsonProvider
import com.google.gson.reflect.TypeToken
import com.jalsario.business.common.JsonLocalCache
import com.jalsario.business.common.MmkvHelper
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.MakeupBase
import com.jalsario.business.edit.dao.MakeupCategory
import com.jalsario.business.edit.dao.MakeupItem
import com.jalsario.business.tools.HttpRequest
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import androidx.loader.app.LoaderManager
import org.json.JSONObject

class BackgroundListLoader(private val viewModel: MakeupViewModel, private val fragment: Fragment) {

    /**
     * Waits for both jobs before building anything. A failed remote result only drops the remote
     * categories, while the local image category is always included.
     */
    suspend fun load() = coroutineScope {
        val backgroupCategory = async(Dispatchers.IO) {
            requestBackgroundJob()
        }
        val imagesCategory = async {
            localBackgroundJob()
        }
        val remotePair = backgroupCategory.await()
        val localList = imagesCategory.await()

        // Each local string becomes an item's thumbUrl, so the two marker entries added by
        // localBackgroundJob become the first two items of the image category.
        val localItems =
            localList.asIterable().map { MakeupItem().apply { thumbUrl = it } }.toMutableList()
        val imageCategory = MakeupCategory("imageCategory", "相册", 0, localItems as ArrayList<MakeupItem>)

        val startColorList = mutableListOf<MakeupBase>()

        arrayListOf(
            "#FFFFFF", "#E0E0E0", "#AFAFAF", "#000000", "#FFB3E6", "#FFCAE5", "#FF2222",
            "#F46767", "#FCD42D", "#F9E280", "#1AB3FF", "#57D5F2", "#46D146", "#90D390",
            "#C160F4", "#B992E0", "#FF862C", "#EFB38B", "#9E2E10", "#AF4E41"
        ).run {
            // mapTo appends one item per palette entry in order and stores the parsed color int as
            // the item's id, so the 20 entries give 20 items.
            indices.mapTo(startColorList) { it ->
                MakeupItem().apply {
                    id = Color.parseColor(get(it))
                }
            }
        }

        val colorMutableList2 = startColorList.toMutableList()
        // One extra item is inserted at index 0 ahead of the palette, giving 21 items in the
        // solid-color category.
        colorMutableList2.add(0, MakeupItem().apply {
            id = 0xff0000
        })
        val pureColor = MakeupCategory("purColorCategory", "纯色", 0, colorMutableList2 as ArrayList<MakeupItem>)
        val categoryList = mutableListOf<MakeupCategory>()
        // Category order is fixed: solid colors, then local images, then remote categories in the
        // order the server returned them.
        categoryList.add(pureColor)
        categoryList.add(imageCategory)
        if (remotePair is Result.Success) {
            val categories = remotePair.data as List<MakeupCategory>
            for (category in categories) {
                // Each remote category starts with a placeholder item
                category.items?.let {
                    it.add(
                        0,
                        MakeupItem(-1).apply {
                            // The placeholder uses id Int.MIN_VALUE and thumbUrl "0". A remote
                            // category whose items list is null is added without it.
                            id = Int.MIN_VALUE
                            thumbUrl = "0"
                        })
                }
                categoryList.add(category)
            }
        }
        viewModel.categoryList.value = categoryList
    }

    private suspend fun localBackgroundJob(): ArrayList<String> {
        // The coroutine stays suspended until the loader callback resumes it through
        // StringListHandler. restartLoader replaces any earlier loader with the same id, so each
        // load runs a new query.
        val result = suspendCancellableCoroutine<ArrayList<String>> { continuation ->
            LoaderManager.getInstance(fragment)
                .restartLoader(
                    10010,
                    null,
                    ImageListLoaderCallbacks(15, StringListHandler(continuation) as (ArrayList<String>) -> Unit)
                )
        }
        // The markers are prepended to whatever the loader returned, even an empty list: "none",
        // then "add", which opens the picker.
        result.add(0, "imageIdNone")
        result.add(1, "imageIdAdd")
        return result
    }

    private suspend fun requestBackgroundJob(): Result<Any> {
        // The pair holds the request path first and the cache key second. That key is also the
        // entry looked up in both config version maps.
        val params = MutablePair("/makeup/getBackgroundList", "Backgrounds")
        val type = object : TypeToken<List<MakeupCategory>>() {}.type
        return withContext(Dispatchers.IO) {
            fetchBackgroundData(params.second as String, type ?: List::class.java, params.first as String)
        }
    }

    private suspend fun fetchBackgroundData(
        sign: String,
        clazz: Type,
        path: String
    ): Result<Any> {
        val cache = JsonLocalCache<Any>()
        // The local copy is only used while its config version matches the server's
        val json =
            cache.takeIf { sign != "None" && MmkvHelper.getString("configVersionMapForLocal", sign, null) == MmkvHelper.getString("configVersionMapForServer", sign, "") }
                ?.deserialize(sign, clazz)
        // The network is used when the sign is "None", when the two stored versions differ, or
        // when deserialization yields null.
        if (json != null) {
            return Result.Success(json)
        }
        try {
            // A non-zero code in the response body becomes an Error with that code and the body's
            // msg. A missing code counts as -1.
            return when (val result = HttpRequest("https://services.photoapp.example/svr$path").apply {
                isPost = true
            }.getRawResponse()) {
                is Result.Success -> {
                    val rspJson = JSONObject(result.data)
                    val code = rspJson.optInt("code", -1)
                    if (code == 0) {
                        val jsonObject = rspJson.getJSONObject("data")
                        // Only a non-empty version is stored, so a response without one leaves the
                        // previous local version in place.
                        val configVersion = jsonObject.optString("configVersion")
                        if (configVersion.isNotEmpty()) {
                            MmkvHelper.putString("configVersionMapForLocal", sign, configVersion)
                        }

                        val content = jsonObject.optString("value")
                        // The "value" field is itself a JSON string, decoded with the requested
                        // type. The result is cached under the sign unless the sign is "None".
                        val data = GsonProvider.getGson().fromJson<Any>(content, clazz)
                        if (sign != "None") {
                            cache.serialize(sign, data)
                        }
                        return Result.Success(data)
                    } else {
                        return Result.Error(code, rspJson.optString("msg"))
                    }
                }
                is Result.Error -> {
                    return Result.Error(result.code, result.message)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a JSON parse failure, becomes code Int.MIN_VALUE, with an
            // empty message when the exception has none.
            return Result.Error(Int.MIN_VALUE, e.localizedMessage ?: "")
        }
    }
}
