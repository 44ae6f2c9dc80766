/*
 * Resolves a type-1 filter record to an APLFilterType constant.
 */
package com.jalsario.business.edit

import androidx.annotation.Keep

import arcsoft.pssg.aplmakeupprocess.api.APLFilterPublic

@Keep
data class MakeupFilter(val type: Int = 1, val apl_id: Int) {
    fun getAplId(): APLFilterPublic.APLFilterType? {
        if (type != 1) return null
        // Matches by ordinal, so an out-of-range apl_id such as -1 gives null.
        return enumValues<APLFilterPublic.APLFilterType>().find { it.ordinal == apl_id }
    }
}
