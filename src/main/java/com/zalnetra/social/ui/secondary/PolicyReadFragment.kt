/*
 * Shows the privacy PDF, found under FILES_BASE_URL, inside a WebView by passing its address to
 * the Google Docs viewer. JavaScript is turned on and a progress indicator stays up until a page
 * finishes loading. Any link followed inside the viewer is cancelled, and the same document is
 * loaded again instead.
 */
package com.zalnetra.social.ui.secondary

import com.zalnetra.social.BuildConfig
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.zalnetra.social.R
import com.zalnetra.social.ui.base.BaseFragment

class PolicyReadFragment: BaseFragment() {

    private val googleDoc = "https://docs.google.com/viewer?url="
    /**
     * FILES_BASE_URL must end with a slash, because the path is joined to it without a separator.
     */
    private val mainUrl = "${BuildConfig.FILES_BASE_URL}assets/privacy.pdf"

    companion object {
        @JvmStatic
        fun newInstance(
        ) = PolicyReadFragment()
    }

    override fun layoutId() = R.layout.fragment_read_policy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        val webView = requireView().findViewById<WebView>(R.id.web_view)
        webView.getSettings().setJavaScriptEnabled(true) // enable javascript
        // Progress starts before the client is set, and only onPageFinished turns it off.
        setLoading(true)

        // Every navigation inside the page reloads the policy document through the viewer
        requireView().findViewById<WebView>(R.id.web_view).webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                setLoading(false)
            }

            // Returning true stops the WebView from opening the requested address; the viewer URL
            // is loaded in its place.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                requireView().findViewById<WebView>(R.id.web_view).loadUrl(googleDoc + mainUrl)
                return true
            }
        }

        // The first load happens after the client is attached, so its onPageFinished hides the
        // progress indicator.
        requireView().findViewById<WebView>(R.id.web_view).loadUrl(googleDoc + mainUrl)
    }

    private fun setLoading(isLoading: Boolean) {
        if(isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }
}
