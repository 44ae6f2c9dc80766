/*
 * Holds the paged BrandItem list generic type so Gson can parse pages.
 */
package app.banner

import com.google.gson.reflect.TypeToken
import com.jalsario.business.setup.BrandItem
import com.jalsario.business.setup.PagedAbstractData

class PagedBrandItemListType: TypeToken<PagedAbstractData<List<BrandItem>>>()
