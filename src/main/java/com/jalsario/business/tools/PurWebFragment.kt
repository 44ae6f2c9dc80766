package com.jalsario.business.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.jalsario.business.common.BaseFragment
import com.jalsario.business.common.views.CustomizationWebView
import com.jalsario.smartcam.R

/**
 * A plain in-app web page (privacy policy, terms of service), opened through
 * NavigationKt.openWebPage with the arguments "url" and "title". Links open inside the page; back
 * walks the page history first, then leaves.
 */
class PurWebFragment : BaseFragment() {
    private var webView: CustomizationWebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_pur_web, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString("url")
        val title = arguments?.getString("title")

        view.findViewById<TextView>(R.id.webTitle).text = title ?: ""
        view.findViewById<View>(R.id.titleLeftBack).setOnClickListener { goBack() }

        val web = view.findViewById<CustomizationWebView>(R.id.webView)
        webView = web
        // resume, pause and destroy follow the view's lifecycle
        viewLifecycleOwner.lifecycle.addObserver(web)
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(page: WebView?, loadedUrl: String?) {
                // Without a given title, the page's own title is shown.
                if (title.isNullOrEmpty()) {
                    view.findViewById<TextView>(R.id.webTitle).text = page?.title ?: ""
                }
            }
        }
        if (!url.isNullOrEmpty()) {
            web.loadUrl(ServerOverride.pageUrl(url))
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    val current = webView
                    if (current != null && current.canGoBack()) {
                        current.goBack()
                    } else {
                        goBack()
                    }
                }
            })
    }

    override fun onDestroyView() {
        webView = null
        super.onDestroyView()
    }
}
