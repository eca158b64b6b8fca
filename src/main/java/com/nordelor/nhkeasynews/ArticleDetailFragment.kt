/*
 * Shows one stored article in a WebView. The fragment reads the News row for the id in its
 * arguments. If that row has no body, it fetches the body on a background thread, stores it only
 * when it is not "", and posts the rendering back to the main thread. Rendering converts the title
 * and body through TextConvert with the furigana settings read at that moment, and loads the
 * result as HTML.
 */
package com.nordelor.nhkeasynews

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lantarel.android.utils.TextConvert
import com.model.Helper
import com.model.News

/**
 * One stored article, title and body with furigana as set in Settings. A body that isn't stored
 * yet is fetched and stored first.
 */
class ArticleDetailFragment : Fragment() {

    companion object {
        private const val ARG_ID = "id"

        fun newInstance(id: String) = ArticleDetailFragment().apply {
            arguments = Bundle().apply { putString(ARG_ID, id) }
        }
    }

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webView = inflater.inflate(R.layout.fragment_article_detail, container, false) as WebView
        // The !! throws if the arguments hold no id, so create this fragment through newInstance.
        val id = requireArguments().getString(ARG_ID)!!
        val news = News().getNews(id)
        if (news.articleText.isNullOrEmpty()) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                news.articleText = Helper().getContentFromNews(id)
                if (news.articleText != "") {
                    news.save()
                }
                // If the view was destroyed while fetching, show returns at once, because
                // onDestroyView has cleared webView.
                main.post { show(news) }
            }.start()
        } else {
            show(news)
        }
        return webView!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView = null
    }

    private fun show(news: News) {
        val webView = webView ?: return
        val type = SettingsFragment.furiganaType(webView.context)
        val display = SettingsFragment.furiganaDisplay(webView.context)
        val text = "<h3>" + TextConvert.convertText(news.title ?: "", type, 0, display) + "</h3>" +
            TextConvert.convertText(news.articleText ?: "", type, 0, display)
        webView.loadDataWithBaseURL(null, TextConvert.makeHtml(text, 20f), "text/html", "UTF-8", null)
    }
}
