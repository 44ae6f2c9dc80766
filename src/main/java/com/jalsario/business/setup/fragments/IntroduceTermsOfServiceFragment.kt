package com.jalsario.business.setup.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.jalsario.smartcam.R

/**
 * The privacy terms shown on first launch. [callback] gets true when the user agrees and false
 * when the user declines; the dialog can't be dismissed any other way.
 */
class IntroduceTermsOfServiceFragment : DialogFragment() {
    var callback: ((Boolean) -> Any?)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        return inflater.inflate(R.layout.fragment_introduce_terms_of_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.termsAgree).setOnClickListener { callback?.invoke(true) }
        view.findViewById<View>(R.id.termsDisagree).setOnClickListener { callback?.invoke(false) }
    }
}
