/*
 * Loads the video category tags on the IO dispatcher, cached under the "VideoCategories" key.
 */
package com.jalsario.business.setup.fragments

import app.banner.MutablePair
import com.jalsario.business.common.Result
import com.jalsario.business.edit.dao.TagBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchCategories(): Result<List<TagBean>> =
    withContext(Dispatchers.IO) {
        getData(TagListTypeToken().type, MutablePair("/video/getCategories", "VideoCategories"))
    }
