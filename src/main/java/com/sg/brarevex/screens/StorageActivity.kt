/*
 * Hosts five media pages (images, videos, audio, documents and APKs) in a ViewPager with a
 * TabLayout, a SearchView and copy, move, delete and check-all controls, and passes each user
 * action to the fragment of the current page. setupPager builds the pager adapter and keeps typed
 * references to its five fragments. currentTab, updated in onPageSelected, picks which of them the
 * search, select-all, delete, transfer, close, back and activity-result handlers call. initViews
 * fixes the order: the screenType extra is read before the adapter is built, the view model is
 * observed after onCreate assigns it, and the custom tab views are created only after the
 * TabLayout is bound to the pager. A selection LiveData from MediaListViewModel drives page
 * refreshes, and a result for request 700 stores a granted tree URI in AppPref.
 */
package com.sg.brarevex.screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import app.ViewIds
import app.apkfiles.ApkListFragment
import app.apkfiles.AllImagesFragment
import app.apkfiles.AudioFragment
import app.apkfiles.DocumentFragment
import app.apkfiles.MediaListFragment
import app.apkfiles.VideoFragment
import app.viewmodel.media.MediaListViewModel
import app.ads.Refreshable
import app.util.AdHelper
import app.util.Dialogs
import app.util.TempFileHelper
import app.util.log.Logger

import com.google.android.material.tabs.TabLayout
import com.sg.brarevex.R
import com.sg.brarevex.adapter.MainPagerAdapter
import com.sg.brarevex.datawraper.storage.AppPref

/**
 * The activity is its own SearchView query listener, its own close listener and the click listener
 * for the action views, so all of those callbacks go through the when(currentTab) dispatch in the
 * methods below.
 */
class StorageActivity : BaseActivity(), SearchView.OnQueryTextListener,
    SearchView.OnCloseListener, View.OnClickListener {
    /**
     * Index of the selected pager page, from 0 to 4, matching the adapter positions and the tab
     * arrays. It starts at 0 and changes only in onPageSelected. Most dispatchers read this value;
     * currentFragment and onSelectedCountChanged ask the ViewPager instead.
     */
    private var currentTab: Int = 0
    /**
     * Assigned in onCreate before initViews runs, because observeViewModel reads it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: MediaListViewModel
    /**
     * Kept so that currentFragment can look up the page at the pager's current item.
     */
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Typed references to the five pages, filled once by setupPager from adapter positions 0 to 4.
     * Every handler null-checks the one it needs before calling it.
     */
    private var imageFragment: AllImagesFragment? = null
    private var videoFragment: VideoFragment? = null
    private var audioFragment: AudioFragment? = null
    private var documentFragment: DocumentFragment? = null
    private var apkFragment: ApkListFragment? = null
    /**
     * Taken from the launching intent's screenType extra and passed to MainPagerAdapter, so it
     * must be read before setupPager runs.
     */
    private var screenType = 0
    /**
     * Counts every selection notification from the view model and is never reset.
     * onSelectedCountChanged also refreshes a page when this count equals 5.
     */
    private var selectionChangeCount = 0
    /**
     * Icons for unselected tabs, indexed by page position. Its size sets the loop bound in
     * setupTabs and applyTabStyles, so tabTitles and tabIconsSelected need at least as many
     * entries.
     */
    private val tabIconsIdle = intArrayOf(
        R.drawable.ic_image_alpha,
        R.drawable.ic_video_alpha,
        R.drawable.ic_music_alpha,
        R.drawable.ic_document_alpha,
        R.drawable.ic_apk_alpha
    )
    /**
     * Title resources per page position, applied again on each styling pass.
     */
    private val tabTitles = intArrayOf(
        R.string.image,
        R.string.video,
        R.string.audio,
        R.string.doc,
        R.string.apk
    )
    /**
     * Icons for the selected tab, in the same order as tabIconsIdle.
     */
    private val tabIconsSelected = intArrayOf(
        R.drawable.ic_image,
        R.drawable.ic_video,
        R.drawable.ic_music,
        R.drawable.ic_document,
        R.drawable.ic_apk
    )

    override fun getLayoutResId() = R.layout.activity_storage_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so the same MediaListViewModel instance survives configuration
        // changes of this screen.
        viewModel = ViewModelProvider(this).get(MediaListViewModel::class.java)
        // Keeps the display on while this activity's window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initViews()
    }

    /**
     * The order of these calls matters. readScreenTypeExtra comes before setupPager so the adapter
     * sees the extra. observeViewModel comes after onCreate has assigned viewModel. setupTabs
     * comes after setupWithViewPager because the tabs it decorates are created from the adapter's
     * pages.
     */
    private fun initViews() {
        setupEdgeToEdge(findViewById<LinearLayout>(ViewIds.llMain))
        initAds()
        readScreenTypeExtra()
        setClickListeners()
        observeViewModel()
        (findViewById<SearchView>(ViewIds.svSearch).findViewById<View>(R.id.search_src_text) as EditText).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        // The header starts on the image title because currentTab starts at 0; onPageSelected
        // replaces it later.
        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle)
            .setText(R.string.device_image)
        val vpMain = findViewById<ViewPager>(ViewIds.vpMain)
        setupPager(vpMain)
        // The activity handles query edits and close events itself. Tapping the search icon runs
        // hideActionsListener, which hides copy, move, delete and check-all until onClose shows
        // the action views again.
        findViewById<SearchView>(ViewIds.svSearch).setOnQueryTextListener(this)
        findViewById<SearchView>(ViewIds.svSearch).setOnCloseListener(this)
        findViewById<SearchView>(ViewIds.svSearch).setOnSearchClickListener(this.hideActionsListener)
        // Binding creates one tab per adapter page and replaces any existing tabs, so custom views
        // can only be attached after this call.
        findViewById<TabLayout>(ViewIds.tlInternal).setupWithViewPager(
            findViewById<ViewPager>(
                ViewIds.vpMain
            )
        )
        // The first styling pass uses currentTab, which is still 0 here, so the image tab starts
        // highlighted.
        setupTabs(findViewById<TabLayout>(ViewIds.tlInternal), this.currentTab)
    }

    /**
     * Inflates one custom_tabs view per page position and installs it on the matching tab. The
     * selectedPosition tab gets its selected icon and accent text colour, and the other tabs get
     * the idle icon and the light colour. A null TabLayout makes this a no-op, and getTabAt(i)!!
     * throws if the layout holds fewer tabs than tabIconsIdle has entries.
     */
    private fun setupTabs(mainTab: TabLayout?, selectedPosition: Int) {
        if (mainTab != null) {
            var i = 0
            while (i < this.tabIconsIdle.size) {
                val customTabView =
                    LayoutInflater.from(this).inflate(R.layout.custom_tabs, null, false)
                val imageView = customTabView.findViewById<AppCompatImageView>(R.id.ivTabImage)
                val textView = customTabView.findViewById<AppCompatTextView>(R.id.tvTabName)
                textView.setText(this.tabTitles[i])
                if (i == selectedPosition) {
                    imageView.setImageResource(this.tabIconsSelected[i])
                    textView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        )
                    )
                } else {
                    imageView.setImageResource(this.tabIconsIdle[i])
                    textView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimaryLight
                        )
                    )
                }
                // applyTabStyles later reads this custom view through customView!!, so this must
                // run before any page change restyles the tabs.
                val tab = mainTab.getTabAt(i)!!
                tab.setCustomView(customTabView)
                i++
            }
        }
    }

    private fun setupPager(pager: ViewPager) {
        // Five pages are requested, and screenType is passed along so the adapter can vary its
        // pages by launch type.
        val adapter = MainPagerAdapter(this.supportFragmentManager, 5, this.screenType, this)
        this.pagerAdapter = adapter
        pager.setAdapter(adapter)
        // A limit of 4 on five pages keeps every other page alive beside the current one, so
        // switching tabs never destroys a page's views.
        pager.setOffscreenPageLimit(4)
        // Each position is cast to its concrete fragment type. If the adapter returns another type
        // at any position, a ClassCastException is thrown here during initViews.
        this.imageFragment = adapter.getItem(0) as AllImagesFragment
        val item1 = adapter.getItem(1)
        this.videoFragment = item1 as VideoFragment
        val item2 = adapter.getItem(2)
        this.audioFragment = item2 as AudioFragment
        val item3 = adapter.getItem(3)
        this.documentFragment = item3 as DocumentFragment
        val item4 = adapter.getItem(4)
        this.apkFragment = item4 as ApkListFragment
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                // Clearing runs before currentTab changes. When the query was not empty, setQuery
                // reports the empty text to onQueryTextChange while currentTab still names the
                // page being left, so that page's filter is reset to the empty string.
                clearSearchQuery()
                currentTab = pos
                collapseSearchIfNeeded()
                // Restyles the existing custom tab views so only the new page shows the selected
                // icon and accent text.
                applyTabStyles(findViewById<TabLayout>(ViewIds.tlInternal), currentTab)
                // For the newly selected page, the header title is set, onDeleteFinished is
                // called, updateProgressState gets false and updateViewState runs last. A page
                // whose reference is null is skipped entirely, header title included.
                when (currentTab) {
                    0 -> if (imageFragment != null) {
                        collapseSearchIfNeeded()
                        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(R.string.device_image)
                        imageFragment!!.onDeleteFinished()
                        imageFragment!!.updateProgressState(false)
                        imageFragment!!.updateViewState()
                    }

                    1 -> if (videoFragment != null) {
                        collapseSearchIfNeeded()
                        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(R.string.device_video)
                        videoFragment!!.onDeleteFinished()
                        videoFragment!!.updateProgressState(false)
                        videoFragment!!.updateViewState()
                    }

                    2 -> if (audioFragment != null) {
                        collapseSearchIfNeeded()
                        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(R.string.device_audio)
                        audioFragment!!.onDeleteFinished()
                        audioFragment!!.updateProgressState(false)
                        audioFragment!!.updateViewState()
                    }

                    3 -> if (documentFragment != null) {
                        collapseSearchIfNeeded()
                        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(R.string.device_document)
                        documentFragment!!.onDeleteFinished()
                        documentFragment!!.updateProgressState(false)
                        documentFragment!!.updateViewState()
                    }

                    4 -> if (apkFragment != null) {
                        collapseSearchIfNeeded()
                        findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).setText(R.string.device_apk)
                        apkFragment!!.onDeleteFinished()
                        apkFragment!!.updateProgressState(false)
                        apkFragment!!.updateViewState()
                    }
                }
            }

            // Only settling on a new page matters; scroll progress and scroll state are ignored.
            override fun onPageScrolled(pos: Int, posOffset: Float, posOffsetPx: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * A missing extra leaves screenType at the default 0, as does a missing intent.
     */
    private fun readScreenTypeExtra() {
        val intent = intent
        if (intent != null) {
            this.screenType = intent.getIntExtra("screenType", 0)
        }
    }

    private fun initAds() {
        AdHelper.loadBanner(findViewById<RelativeLayout>(ViewIds.rlAdLayout), this)
    }

    /**
     * All five controls share onClick below, which dispatches on the view id.
     */
    private fun setClickListeners() {
        findViewById<LinearLayout>(ViewIds.llCopy).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.llMove).setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener(this)
        findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.llDelete).setOnClickListener(this)
    }

    /**
     * ivBack goes through onBackPressed, so the back arrow unwinds step by step like the system
     * back key. Copy and move share transferSelected and differ only in the isCopy flag.
     */
    override fun onClick(view: View) {
        when (view.getId()) {
            R.id.cbCheckAll -> onCheckAllToggled()
            R.id.ivBack -> onBackPressed()
            R.id.llCopy -> transferSelected(true)
            R.id.llDelete -> confirmDeleteSelected()
            R.id.llMove -> transferSelected(false)
        }
    }

    /**
     * Runs after the checkbox has already toggled itself, so isChecked is the new state.
     * setChecked then restates that state, and the current page is either fully selected or fully
     * cleared.
     */
    private fun onCheckAllToggled() {
        if (findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).isChecked) {
            findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).setChecked(true)
            selectAllCurrent()
            return
        }
        findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).setChecked(false)
        deselectAllCurrent()
    }

    /**
     * Selects every item on the current page only; other pages keep their own selection.
     */
    private fun selectAllCurrent() {
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null) {
                    this.imageFragment!!.selectAllFiles()
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    this.videoFragment!!.selectAllFiles()
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    this.audioFragment!!.selectAllFiles()
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    this.documentFragment!!.selectAllFiles()
                }
            }

            4 -> {
                if (this.apkFragment != null) {
                    this.apkFragment!!.selectAllFiles()
                }
            }
        }
    }

    /**
     * Restyles the tabs in place with the same selected and idle rules as setupTabs, but inflates
     * nothing. It reuses the custom views installed by setupTabs, and customView!! throws on a tab
     * that setupTabs never decorated.
     */
    private fun applyTabStyles(mainTab: TabLayout?, selectedPosition: Int) {
        if (mainTab != null) {
            var i = 0
            while (i < this.tabIconsIdle.size) {
                val tab = mainTab.getTabAt(i)!!
                val imageView = tab.customView!!.findViewById<AppCompatImageView>(R.id.ivTabImage)
                val textView =
                    tab.customView!!.findViewById<AppCompatTextView>(R.id.tvTabName)
                textView.setText(this.tabTitles[i])
                if (i == selectedPosition) {
                    imageView.setImageResource(this.tabIconsSelected[i])
                    textView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        )
                    )
                } else {
                    imageView.setImageResource(this.tabIconsIdle[i])
                    textView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimaryLight
                        )
                    )
                }
                i++
            }
        }
    }

    /**
     * Counterpart of selectAllCurrent: it clears the selection of the current page only.
     */
    private fun deselectAllCurrent() {
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null) {
                    this.imageFragment!!.clearSelection()
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    this.videoFragment!!.clearSelection()
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    this.audioFragment!!.clearSelection()
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    this.documentFragment!!.clearSelection()
                }
            }

            4 -> {
                if (this.apkFragment != null) {
                    this.apkFragment!!.clearSelection()
                }
            }
        }
    }

    /**
     * Shows the delete confirmation only when the current page reports isAllSelected; otherwise a
     * start_selection_msg toast appears and no dialog opens. Each dialog gets a page-specific
     * title and message, a positive listener that calls one method on that page and then clears
     * the search query, and a no-op cancel listener.
     */
    private fun confirmDeleteSelected() {
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null) {
                    if (this.imageFragment!!.isAllSelected) {
                        val title = getString(R.string.image_delete)
                        val message = getString(R.string.remove_image_multiple)
                        // On confirm, reloadAll runs on the image page and then the search is
                        // emptied and collapsed. Cancelling runs ImageCancelListener, which does
                        // nothing.
                        Dialogs.showDeleteConfirmation(
                            this,
                            title, message,
                            getString(R.string.delete),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    imageFragment!!.reloadAll()
                                    clearSearchQuery()
                                }
                            }, ImageCancelListener
                        )
                    } else {
                        showToast(getString(R.string.start_selection_msg), true)
                    }
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    if (this.videoFragment!!.isAllSelected) {
                        val title = getString(R.string.video_delete)
                        val message = getString(R.string.remove_video_multiple)
                        Dialogs.showDeleteConfirmation(
                            this,
                            title, message,
                            getString(R.string.delete),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    videoFragment!!.reload()
                                    clearSearchQuery()
                                }
                            }, VideoCancelListener
                        )
                    } else {
                        showToast(getString(R.string.start_selection_msg), true)
                    }
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    if (this.audioFragment!!.isAllSelected) {
                        val title = getString(R.string.audio_delete)
                        val message = getString(R.string.remove_audio_multiple)
                        Dialogs.showDeleteConfirmation(
                            this,
                            title, message,
                            getString(R.string.delete),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    audioFragment!!.refreshFiles()
                                    clearSearchQuery()
                                }
                            }, AudioCancelListener
                        )
                    } else {
                        showToast(getString(R.string.start_selection_msg), true)
                    }
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    if (this.documentFragment!!.isAllSelected) {
                        val title = getString(R.string.doc_delete)
                        val message = getString(R.string.remove_document_multiple)
                        Dialogs.showDeleteConfirmation(
                            this,
                            title, message,
                            getString(R.string.delete),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    documentFragment!!.showAd()
                                    clearSearchQuery()
                                }
                            }, DocumentCancelListener
                        )
                    } else {
                        showToast(getString(R.string.start_selection_msg), true)
                    }
                }
            }

            4 -> {
                if (this.apkFragment != null) {
                    if (this.apkFragment!!.isAllSelected) {
                        val title = getString(R.string.apk_delete)
                        val message = getString(R.string.remove_apk_multiple)
                        Dialogs.showDeleteConfirmation(
                            this,
                            title, message,
                            getString(R.string.delete),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    apkFragment!!.reloadContent()
                                    clearSearchQuery()
                                }
                            }, ApkCancelListener
                        )
                    } else {
                        showToast(getString(R.string.start_selection_msg), true)
                    }
                }
            }
        }
    }

    /**
     * Reads the destination path saved under sdcardPath in AppPref and clears the search. It then
     * hands the path and the copy-or-move flag to the current page, and each page type has its own
     * method name for this request.
     */
    private fun transferSelected(isCopy: Boolean) {
        // The second argument is the default returned when no path has been saved.
        val destinationPath = AppPref.getInstance(this).getValue("sdcardPath", "")
        clearSearchQuery()
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null) {
                    this.imageFragment!!.moveOrPrompt(destinationPath, isCopy)
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    this.videoFragment!!.onTransferRequested(destinationPath, isCopy)
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    this.audioFragment!!.moveSelected(destinationPath, isCopy)
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    this.documentFragment!!.onStartSelection(destinationPath, isCopy)
                }
            }

            4 -> if (this.apkFragment != null) {
                this.apkFragment!!.onMoveRequested(destinationPath, isCopy)
            }
        }
    }

    /**
     * Observes with the activity as lifecycle owner, so updates arrive only while the activity is
     * at least started, and the observer is removed on destroy. The value is unwrapped with !!, so
     * the view model must only post non-null values.
     */
    private fun observeViewModel() {
        viewModel.getSelection().observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                onSelectedCountChanged(integer!!)
            }
        })
    }

    /**
     * The observed value is used as a page index: 0 to 4 choose the image, video, audio, document
     * or APK page, and any other value only increments selectionChangeCount. The chosen page first
     * gets its message call, then is refreshed through updateProgressState(false) and
     * updateViewState when it is the pager's current item or on exactly the fifth notification.
     * For example, value 2 arriving on the third notification while page 0 is shown only calls
     * showEmptyMessage on the audio page.
     */
    private fun onSelectedCountChanged(selectedCount: Int) {
        selectionChangeCount++
        when (selectedCount) {
            0 -> {
                if (this.imageFragment != null) {
                    this.imageFragment!!.showNotFoundLabel()
                    // Uses the ViewPager's current item rather than currentTab to decide whether
                    // this page is on screen.
                    val pos = findViewById<ViewPager>(ViewIds.vpMain).currentItem
                    if (pos == 0 || this.selectionChangeCount == 5) {
                        this.imageFragment!!.updateProgressState(false)
                        reloadFragment(this.imageFragment!!)
                    }
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    this.videoFragment!!.showEmptyMessage()
                    val pos = findViewById<ViewPager>(ViewIds.vpMain).currentItem
                    if (pos == 1 || this.selectionChangeCount == 5) {
                        this.videoFragment!!.updateProgressState(false)
                        reloadFragment(this.videoFragment!!)
                    }
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    this.audioFragment!!.showEmptyMessage()
                }
                val pos = findViewById<ViewPager>(ViewIds.vpMain).currentItem
                if (pos == 2 || this.selectionChangeCount == 5) {
                    this.audioFragment!!.updateProgressState(false)
                    reloadFragment(this.audioFragment!!)
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    this.documentFragment!!.showEmptyMessage()
                }
                val pos = findViewById<ViewPager>(ViewIds.vpMain).currentItem
                if (pos == 3 || this.selectionChangeCount == 5) {
                    this.documentFragment!!.updateProgressState(false)
                    reloadFragment(this.documentFragment!!)
                }
            }

            4 -> {
                if (this.apkFragment != null) {
                    this.apkFragment!!.showUnavailableMessage()
                }
                val pos = findViewById<ViewPager>(ViewIds.vpMain).currentItem
                if (pos == 4 || this.selectionChangeCount == 5) {
                    this.apkFragment!!.updateProgressState(false)
                    reloadFragment(this.apkFragment!!)
                }
            }
        }
    }

    /**
     * Shared refresh step that works for every page type through the MediaListFragment base.
     */
    private fun reloadFragment(fragment: MediaListFragment) {
        fragment.updateViewState()
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens as the
     * text changes.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    // Each branch trims leading and trailing whitespace before filtering
    override fun onQueryTextChange(newText: String): Boolean {
        // The scan moves startIndex forward past characters at or below a space, then moves
        // endIndex back the same way. For "  cat " startIndex stops at 2, endIndex moves from 5 to
        // 4, and subSequence(2, 5) yields "cat". An all-blank text ends with startIndex one past
        // endIndex, and an empty text skips the loop, so both pass an empty string.
        var startIndex: Int
        var endIndex: Int
        // Shared by all branches, but only one branch runs per call, so it is still false when
        // that branch's scan begins.
        var isStartSet = false
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null && this.imageFragment != null) {
                    startIndex = 0
                    endIndex = newText.length - 1
                    while (startIndex <= endIndex) {
                        val check = if (!isStartSet) startIndex else endIndex
                        // Control characters count as blank too, since every char code up to and
                        // including the space is treated as blank.
                        val isEmpty = newText[check] <= ' '
                        if (!isStartSet) {
                            if (!isEmpty) {
                                isStartSet = true
                            } else {
                                startIndex++
                            }
                        } else if (!isEmpty) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    // The trimmed text goes to the image page's filter; the other branches repeat
                    // the same scan for their own page and filter method.
                    this.imageFragment!!.filterMedia(
                        newText.subSequence(
                            startIndex,
                            endIndex + 1
                        ).toString()
                    )
                }
            }

            1 -> {
                if (this.videoFragment != null && this.videoFragment != null) {
                    startIndex = 0
                    endIndex = newText.length - 1
                    while (startIndex <= endIndex) {
                        val check = if (!isStartSet) startIndex else endIndex
                        val isEmpty = newText[check] <= ' '
                        if (!isStartSet) {
                            if (!isEmpty) {
                                isStartSet = true
                            } else {
                                startIndex++
                            }
                        } else if (!isEmpty) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    this.videoFragment!!.filterVideos(
                        newText.subSequence(
                            startIndex,
                            endIndex + 1
                        ).toString()
                    )
                }
            }

            2 -> {
                if (this.audioFragment != null && this.audioFragment != null) {
                    startIndex = 0
                    endIndex = newText.length - 1
                    while (startIndex <= endIndex) {
                        val check = if (!isStartSet) startIndex else endIndex
                        val isEmpty = newText[check] <= ' '
                        if (!isStartSet) {
                            if (!isEmpty) {
                                isStartSet = true
                            } else {
                                startIndex++
                            }
                        } else if (!isEmpty) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    this.audioFragment!!.filterAudios(
                        newText.subSequence(
                            startIndex,
                            endIndex + 1
                        ).toString()
                    )
                }
            }

            3 -> {
                if (this.documentFragment != null && this.documentFragment != null) {
                    startIndex = 0
                    endIndex = newText.length - 1
                    while (startIndex <= endIndex) {
                        val check = if (!isStartSet) startIndex else endIndex
                        val isEmpty = newText[check] <= ' '
                        if (!isStartSet) {
                            if (!isEmpty) {
                                isStartSet = true
                            } else {
                                startIndex++
                            }
                        } else if (!isEmpty) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    this.documentFragment!!.filterFiles(
                        newText.subSequence(
                            startIndex,
                            endIndex + 1
                        ).toString()
                    )
                }
            }

            4 -> {
                if (this.apkFragment != null && this.apkFragment != null) {
                    startIndex = 0
                    endIndex = newText.length - 1
                    while (startIndex <= endIndex) {
                        val check = if (!isStartSet) startIndex else endIndex
                        val isEmpty = newText[check] <= ' '
                        if (!isStartSet) {
                            if (!isEmpty) {
                                isStartSet = true
                            } else {
                                startIndex++
                            }
                        } else if (!isEmpty) {
                            break
                        } else {
                            endIndex--
                        }
                    }
                    this.apkFragment!!.filterApks(
                        newText.subSequence(
                            startIndex,
                            endIndex + 1
                        ).toString()
                    )
                }
            }
        }
        // Returning false lets the SearchView also perform its default action for a text change,
        // such as showing suggestions when any are configured.
        return false
    }

    /**
     * Shows copy, move and delete again and hides check-all, which undoes hideActionsListener. It
     * then calls the current page's own method for a closed search.
     */
    override fun onClose(): Boolean {
        applyActionVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
        when (this.currentTab) {
            0 -> {
                if (this.imageFragment != null) {
                    this.imageFragment!!.showNotFoundMessage()
                }
            }

            1 -> {
                if (this.videoFragment != null) {
                    this.videoFragment!!.onSearchClosed()
                }
            }

            2 -> {
                if (this.audioFragment != null) {
                    this.audioFragment!!.showNotAvailable()
                }
            }

            3 -> {
                if (this.documentFragment != null) {
                    this.documentFragment!!.showNotAvailable()
                }
            }

            4 -> {
                if (this.apkFragment != null) {
                    this.apkFragment!!.showEmptyMessage()
                }
            }
        }
        // Returning false lets the SearchView go on with its default close handling.
        return false
    }

    /**
     * Looks up the page at the ViewPager's current item through the adapter, not through
     * currentTab. It returns null when no adapter is set yet or when the lookup or the cast throws
     * any exception.
     */
    val currentFragment: MediaListFragment? get() {
        var fm: MediaListFragment?
        try {
            fm = if (this.pagerAdapter != null) this.pagerAdapter!!.getItem(
                findViewById<ViewPager>(
                    ViewIds.vpMain
                ).currentItem
            ) as MediaListFragment? else null
        } catch (e: Exception) {
            fm = null
        }
        return fm
    }

    /**
     * The first value applies to copy and move, the second to check-all and the third to delete.
     * Callers pass View constants such as VISIBLE or GONE.
     */
    private fun applyActionVisibility(
        actionVisibility: Int,
        checkVisibility: Int,
        actionsVisibility: Int
    ) {
        findViewById<LinearLayout>(ViewIds.llCopy).setVisibility(actionVisibility)
        findViewById<LinearLayout>(ViewIds.llMove).setVisibility(actionVisibility)
        findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).setVisibility(checkVisibility)
        findViewById<LinearLayout>(ViewIds.llDelete).setVisibility(actionsVisibility)
    }

    /**
     * Reacts to request code 800 with RESULT_OK (-1), and stores the SD card tree granted by
     * request 700 (asked by the pages). Other results, including cancellation, change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned tree URI is saved as a string under treeUri, and its permission is
        // persisted through TempFileHelper. A result without a data URI skips both steps.
        if (requestCode == 700 && resultCode == RESULT_OK && data?.data != null) {
            AppPref.getInstance(this).setValue("treeUri", data.data.toString())
            TempFileHelper.persistUriPermission(this, data.data)
        }
        if (requestCode == 800 && resultCode == -1) {
            Logger.log("onActivityResult", "result storage screen")
            // Each page gets a different call after this result, chosen by currentTab: resetView,
            // updateLoadingState, showLoading, hideLoading or showAd.
            when (this.currentTab) {
                0 -> {
                    if (this.imageFragment != null) {
                        Logger.log("imageFragment", "image")
                        this.imageFragment!!.resetView()
                    }
                }

                1 -> {
                    if (this.videoFragment != null) {
                        this.videoFragment!!.updateLoadingState()
                    }
                }

                2 -> {
                    if (this.audioFragment != null) {
                        this.audioFragment!!.showLoading()
                    }
                }

                3 -> {
                    if (this.documentFragment != null) {
                        this.documentFragment!!.hideLoading()
                    }
                }

                4 -> {
                    if (this.apkFragment != null) {
                        this.apkFragment!!.showAd()
                    }
                }
            }
        }
    }

    /**
     * Unwinds one step per press in a fixed priority. A visible check-all box runs the current
     * page's onDeleteFinished. Otherwise an expanded search is iconified, or else hidden tabs are
     * shown again. Only when none of these apply is the toast dismissed and the default back
     * behaviour run.
     */
    public override fun onBackPressed() {
        if (findViewById<AppCompatCheckBox>(ViewIds.cbCheckAll).getVisibility() == View.VISIBLE) {
            clearSelection()
        } else if (!findViewById<SearchView>(
                ViewIds.svSearch
            ).isIconified
        ) {
            findViewById<SearchView>(ViewIds.svSearch).setIconified(true)
        } else if (findViewById<TabLayout>(ViewIds.tlInternal).getVisibility() == View.GONE) {
            findViewById<TabLayout>(ViewIds.tlInternal).setVisibility(View.VISIBLE)
        } else {
            dismissToast()
            super.onBackPressed()
        }
    }

    /**
     * Does nothing when the search is already iconified; unlike clearSearchQuery, it leaves the
     * query text in place before iconifying.
     */
    fun collapseSearchIfNeeded() {
        if (!findViewById<SearchView>(
                ViewIds.svSearch
            ).isIconified
        ) {
            findViewById<SearchView>(ViewIds.svSearch).setIconified(true)
        }
    }

    private fun clearSearchQuery() {
        // The query is emptied first because on the AppCompat SearchView, setIconified(true) with
        // text present clears the text instead of collapsing. Passing false means the empty query
        // is not submitted.
        findViewById<SearchView>(ViewIds.svSearch).setQuery("", false)
        if (!findViewById<SearchView>(
                ViewIds.svSearch
            ).isIconified
        ) {
            findViewById<SearchView>(ViewIds.svSearch).setIconified(true)
        }
    }

    override fun getConsentCallback(): Refreshable? {
        return null
    }

    /**
     * Calls onDeleteFinished on the fragment of the current page, when it is set.
     */
    private fun clearSelection() {
        if (this.currentTab == 0 && this.imageFragment != null) {
            this.imageFragment!!.onDeleteFinished()
        } else if (this.currentTab == 1 && this.videoFragment != null) {
            this.videoFragment!!.onDeleteFinished()
        } else if (this.currentTab == 2 && this.audioFragment != null) {
            this.audioFragment!!.onDeleteFinished()
        } else if (this.currentTab == 3 && this.documentFragment != null) {
            this.documentFragment!!.onDeleteFinished()
        } else if (this.currentTab == 4 && this.apkFragment != null) {
            this.apkFragment!!.onDeleteFinished()
        }
    }

    /**
     * Runs when the search icon is tapped and hides copy, move, delete and check-all together;
     * onClose undoes it. It is initialised with the instance, so it already exists when initViews
     * registers it.
     */
    private val hideActionsListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            applyActionVisibility(View.GONE, View.GONE, View.GONE)
        }
    }

    /**
     * No-op cancel handler for the image delete dialog; the video, audio, document and APK objects
     * below play the same role for their pages.
     */
    private object ImageCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object VideoCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object AudioCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object DocumentCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object ApkCancelListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
