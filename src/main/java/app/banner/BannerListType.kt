/*
 * Holds the full List<Banner> generic type so Gson can deserialize banner lists.
 */
package app.banner

import com.google.gson.reflect.TypeToken
import com.jalsario.business.setup.Banner

class BannerListType: TypeToken<List<Banner>>()
