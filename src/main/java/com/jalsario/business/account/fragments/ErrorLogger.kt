package com.jalsario.business.account.fragments

import android.widget.Toast
import com.jalsario.business.common.MiscHelper

/** Shows a failed request's error code and message as a long toast. */
object ErrorLogger : (Int, String?) -> Unit {
    /**
     * Error callback for HttpRequest.execute; for example, it shows "errorCode=5, message=bad
     * code".
     */
    override fun invoke(errorCode: Int, message: String?) {
        val msg = "errorCode=$errorCode, message=$message"
        MiscHelper.getInstance().showToast(msg, Toast.LENGTH_LONG)
    }
}
