/*
 * Hosts the navigation drawer, toolbar and sort menu shared by game list screens, and sends drawer
 * items to export, import, stats, players, sharing, rating and consent actions. Export and import
 * use document pickers whose callbacks only store a URI or a failure message in fields. onResume
 * then takes one pending value, showing a toast or running the exporter or importer in a coroutine
 * behind a non-cancelable progress dialog. Sort choices are written to GameViewModel and read back
 * as checked menu items in onPrepareOptionsMenu, while a companion flag reports whether an import
 * is still running.
 */
package activity.games

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.valsara.scoresheet.R
import com.valsara.scoresheet.activity.players.PlayersActivity
import app.stats.StatsActivity
import app.ads.application.getFreeAdManager
import app.marshalling.XmlExporter
import app.marshalling.XmlImporter
import app.rating.CopyrightDialogs
import app.rating.RatingManager
import app.rating.StoreLinks.getStoreUri
import app.rating.StoreLinks.showRateDialog
import app.rating.StoreLinks.tryOpenStore
import com.valsara.scoresheet.databinding.ActivityGameMenuBinding
import com.valsara.scoresheet.databinding.NavHeaderBinding
import gdpr.GdprHelper
import menu.BaseMenuActivity
import com.valsara.scoresheet.dialog.MaterialDialog
import com.valsara.scoresheet.dialog.ProgressStyle
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Acts as its own drawer listener, registered only between onStart and onStop, and as the
 * navigation view's item listener, set in onCreate.
 */
abstract class GameMenuActivity : BaseMenuActivity(),
        DrawerLayout.DrawerListener,
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ActivityGameMenuBinding
    /**
     * Bound in onCreate to the navigation view's first header view.
     */
    private lateinit var navHeaderBinding: NavHeaderBinding

    /**
     * Filled asynchronously in onCreate and false until that coroutine finishes. The consent item
     * is only made visible when the drawer settles after it becomes true, and nothing here hides
     * it again.
     */
    private var gdprRequired: Boolean = false

    /**
     * Scoped to this activity through viewModels(), so the sort settings survive configuration
     * changes.
     */
    val viewModel: GameViewModel by viewModels()

    // Pending results of the export/import pickers, processed in onResume.
    // Only one of them is handled per call.
    private var pendingToastMessage: String? = null
    /**
     * Precedence in onResume is the toast message first, then the export URI, then the import URI.
     * Any value left unhandled waits for a later resume.
     */
    private var pendingExportUri: Uri? = null
    private var pendingImportUri: Uri? = null

    /**
     * The launcher is registered while the activity is constructed, as the result API requires.
     * Its input is the suggested file name, and the intent type is forced to text/xml with only
     * openable locations.
     */
    private val exportLauncher = registerForActivityResult(object : ActivityResultContracts.CreateDocument() {
        override fun createIntent(context: Context, input: String): Intent {
            return super.createIntent(context, input).apply {
                type = "text/xml"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        }
    }) { uri ->
        if (uri != null) {
            pendingExportUri = uri
        } else {
            pendingToastMessage = getString(R.string.ExportFail)
        }
    }

    /**
     * The input is the array of MIME types. The type set here replaces the one set by the base
     * intent.
     */
    val importLauncher = registerForActivityResult(object : ActivityResultContracts.OpenDocument() {
        override fun createIntent(context: Context, input: Array<out String>): Intent {
            return super.createIntent(context, input).apply {
                type = "text/xml"
                addCategory(Intent.CATEGORY_OPENABLE)
            }
        }
    }) { uri ->
        if (uri != null) {
            pendingImportUri = uri
        } else {
            pendingToastMessage = getString(R.string.ImportFail)
        }
    }

    private fun showExportDialog() {
        MaterialDialog(this, ProgressStyle.CustomImage,
                cancelable = true, canceledOnTouchOutside = true, false)
                .image(R.drawable.upload)
                .title(R.string.Export)
                .message(text = getString(R.string.SelExportHint))
                .positiveButton(R.string.Continue) {
                    // The suggested name is the current day in year-month-day form followed by " -
                    // ScoreSheet".
                    exportLauncher.launch(dateFormat.format(Date()) + " - ScoreSheet")
                    return@positiveButton true
                }
                .show()
    }

    private fun showImportDialog() {
        MaterialDialog(this, ProgressStyle.CustomImage,
                cancelable = true, canceledOnTouchOutside = true, false)
                .image(R.drawable.download)
                .title(R.string.Import)
                .message(text = getString(R.string.SelImportHint))
                .positiveButton(R.string.Continue) {
                    importLauncher.launch(arrayOf("text/xml"))
                    return@positiveButton true
                }
                .show()
    }

    /**
     * The dialog cannot be dismissed by the user. It is returned so the exporter or importer
     * completion callback can cancel it.
     */
    private fun showProgressDialog(): MaterialDialog {
        return MaterialDialog(this, ProgressStyle.Progress,
                cancelable = false, canceledOnTouchOutside = false, true)
                .title(R.string.WaitPlease)
                .show()
    }

    /**
     * The drawer closes before the purchase starts. The options menu is invalidated after the
     * purchase call so it is rebuilt for the new ad state.
     */
    private fun onRemoveAdClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        binding.drawerLayout.closeDrawer(Gravity.START)
        scope.launch {
            getFreeAdManager(this@GameMenuActivity).purchaseFreeAdU()
            invalidateOptionsMenu()
        }
    }

    override fun onDrawerStateChanged(newState: Int) {
        // STATE_SETTLING occurs while the drawer moves toward open or closed, so ad and consent
        // visibility are refreshed on every such movement rather than once.
        if (newState == DrawerLayout.STATE_SETTLING) {
            // Null when the current layout has no such view, in which case the ad entry is
            // skipped.
            val removeAd = findViewById<View>(R.id.removeAd)
            if (removeAd != null) {
                val shouldShowAds = getFreeAdManager(this).shouldShowAds()
                removeAd.visibility = if (shouldShowAds) View.VISIBLE else View.GONE
                if (shouldShowAds) {
                    // The click listener is attached only while the entry is shown.
                    removeAd.setOnClickListener { v -> onRemoveAdClicked(v) }
                }
            }
            with(binding.navView.menu) {
                if (gdprRequired) findItem(R.id.nav_gdpr).isVisible = true
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_about -> {
                val copyright = getString(R.string.app_version)
                CopyrightDialogs.showVersionCopyright(this, copyright, 2020, R.string.PrivacyURL, 0)
            }
            R.id.nav_export -> showExportDialog()
            // Consent is requested in a coroutine, and the drawer closes below without waiting for
            // it to finish.
            R.id.nav_gdpr -> scope.launch {
                GdprHelper(this@GameMenuActivity).getUserConsent(this@GameMenuActivity)
            }
            R.id.nav_import -> showImportDialog()
            R.id.nav_players -> startActivity(Intent(this, PlayersActivity::class.java))
            R.id.nav_rate -> tryOpenStore(this) { R.string.store_uri_g }
            R.id.nav_share -> {
                startActivity(Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.shareText))
                    type = "text/plain"
                })
            }
            R.id.nav_stats -> startActivity(Intent(this, StatsActivity::class.java))
        }

        // Every branch, including unmatched ids, closes the drawer and reports the item as
        // handled.
        binding.drawerLayout.closeDrawer(Gravity.START)
        return true
    }

    override fun onBackPressed() {
        // An open drawer takes the back press first.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (RatingManager.INSTANCE.shouldShowRating(this)) {
                val uri = getStoreUri(this) { R.string.store_uri_g }!!
                // The normal back handling is deferred to the rating dialog's callback instead of
                // running right away.
                showRateDialog(this, uri) {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGameMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The header binding needs the content view inflated first, so these steps follow
        // setContentView.
        val headerView = binding.navView.getHeaderView(0)
        navHeaderBinding = NavHeaderBinding.bind(headerView)

        addBanner()

        setSupportActionBar(binding.appBarMain.toolbar)

        val toggle = ActionBarDrawerToggle(
                this, binding.drawerLayout, binding.appBarMain.toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        // The toggle stays registered for the whole activity lifetime, unlike this activity's own
        // listener. syncState matches the toolbar icon to the drawer's current state.
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        binding.navView.setNavigationItemSelectedListener(this)

        scope.launch {
            gdprRequired = GdprHelper(this@GameMenuActivity).isConsentRequired(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDrawerClosed(@Suppress("UNUSED_PARAMETER") drawerView: View) {
    }

    override fun onDrawerOpened(@Suppress("UNUSED_PARAMETER") drawerView: View) {
    }

    /**
     * Date sets sortCriteria to 1 and name sets it to 0, while down sets sortOrder to 4 and up
     * sets it to 0. These are the same values onPrepareOptionsMenu tests when it picks the checked
     * items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_sort_date -> {
                viewModel.sortCriteria = 1
                true
            }
            R.id.action_sort_down -> {
                viewModel.sortOrder = 4
                true
            }
            R.id.action_sort_name -> {
                viewModel.sortCriteria = 0
                true
            }
            R.id.action_sort_up -> {
                viewModel.sortOrder = 0
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The checks are derived from the view model: sortCriteria 1 checks date, any other value
     * checks name; sortOrder 4 checks down, any other value checks up.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        super.onPrepareOptionsMenu(menu)
        // A null menu returns true without setting any check marks.
        menu ?: return true
        menu.findItem(if (viewModel.sortCriteria==1) R.id.action_sort_date else R.id.action_sort_name).isChecked = true
        menu.findItem(if (viewModel.sortOrder==4) R.id.action_sort_down else R.id.action_sort_up).isChecked = true
        return true
    }

    /**
     * Picker results arrive before onResume, so this is where they are consumed. Each field is
     * cleared before use, so the same result is never processed twice, and the early returns
     * handle one kind per call.
     */
    override fun onResume() {
        super.onResume()
        binding.drawerLayout.closeDrawer(Gravity.START)
        // Rebuilds the menu so the sort checks match the view model.
        invalidateOptionsMenu()

        val message = pendingToastMessage
        pendingToastMessage = null
        if (message != null) {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
            return
        }

        val exportUri = pendingExportUri
        pendingExportUri = null
        if (exportUri != null) {
            val progressDialog = showProgressDialog()
            scope.launch {
                // The completion callback receives a message, cancels the progress dialog and
                // shows the message as a toast.
                XmlExporter.export(applicationContext, exportUri) { progressDialog.cancel(); Toast.makeText(this@GameMenuActivity, it, Toast.LENGTH_LONG).show() }
            }
            return
        }

        val importUri = pendingImportUri
        pendingImportUri = null
        if (importUri != null) {
            val progressDialog = showProgressDialog()
            // Set before the coroutine starts and cleared only in the import completion callback,
            // so it stays true for the whole import.
            importInProgress = true
            scope.launch {
                XmlImporter.importFile(this@GameMenuActivity, importUri) {
                    progressDialog.cancel()
                    Toast.makeText(this@GameMenuActivity, it, Toast.LENGTH_LONG).show()
                    importInProgress = false
                }
            }
            return
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so drawer state changes are handled only while the
        // activity is started.
        binding.drawerLayout.addDrawerListener(this)
    }

    override fun onStop() {
        super.onStop()
        binding.drawerLayout.removeDrawerListener(this)
    }

    // We will not normally need onDrawerSlide, but it is part of the interface.
    override fun onDrawerSlide(@Suppress("UNUSED_PARAMETER") drawerView: View, @Suppress("UNUSED_PARAMETER") slideOffset: Float) {
    }

    companion object {
        /**
         * The pattern yields names such as year-month-day with zero-padded month and day, used
         * only for the export file name.
         */
        @SuppressLint("SimpleDateFormat")
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        /**
         * Lives in the companion object, so it is shared by every instance and subclass in the
         * process, and isImportInProgress reads it.
         */
        private var importInProgress = false

        fun isImportInProgress(): Boolean {
            return importInProgress
        }
    }
}
