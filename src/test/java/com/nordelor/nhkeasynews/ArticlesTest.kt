/*
 * Drives the whole app under Robolectric against a NewsServer built from NewsServer.DATA, whose
 * list yields three articles. The tests cover several flows: launching fills the home list and
 * starts DownloadService, a tap opens an article, and Settings change the titles' readings. Each
 * test gets a new server and closes it afterwards, and some tests close it midway so that fetches
 * fail. Titles are read through FuriganaView.shown, which writes each reading in brackets after
 * its base.
 */
package com.nordelor.nhkeasynews

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.model.News
import nhk.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArticlesTest {
    private var server: NewsServer? = null

    @Before
    fun setUp() {
        server = NewsServer(NewsServer.DATA)
    }

    @After
    fun tearDown() {
        server?.close()
    }

    /**
     * Rows are the RecyclerView's laid-out children, so an index is valid only once listShows has
     * counted that many.
     */
    private fun MainActivity.row(i: Int): View = list()!!.getChildAt(i)

    private fun MainActivity.title(i: Int) = row(i).findViewById<FuriganaView>(R.id.article_title)!!.shown()

    /**
     * Pops the next service start recorded for the application, or returns null when none is left,
     * so each call uses up one entry.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService

    @Test
    fun homeListsTheServersArticlesNewestFirst() {
        val activity = launch().get()
        waitFor { activity.listShows(3) }
        assertEquals("町(まち)で大(おお)きな祭(まつ)り", activity.title(0))
        assertEquals("公園(こうえん)の花(はな)が咲(さ)いた", activity.title(1))
        assertEquals("新(あたら)しい駅(えき)ができる", activity.title(2))
        assertEquals("2024-05-01 09:00:00", activity.row(2).findViewById<TextView>(R.id.article_date)!!.text)
        assertEquals(DownloadService::class.java.name, started().component!!.className)

        // The image that the server lacks shows web_hi_res_512.
        val image = activity.row(2).findViewById<ImageView>(R.id.article_img)!!
        waitFor { image.drawable is BitmapDrawable }
        assertEquals(R.drawable.web_hi_res_512, shadowOf(image.drawable).createdFromResId)
    }

    @Test
    fun aNewStartStoresNoArticleTwiceAndWithoutTheServerShowsWhatIsStored() {
        waitFor { launch().get().listShows(3) }
        // Uses up the first launch's service start, so the next wait needs a new start from a
        // later launch.
        started()
        waitFor { launch().get().let { it.listShows(3) && started() != null } }
        // Both launches stored the same three ids, and News kept one row per id.
        assertEquals(3, News().all.size)

        server!!.close()
        server = null
        // With the server closed, loadNewsList fails but still starts the service, and the list
        // shows the rows stored earlier.
        val activity = launch().get()
        waitFor { started() != null }
        waitFor { activity.listShows(3) }
        assertEquals("町(まち)で大(おお)きな祭(まつ)り", activity.title(0))
    }

    @Test
    fun downloadServiceStoresEachBodyAndLeavesAFailedOneForTheNextRun() {
        waitFor { launch().get().listShows(3) }
        val intent = started()
        server!!.close()
        // onHandleIntent runs here on the test thread, so the store is complete before the assert.
        DownloadService().onHandleIntent(intent)
        assertEquals(3, News().allNoContent.size)

        server = NewsServer(NewsServer.DATA)
        DownloadService().onHandleIntent(intent)
        assertEquals(0, News().allNoContent.size)
        // The body keeps ruby as {base;reading} markup, and its paragraphs are joined by
        // Constant.HTML_BREAK_LINE.
        assertEquals("{町;まち}で{祭;まつ}りがありました。<br/>{人;ひと}がたくさん{来;き}ました。",
            News().getNews("k10014000011000").articleText)
    }

    @Test
    fun aTappedArticleShowsWithReadingsAndItsBodyIsStored() {
        val activity = launch().get()
        waitFor { activity.listShows(3) }
        activity.row(0).performClick()
        waitFor { activity.content() is ArticleDetailFragment }
        val web = shadowOf(activity.content()!!.view as WebView)
        waitFor { web.lastLoadDataWithBaseURL != null }
        val html = web.lastLoadDataWithBaseURL.data
        // Both title and body begin with a blank ruby, and the body's <br/> becomes <br> between
        // the rubies.
        assertTrue(html.contains("<h3><ruby><rb></rb><rt>&nbsp;</rt></ruby><ruby><rb>町</rb><rt>まち</rt></ruby>"))
        assertTrue(html.contains("<ruby><rb>りがありました。</rb><rt>&nbsp;</rt></ruby><br><ruby><rb>人</rb><rt>ひと</rt></ruby>"))
        assertEquals("{町;まち}で{祭;まつ}りがありました。<br/>{人;ひと}がたくさん{来;き}ました。",
            News().getNews("k10014000011000").articleText)

        // The toolbar's back arrow returns to the list.
        val toolbar = activity.toolbar!!
        assertEquals(R.drawable.baseline_arrow_back_24, shadowOf(toolbar.navigationIcon).createdFromResId)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        waitFor { activity.content() is ArticlesFragment && activity.listShows(3) }
        // Back on the list then leaves, without showing the article again.
        activity.onBackPressed()
        // waitFor { true } runs the pending main-looper work once before the checks.
        waitFor { true }
        assertTrue(activity.content() is ArticlesFragment)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theReadingsFollowSettings() {
        val activity = launch().get()
        waitFor { activity.listShows(3) }
        activity.navigationView!!.menu.performIdentifierAction(R.id.nav_settings, 0)
        waitFor { activity.content() is SettingsFragment }
        activity.findViewById<Spinner>(R.id.spinnerFuriganaType)!!.setSelection(2)
        // Runs the selection's pending main-looper work before going back.
        waitFor { true }
        activity.onBackPressed()
        waitFor { activity.listShows(3) }
        assertEquals("町(machi)で大(oo)きな祭(matsu)り", activity.title(0))

        activity.navigationView!!.menu.performIdentifierAction(R.id.nav_settings, 0)
        waitFor { activity.content() is SettingsFragment }
        // The click unchecks the box, which hides every reading; onResume reads the setting again
        // when the list returns.
        activity.findViewById<CheckBox>(R.id.checkBoxFuriganaDisplay)!!.performClick()
        activity.onBackPressed()
        waitFor { activity.listShows(3) }
        assertEquals("町で大きな祭り", activity.title(0))
    }
}
