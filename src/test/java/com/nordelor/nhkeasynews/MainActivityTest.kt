/*
 * Checks MainActivity's shell under Robolectric. It covers which fragment fills flContent and
 * which drawer item is checked. It covers the order of back presses: first the drawer closes, then
 * Settings returns home, then the activity leaves. It also covers the share, rate and up menu
 * items, and whether the ad banner is removed. Every test starts a NewsServer, sets
 * MainActivity.mIsPremium to false and gives BillingConnector no owned purchases, so each test
 * starts unpaid.
 */
package com.nordelor.nhkeasynews

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.FrameLayout
import androidx.core.view.GravityCompat
import games.moisoni.google_iab.BillingConnector
import games.moisoni.google_iab.models.PurchaseInfo
import nhk.NewsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: NewsServer

    @Before
    fun setUp() {
        server = NewsServer(NewsServer.DATA)
        MainActivity.mIsPremium = false
        BillingConnector.setOwnedPurchasesForTest(emptyList())
    }

    @After
    fun tearDown() = server.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startShowsHomeAndARecreatedActivityKeepsItsSection() {
        val controller = launch()
        val activity = controller.get()
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar!!.title)
        assertTrue(activity.content() is ArticlesFragment)
        assertTrue(activity.navigationView!!.checkedItem!!.itemId == R.id.nav_home)

        // recreate rebuilds the activity from saved state; home is still shown, and back from home
        // finishes.
        controller.recreate()
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)

        val again = launch()
        shadowOf(again.get()).clickMenuItem(R.id.menu_settings)
        // idle lets the menu's pending main-looper work finish before recreate, so the saved state
        // holds Settings.
        idle()
        again.recreate()
        assertTrue(again.get().content() is SettingsFragment)
        assertTrue(again.get().navigationView!!.checkedItem!!.itemId == R.id.nav_settings)
    }

    @Test
    fun backClosesTheDrawerThenReturnsToHomeThenLeaves() {
        val activity = launch().get()
        activity.drawer!!.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        waitFor {
            // computeScroll steps the drawer's settling on each pass, so the close can complete
            // while waitFor moves the looper's clock.
            activity.drawer!!.computeScroll()
            !activity.drawer!!.isDrawerOpen(GravityCompat.START)
        }
        assertTrue(activity.content() is ArticlesFragment)

        shadowOf(activity).clickMenuItem(R.id.menu_settings)
        idle()
        assertTrue(activity.content() is SettingsFragment)
        activity.onBackPressed()
        idle()
        assertTrue(activity.content() is ArticlesFragment)
        // Back from Settings returns home without finishing; only back on home finishes.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun upSaysTouchAndGoesBack() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.menu_settings)
        idle()
        shadowOf(activity).clickMenuItem(android.R.id.home)
        idle()
        assertEquals("Touch", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.content() is ArticlesFragment)
    }

    @Test
    fun shareOffersAChooserForTheStoreLink() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.menu_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the SEND intent as EXTRA_INTENT, and that intent's text carries the
        // app name and the store link.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains(
            activity.getString(R.string.app_name) + " ( https://play.google.com/store/apps/details?id=com.csgroups.nhkeasynews )"))
    }

    @Test
    fun rateOpensTheMarketOrElseTheWebPage() {
        val activity = launch().get()
        shadowOf(activity).clickMenuItem(R.id.menu_rate)
        // The first click toasts thanks and starts a market: view. Until checkActivities is turned
        // on, nothing checks whether that start resolves.
        assertEquals("Please rate me, Thank you very much !", ShadowToast.getTextOfLatestToast())
        assertEquals("market://details?id=com.csgroups.nhkeasynews", shadowOf(activity).nextStartedActivity.dataString)

        // Where no app handles market: links, a browser opens the web page.
        shadowOf(activity.application).checkActivities(true)
        val browser = ComponentName("org.example.browser", "Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        shadowOf(activity).clickMenuItem(R.id.menu_rate)
        assertEquals("http://play.google.com/store/apps/details?id=com.csgroups.nhkeasynews",
            shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun removeAdsEndsUnpaidAndTheBannerStays() {
        val activity = launch().get()
        idle()
        val ads = activity.findViewById<FrameLayout>(R.id.ad_view_container)!!
        // One child means the banner was added. With no owned purchases, removing ads ends unpaid
        // and the child stays.
        assertEquals(1, ads.childCount)
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads)
        idle()
        assertFalse(MainActivity.mIsPremium)
        assertEquals(1, ads.childCount)
    }

    @Test
    fun anAcknowledgedPremiumPurchaseRemovesTheBanner() {
        // The first launch owns "premium" with false and keeps the banner. The second owns
        // "Premium" with true and empties the container, so both the first argument's case and the
        // flag differ between the two.
        BillingConnector.setOwnedPurchasesForTest(listOf(PurchaseInfo("premium", false)))
        val unacknowledged = launch().get()
        idle()
        assertEquals(1, unacknowledged.findViewById<FrameLayout>(R.id.ad_view_container)!!.childCount)

        BillingConnector.setOwnedPurchasesForTest(listOf(PurchaseInfo("Premium", true)))
        val activity = launch().get()
        idle()
        assertTrue(MainActivity.mIsPremium)
        assertEquals(0, activity.findViewById<FrameLayout>(R.id.ad_view_container)!!.childCount)
    }
}
