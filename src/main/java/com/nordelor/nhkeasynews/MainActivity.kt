/*
 * Hosts a drawer screen that swaps a home article list, a settings screen and article detail views
 * in one content frame, and ties ads to a premium purchase. onCreate runs initMain, which wires
 * the toolbar and drawer, restores the selected drawer id from saved state, shows the matching
 * fragment, then connects billing. navDrawerSelectedIndex is the shared state: drawer taps, the
 * settings menu, article taps and back presses all update it, and onBackPressed reads it to decide
 * whether back returns home or leaves. Billing callbacks set the shared premium flag and call
 * updateUI, which removes or loads banner ads.
 */
package com.nordelor.nhkeasynews

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import anti.ad.limit.AntiAdLimit
import anti.ad.limit.activity.BaseActivity
import com.lantarel.android.utils.Utils
import com.google.android.material.navigation.NavigationView
import com.model.Article
import games.moisoni.google_iab.BillingConnector
import games.moisoni.google_iab.BillingEventListener
import games.moisoni.google_iab.enums.ErrorType
import games.moisoni.google_iab.enums.ProductType
import games.moisoni.google_iab.models.BillingResponse
import games.moisoni.google_iab.models.ProductInfo
import games.moisoni.google_iab.models.PurchaseInfo

/**
 * Serves as both the drawer item listener and the article list's callback target, so list taps
 * arrive in onArticleSelected.
 */
class MainActivity : BaseActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    ArticlesFragment.OnFragmentInteractionListener {

    companion object {
        val NAV_DRAWER_SELECT_KEY = "NAV_DRAWER_SELECT_KEY"
        /**
         * Held in the companion, so the flag is shared by every instance for the life of the
         * process; only the billing callbacks change it, and each ad call receives it as its first
         * argument.
         */
        var mIsPremium = false
    }

    var toolbar: Toolbar? = null
    var drawer: DrawerLayout? = null
    var navigationView: NavigationView? = null
    /**
     * Holds a menu item id rather than a position; it is saved across recreation and compared with
     * R.id.nav_home on back.
     */
    private var navDrawerSelectedIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initMain(savedInstanceState)
    }

    /**
     * Method to do all proper Main Activity init, call from onCreate()
     * @param savedInstanceState
     */
    fun initMain(savedInstanceState: Bundle?) {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)
        // initNav must run after toolbar and drawer are assigned, since the toggle is built from
        // both.
        initNav()
        navigationView = findViewById(R.id.nav_view)
        if (navigationView != null) {
            navigationView!!.setNavigationItemSelectedListener(this)
        }

        // Let's show the home fragment on start up
        navDrawerSelectedIndex = R.id.nav_home

        // Select drawer pos from saved instance, if exists, i.e., drawer always stays on same section
        if (savedInstanceState != null) {
            // If the key is absent, getInt yields 0, which matches no case in switchToFragment, so
            // no fragment is placed.
            navDrawerSelectedIndex = savedInstanceState.getInt(NAV_DRAWER_SELECT_KEY)
        }
        // Select the drawer item
        if (navigationView != null) {
            navigationView!!.setCheckedItem(navDrawerSelectedIndex)
        }
        // Show the fragment in the view
        // This method doesn't add the fragment to the backstack
        switchToFragment(navDrawerSelectedIndex)

        // The container is looked up before billing connects, because billing callbacks reach
        // updateUI, which fills or clears it.
        adContainerView = findViewById(R.id.ad_view_container)

        initPurchaseNew()
    }

    /**
     * Initializes nav bar
     */

    fun initNav() {
        // Any failure while building the toggle, such as the !! on a null drawer, is caught and
        // printed, leaving the drawer without a toggle.
        try {
            val toggle = ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawer!!.setDrawerListener(toggle)
            // syncState matches the toolbar icon to the drawer's current open or closed state.
            toggle.syncState()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(NAV_DRAWER_SELECT_KEY, navDrawerSelectedIndex)
    }

    public override fun onResume() {
        super.onResume()
        // A fresh toggle resets the toolbar navigation icon and its click handler, undoing the
        // back arrow set by gotoDetails.
        initNav()
    }


    // Fix back button to close nav drawer first
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back order: an open drawer closes first; otherwise any section other than home returns
        // to home; only on home does the activity handle back itself.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (navDrawerSelectedIndex != R.id.nav_home) {
            navDrawerSelectedIndex = R.id.nav_home
            // Drops an article left on the back stack, so the next back on home leaves.
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            switchToFragment(R.id.nav_home)
            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            navigationView.setCheckedItem(navDrawerSelectedIndex)
            supportActionBar!!.setTitle(R.string.app_name)
        } else {
            try {
                // Exceptions from the default back handling are printed instead of propagating.
                super.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    // Switch case on menu item, each case executes the corresponding fragment, which is placed in this layout
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {

            R.id.menu_settings -> {
                navDrawerSelectedIndex = R.id.nav_settings
                // menu_settings is passed as is; switchToFragment maps it to the same "settings"
                // tag as nav_settings, while the drawer highlights nav_settings.
                switchToFragment(R.id.menu_settings)
                navigationView?.setCheckedItem(R.id.nav_settings)
                return true
            }
            R.id.menu_share -> {
                val appName = getString(R.string.app_name)
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Check out " + getString(R.string.app_name)
                    )
                    putExtra(
                        Intent.EXTRA_TEXT, "I recommend " + appName
                                + ". Visit the links from your android device. " + appName + " ( " + "https://play.google.com/store/apps/details?id=" + this@MainActivity.packageName + " )"
                    )
                    type = "text/plain"
                }

                // createChooser shows a picker every time instead of using a remembered default
                // share target.
                val shareIntent = Intent.createChooser(sendIntent, "Share via")
                startActivity(shareIntent)
                return true
            }

            R.id.menu_rate -> {
                rateMe()
                return true
            }

            R.id.menu_remove_ads -> {
                // buySkuNew dereferences billingConnector with !!, so this relies on
                // initPurchaseNew having run in initMain.
                buySkuNew(SKU_PREMIUM)
                return true
            }

            android.R.id.home -> {
                Utils.makeToast(this, "Touch");
                // The toolbar home button goes through the same back logic as the system back key.
                onBackPressed()
                return true
            }

            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }


    // This method is called when an item in nav bar is selected
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Close the nav drawer
        drawer.closeDrawer(GravityCompat.START)
        // The raw item id is stored; an id that switchToFragment does not handle is still recorded
        // but leaves the current fragment in place.
        navDrawerSelectedIndex = id
        switchToFragment(id)
        return true
    }


    /**
     * Switches the fragment shown in the content frame
     *
     * @param id Takes the menu item id as parameter
     */
    private fun switchToFragment(id: Int) {
        val tag: String?
        val fragment: Fragment?
        when (id) {
            R.id.nav_home -> {
                tag = "home"
                // A fragment already registered under the tag is reused; a new instance is made
                // only when none exists.
                fragment = supportFragmentManager.findFragmentByTag(tag) ?: ArticlesFragment.newInstance()
            }

            R.id.nav_settings, R.id.menu_settings -> {
                tag = "settings"
                fragment =
                    supportFragmentManager.findFragmentByTag(tag) ?: SettingsFragment.newInstance()
            }

            else -> {
                tag = null
                fragment = null
            }
        }
        // Unknown ids leave both values null, so no transaction runs; replace without
        // addToBackStack means switching sections adds no back entries.
        if (fragment != null && tag != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flContent, fragment, tag)
                .commit()
        }
    }

    override fun onArticleSelected(article: Article) {
        // This method is called if user presses an Article
        val articleId = article.id

        article.toNews().save()

        val antiAdLimit = AntiAdLimit(this@MainActivity)
        // The two checks are independent, so when both flags are true two interstitial calls are
        // made, each given the premium flag.
        if (antiAdLimit.isAdmob) {
            showInterAds(mIsPremium, getString(R.string.ad_unit_inter))
        }
        if (antiAdLimit.isApplovin) {
            showInterAds(mIsPremium, getString(R.string.nhk_easy_applovin_ads_app_inter))
        }

        val fragment = ArticleDetailFragment.newInstance(articleId)
        // The article id serves as both the fragment tag and the back stack name; this is the only
        // transaction here added to the back stack, and onBackPressed clears it with
        // popBackStackImmediate.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flContent, fragment, articleId)
            .addToBackStack(articleId)
            .commit()

        // Increment navDrawerSelectedIndex
        navDrawerSelectedIndex++
        // Change icon of toolbar, to set the correct action drawable
        gotoDetails()
    }

    /**
     * Rebuilds the drawer toggle, restoring the drawer icon that gotoDetails swapped for a back
     * arrow.
     */
    override fun initNava() {
        // Re-initializes the nav bar
        initNav()
    }


    /**
     * Null until initMain finds it; updateUI either clears it or fills it with banners.
     */
    private var adContainerView: FrameLayout? = null

    /**
     * Sets navicon as back arrow on detail
     */
    fun gotoDetails() {
        // Change icon from hambuger icon to back arrow
        // Set corresponding click listener also
        toolbar!!.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        // Because onArticleSelected changed navDrawerSelectedIndex away from nav_home, this back
        // arrow takes the branch that clears the back stack and returns home.
        toolbar!!.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Premium users get the container cleared; otherwise the ad config is loaded and a banner is
     * requested for each enabled network, with the premium flag passed along.
     */
    private fun updateUI() {
        if (mIsPremium) {
            adContainerView?.removeAllViews()
        } else {
            AntiAdLimit.getInstance().loadConfigAndInit(this@MainActivity, false)
            val antiAdLimitInstance = AntiAdLimit(this@MainActivity)
            if (antiAdLimitInstance.isAdmob){
                displayBannerAds(mIsPremium, adContainerView, getString(R.string.ad_unit_home))
            }
            if (antiAdLimitInstance.isApplovin){
                displayBannerAds(mIsPremium,adContainerView,getString(R.string.nhk_easy_applovin_ads_app_home))
            }

        }
    }


    /**
     * Product id compared case-insensitively with purchased products and used for the remove-ads
     * purchase.
     */
    var SKU_PREMIUM = "premium"

    /**
     * Sets premium only for an acknowledged purchase of the premium product and never clears it,
     * so a list without one keeps an earlier true; null or empty lists just refresh ads. Example:
     * a list holding only an unacknowledged "premium" purchase leaves the flag unchanged.
     */
    fun updateUIFrom(purchases: List<PurchaseInfo>? = null) {
        if (purchases != null && !purchases.isEmpty()) {
            for (purchase in purchases) {
                if (purchase.product.equals(SKU_PREMIUM, ignoreCase = true) && purchase.isAcknowledged) {
                    mIsPremium = true;
                }
            }
        }
        updateUI()
    }

    fun initPurchaseNew(){
        val skuList = ArrayList<String>()
        skuList.add(SKU_PREMIUM)
        // The premium id is registered as non-consumable, so it stays owned after purchase;
        // acknowledgement is left to the connector through autoAcknowledge, which is what
        // updateUIFrom checks.
        billingConnector = BillingConnector(this, getString(R.string.nhk_easy_base_64))
            .setConsumableIds(null)
            .setNonConsumableIds(skuList)
            .setSubscriptionIds(null)
            .autoAcknowledge()
            .autoConsume()
            .enableLogging()
            .connect()

        // The listener is attached right after connect; every callback that touches premium ends
        // in updateUIFrom or updateUI.
        billingConnector?.setBillingEventListener(object : BillingEventListener {
            override fun onProductsFetched(productDetails: MutableList<ProductInfo>){

            }
            override fun onPurchasedProductsFetched(productType: ProductType, purchases: MutableList<PurchaseInfo>){
                updateUIFrom(purchases)
            }
            override fun onProductsPurchased(purchases: MutableList<PurchaseInfo>){
                updateUIFrom(purchases)
            }
            override fun onBillingError(billingConnector: BillingConnector, response: BillingResponse){
                // An already-owned error keeps the current flag; any other billing error clears
                // premium and reloads ads.
                if (response.errorType != ErrorType.ITEM_ALREADY_OWNED){
                    mIsPremium = false
                    updateUI()
                }
            }
            override fun onPurchaseAcknowledged(purchase: PurchaseInfo){
                // Acknowledgement of the premium product alone sets the flag, even if no purchase
                // list arrives.
                if (purchase.product.equals(SKU_PREMIUM, ignoreCase = true)){
                    mIsPremium = true
                    updateUI()
                }
            }
            override fun onPurchaseConsumed(purchase: PurchaseInfo){
            }
        })
    }



    var billingConnector : BillingConnector? = null
    override fun onDestroy(){
        super.onDestroy()
        // Releases the billing connection once the activity is destroyed.
        billingConnector?.release()
    }


    fun buySkuNew(skuId:String){
        // Starts the purchase flow for the given product id on this activity.
        billingConnector!!.purchase(this, skuId)
    }




    /**
     * Launches the play store app for rating the app
     *
     */
    open fun rateMe() {
        Utils.makeToast(this, "Please rate me, Thank you very much !")
        // The market scheme opens the store app; when nothing handles it, the
        // ActivityNotFoundException branch opens the web store page instead.
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
                )
            )
        }
    }

}
