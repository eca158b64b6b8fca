/*
 * Fetches the news list JSON and stores one News row per article, then starts DownloadService for
 * the bodies and lists the stored articles in a RecyclerView. The fetch runs once per fragment
 * instance, on a background thread started in onCreate. After the fetch, the list is rebuilt on
 * the main thread, but only if the view still exists. onResume also rebuilds the list from what is
 * already stored, so stored rows show at once and again after the fetch. Taps reach the hosting
 * activity through OnFragmentInteractionListener, which stays null if the host doesn't implement
 * it.
 */
package com.nordelor.nhkeasynews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.model.Article
import com.model.Helper
import eu.davidea.flexibleadapter.FlexibleAdapter
import org.json.JSONArray
import org.jsoup.Jsoup
import java.net.URL

/**
 * Home: loads NHK's easy news list into the News table, starts DownloadService for the bodies,
 * and lists the stored articles newest first.
 */
class ArticlesFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onArticleSelected(article: Article)
        fun initNava()
    }

    companion object {
        const val NEWS_LIST_URL = "http://www3.nhk.or.jp/news/easy/news-list.json"

        fun newInstance() = ArticlesFragment()
    }

    // Its paint draws the rows' titles.
    var textViewTitle: TextView? = null
    /**
     * These are public and refreshed from Settings in onResume, before showArticles hands this
     * fragment to Article.getAll.
     */
    var furiganaDefault = true
    var furiganaType = 0
    private var listener: OnFragmentInteractionListener? = null
    private var recyclerView: RecyclerView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context outlives the fragment, so the thread can still start the service
        // after the fragment is gone.
        val context = requireContext().applicationContext
        val main = Handler(Looper.getMainLooper())
        Thread {
            loadNewsList()
            context.startService(Intent(context, DownloadService::class.java))
            // The post runs later on the main thread; checking view skips the rebuild when the
            // fragment's view no longer exists.
            main.post { if (view != null) showArticles() }
        }.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_articles, container, false)
        textViewTitle = view.findViewById(R.id.textViewTitle)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onResume() {
        super.onResume()
        furiganaDefault = SettingsFragment.furiganaDisplay(requireContext())
        furiganaType = SettingsFragment.furiganaType(requireContext())
        // Lets the host run initNava each time this list comes back into view.
        listener?.initNava()
        showArticles()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun showArticles() {
        // Each call builds a new adapter from what Article.getAll returns for this fragment. The
        // click listener reads from this same adapter, so a position always maps to a shown row.
        val adapter = FlexibleAdapter(Article().getAll(this))
        adapter.addListener(FlexibleAdapter.OnItemClickListener { _, position ->
            adapter.getItem(position)?.let { listener?.onArticleSelected(it) }
            true
        })
        recyclerView?.adapter = adapter
    }

    /**
     * Stores each article of the list (an array of objects that map a date to its articles). A
     * failed read is printed; what was stored before stays.
     */
    private fun loadNewsList() {
        try {
            // A missing key in any entry makes getString throw, which ends every loop at once.
            // Entries after that one are not stored on this run.
            val days = JSONArray(URL(NEWS_LIST_URL).readText())
            for (d in 0 until days.length()) {
                val day = days.getJSONObject(d)
                for (date in day.keys()) {
                    val entries = day.getJSONArray(date)
                    for (i in 0 until entries.length()) {
                        val entry = entries.getJSONObject(i)
                        val time = entry.getString("news_prearranged_time")
                        // The title's ruby turns into {base;reading} markup through Helper.text,
                        // the form that TextConvert and FuriganaView parse. The prearranged time
                        // fills both the first and the last argument.
                        val article = Article(
                            time,
                            entry.getString("news_id"),
                            Helper().text(Jsoup.parse(entry.getString("title_with_ruby")).body()),
                            entry.getString("news_web_url"),
                            entry.getString("news_easy_voice_uri"),
                            entry.getString("news_web_image_uri"),
                            entry.getString("news_easy_movie_uri"),
                            time
                        )
                        val news = article.toNews()
                        // News ordering depends on this field: NewsTest shows News.all sorted by
                        // newsPrearrangedTime, newest first.
                        news.newsPrearrangedTime = article.newsPrearrangedTime
                        // Saving an id that is already stored doesn't add a second row;
                        // ArticlesTest finds three rows after two starts.
                        news.save()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
