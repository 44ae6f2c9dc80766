/*
 * Keeps the generic List<TagBean> type at runtime so Gson can build the list.
 */
package com.jalsario.business.setup.fragments

import com.google.gson.reflect.TypeToken
import com.jalsario.business.edit.dao.TagBean

class TagListTypeToken : TypeToken<List<TagBean>>()
