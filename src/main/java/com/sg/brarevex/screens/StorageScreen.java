/*
 * Hosts a five-page file browser (image, video, audio, document and APK, in that order) in a
 * ViewPager with a custom-drawn TabLayout, and passes bar, search and selection actions to the
 * page fragment that matches selectedTab. onCreate calls setupViews, which loads a banner ad,
 * reads the screenType extra, builds the pager and its adapter, keeps a reference to each page
 * fragment, and then draws the tab strip. Most action methods switch on selectedTab with cases 0
 * to 4 and call the same operation on the matching fragment field, skipping the call when that
 * field is null. The move button, the select-all checkbox and the delete button are shown or
 * hidden together through setSelectionBarVisibility. onBackPressed closes the search first, then
 * selection mode, before it lets the activity handle back.
 */
package com.sg.brarevex.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import lib.common.app.base.BasePresenter;
import lib.common.app.base.StorageSelectionListener;
import lib.common.app.utils.AdLoader;
import lib.common.app.utils.DaySelectionDialogs;
import app.util.log.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.sg.brarevex.R;
import com.sg.brarevex.adapter.TabPagerAdapter;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.fragments.ApkFragment;
import com.sg.brarevex.fragments.AudioFragment;
import com.sg.brarevex.fragments.DocumentFragment;
import com.sg.brarevex.fragments.ImageFragment;
import com.sg.brarevex.fragments.VideoFragment;

public class StorageScreen extends MessageScreen implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, StorageSelectionListener {

    /**
     * Icons for unselected tabs; index i pairs with tabTitles[i] and tabIconsActive[i]. This
     * array's length sets how many tabs setupTabs and updateTabs visit, so all three arrays need
     * the same length and the same order as the adapter's pages, or the loops index past an array
     * or a tab.
     */
    private int[] tabIconsInactive = {
            R.drawable.ic_image_alpha,
            R.drawable.ic_video_alpha,
            R.drawable.ic_music_alpha,
            R.drawable.ic_document_alpha,
            R.drawable.ic_apk_alpha
    };

    private int[] tabTitles = {
            R.string.image,
            R.string.video,
            R.string.audio,
            R.string.doc,
            R.string.apk
    };

    /**
     * Icons for the selected tab, used in place of the inactive icon at the same index.
     */
    private int[] tabIconsActive = {
            R.drawable.ic_image,
            R.drawable.ic_video,
            R.drawable.ic_music,
            R.drawable.ic_document,
            R.drawable.ic_apk
    };
    /**
     * Page that the action methods act on: 0 to 4 map to image, video, audio, document and APK,
     * and any other value makes those switches do nothing. It starts at 0, so the first tab is
     * drawn as selected.
     */
    int selectedTab = 0;

    /**
     * Taken once from the adapter in setupViewPager; every dispatch switch reads these fields
     * instead of asking the pager.
     */
    ImageFragment imageFragment;
    VideoFragment videoFragment;
    AudioFragment audioFragment;
    DocumentFragment documentFragment;
    ApkFragment apkFragment;

    /**
     * Stays null when there is no intent or no screenType extra. It has to be read before
     * setupViewPager, because the adapter receives it at construction.
     */
    private String screenType;

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvHeaderTitle)
    TextView tvHeaderTitle;
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.vpMain)
    ViewPager vpMain;
    @BindView(R.id.tlInternal)
    TabLayout tlInternal;
    @BindView(R.id.llMove)
    LinearLayout llMove;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.cbCheckAll)
    AppCompatCheckBox cbCheckAll;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    @BindView(R.id.llHeaderMain)
    LinearLayout llHeader;

    /**
     * Counts onSelectionChanged calls from all tabs together. It only increases, so only the call
     * that brings it to exactly 5 refreshes the bottom bar whatever page is visible; every later
     * call depends on the visible-page check alone.
     */
    private int pageSelectCount=0;


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is supplied for this screen.
        return null;
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_storage_screen;
    }

    /**
     * Asks for delete confirmation only when the current page is already in selection mode; the
     * first callback given to the dialog runs that fragment's bindScreenViews and the second does
     * nothing. Outside selection mode it shows the start-selection message instead, and a null
     * fragment makes the tap do nothing. Example: selectedTab 3 with
     * documentFragment.selectionMode true shows the document title and message.
     */
    private void showDeleteConfirm() {
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    if (imageFragment.selectionMode) {
                        DaySelectionDialogs.showConfirmDialog(StorageScreen.this,
                                getString(R.string.image_delete),
                                getString(R.string.remove_image_multiple),
                                v -> imageFragment.bindScreenViews(), v -> {
                                });
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 1:
                if (videoFragment != null) {
                    if (videoFragment.selectionMode) {
                        DaySelectionDialogs.showConfirmDialog(StorageScreen.this,
                                getString(R.string.video_delete),
                                getString(R.string.remove_video_multiple),
                                v -> videoFragment.bindScreenViews(),
                                v -> {
                                });
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 2:
                if (audioFragment != null) {
                    if (audioFragment.selectionMode) {
                        DaySelectionDialogs.showConfirmDialog(StorageScreen.this,
                                getString(R.string.audio_delete),
                                getString(R.string.remove_audio_multiple),
                                v -> audioFragment.bindScreenViews(),
                                v -> {
                                });
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 3:
                if (documentFragment != null) {
                    if (documentFragment.selectionMode) {
                        DaySelectionDialogs.showConfirmDialog(StorageScreen.this,
                                getString(R.string.doc_delete),
                                getString(R.string.remove_document_multiple),
                                v -> documentFragment.bindScreenViews(),
                                v -> {
                                });
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
            case 4:
                if (apkFragment != null) {
                    if (apkFragment.selectionMode) {
                        DaySelectionDialogs.showConfirmDialog(StorageScreen.this,
                                getString(R.string.apk_delete),
                                getString(R.string.remove_apk_multiple),
                                v -> apkFragment.bindScreenViews(),
                                v -> {
                                });
                    } else {
                        showMessage(getString(R.string.start_selection_msg), true);
                    }
                }
                break;
        }
    }

    private void readScreenType() {
        // When there is no intent, screenType keeps its null default.
        if (getIntent() != null) {
            screenType = getIntent().getStringExtra("screenType");
        }
    }

    private void setupViews() {
        loadAd();
        readScreenType();
        // Finds the SearchView's inner text field by its id so that typed text can be colored
        // white.
        EditText editText = svSearch.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.white));
        // The header starts with the device-image title whatever screenType holds.
        tvHeaderTitle.setText(R.string.device_image);
        setupViewPager(vpMain);
        svSearch.setOnQueryTextListener(this);
        svSearch.setOnCloseListener(this);
        // Opening the search icon calls this activity's onClick, which hides all three
        // selection-bar views.
        svSearch.setOnSearchClickListener(this);


        // setupWithViewPager creates one tab per adapter page, so setupTabs has to run after it;
        // setupTabs fetches those tabs with getTabAt and would get null for tabs that don't exist
        // yet.
        tlInternal.setupWithViewPager(vpMain);
        setupTabs(tlInternal, selectedTab);
    }


    private void setupViewPager(ViewPager viewPager) {
        // The adapter is told there are five pages and gets this activity in both listener
        // arguments.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), 5, screenType, this, this);
        viewPager.setAdapter(adapter);
        // A limit of 4 on each side keeps all five pages alive at once, so the dispatch methods
        // can reach a page that is not on screen.
        viewPager.setOffscreenPageLimit(4);
        // The casts assume the adapter's order is image, video, audio, document, APK; any other
        // order throws ClassCastException here.
        imageFragment = (ImageFragment) adapter.getItem(0);
        videoFragment = (VideoFragment) adapter.getItem(1);
        audioFragment = (AudioFragment) adapter.getItem(2);
        documentFragment = (DocumentFragment) adapter.getItem(3);
        apkFragment = (ApkFragment) adapter.getItem(4);

        // Page changes go to TabPageChangeListener, which is handed this activity.
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

    }


    /**
     * Inflates a new custom_tabs view for each tab and attaches it. The tab at selectedIndex gets
     * the active icon and accent text color; the others get the inactive icon and the light
     * primary color. It returns without change when the layout is null.
     */
    private void setupTabs(TabLayout tabLayout, int selectedIndex) {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0; i < tabIconsInactive.length; i++) {
            // Inflated with no parent and not attached, because setCustomView then places the view
            // inside the tab.
            View view = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null, false);
            AppCompatImageView ivTabImage = view.findViewById(R.id.ivTabImage);
            AppCompatTextView tvTabName = view.findViewById(R.id.tvTabName);
            tvTabName.setText(tabTitles[i]);

            if (i == selectedIndex) {
                ivTabImage.setImageResource(tabIconsActive[i]);
                tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ivTabImage.setImageResource(tabIconsInactive[i]);
                tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
            }
            tabLayout.getTabAt(i).setCustomView(view);
        }

    }

    /**
     * Applies the same coloring as setupTabs but reuses the custom views already attached, so it
     * can only run after setupTabs; a tab without a custom view would throw at findViewById.
     */
    private void updateTabs(TabLayout tabLayout, int selectedIndex) {
        if (tabLayout == null) {
            return;
        }

        for (int i = 0; i < tabIconsInactive.length; i++) {
            View view = tabLayout.getTabAt(i).getCustomView();
            AppCompatImageView ivTabImage = view.findViewById(R.id.ivTabImage);
            AppCompatTextView tvTabName = view.findViewById(R.id.tvTabName);
            tvTabName.setText(tabTitles[i]);

            if (i == selectedIndex) {
                ivTabImage.setImageResource(tabIconsActive[i]);
                tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            } else {
                ivTabImage.setImageResource(tabIconsInactive[i]);
                tvTabName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 800 with RESULT_OK reloads anything, and only the page at selectedTab
        // calls initData; the other pages keep the lists they already had.
        if (requestCode == 800 && resultCode == RESULT_OK) {
            Logger.log("onActivityResult", "result storage screen");
            switch (selectedTab) {
                case 0:
                    if (imageFragment != null) {
                        Logger.log("imageFragment", "image");
                        imageFragment.initData();
                    }
                    break;
                case 1:
                    if (videoFragment != null) {
                        videoFragment.initData();
                    }
                    break;
                case 2:
                    if (audioFragment != null) {
                        audioFragment.initData();
                    }
                    break;
                case 3:
                    if (documentFragment != null) {
                        documentFragment.initData();
                    }
                    break;
                case 4:
                    if (apkFragment != null) {
                        apkFragment.initData();
                    }
                    break;
            }
        }

    }

    private void brareVexCard() {

        // Reads the stored sdcardPath preference, with an empty-string default, and passes it
        // unchanged to moveFilesTo on the current page.
        String path = AppPref.getInstance(this).getValue("sdcardPath", "");
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.moveFilesTo(path);
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.moveFilesTo(path);
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.moveFilesTo(path);
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.moveFilesTo(path);
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.moveFilesTo(path);
                }
                break;
            default:
                break;
        }
    }

    private void toggleCheckAll() {
        // The click has already toggled the checkbox before this runs, so isChecked gives the new
        // state: checked selects every file on the current page and unchecked clears it.
        if (cbCheckAll.isChecked()) {
            cbCheckAll.setChecked(true);
            selectAll();
        } else {
            cbCheckAll.setChecked(false);
            deselectAll();
        }
    }


    private void exitSelection() {
        // Unchecks the box, clears the current page's selection, then shows move and delete and
        // hides the checkbox.
        cbCheckAll.setChecked(false);
        deselectAll();
        setSelectionBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
    }

    private void loadAd() {
        AdLoader.loadBanner(rlAdLayout, this);
    }

    @OnClick({R.id.ivBack, R.id.llMove, R.id.cbCheckAll, R.id.llDelete})
    public void itemClick(View view) {
        // All four bar views share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llMove:
                brareVexCard();
                break;
            case R.id.cbCheckAll:
                toggleCheckAll();
                break;
            case R.id.llDelete:
                showDeleteConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already runs on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the current page on each keystroke with the text trimmed, so leading and
        // trailing spaces never reach the fragment.
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.filterFiles(newText.trim());
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.filterFiles(newText.trim());
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.filterFiles(newText.trim());
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.filterFiles(newText.trim());
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.filterFiles(newText.trim());
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // On close, shows move and delete again, hides the checkbox and resets the current page's
        // filter; returning false lets the SearchView run its own close handling too.
        setSelectionBarVisibility(View.VISIBLE, View.GONE, View.VISIBLE);
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.resetSearch();
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.resetSearch();
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.resetSearch();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.resetSearch();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.resetSearch();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: an open search closes first, then a hidden tab strip goes
        // to onSearchBackPressed, then a visible checkbox ends selection, and only after that does
        // the activity handle back itself.
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
        } else if (tlInternal.getVisibility() == View.GONE) {
            onSearchBackPressed();

        } else if (cbCheckAll.getVisibility() == View.VISIBLE) {
            exitSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only registered as the search-open listener, so opening search hides all three
        // selection-bar views.
        setSelectionBarVisibility(View.GONE, View.GONE, View.GONE);
    }

    public void closeSearch() {
        // Does nothing when the search is already closed.
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
        }
    }

    private void deselectAll() {
        // Clears the selection on the current page only; the other pages keep theirs.
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.clearSelection();
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.clearSelection();
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.clearSelection();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.clearSelection();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.clearSelection();
                }
                break;
            default:
                break;
        }

    }


    private void selectAll() {
        // Selects all files on the current page only.
        switch (selectedTab) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.selectAllFiles();
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.selectAllFiles();
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.selectAllFiles();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.selectAllFiles();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.selectAllFiles();
                }
                break;
            default:
                break;
        }
    }


    private void setSelectionBarVisibility(int searchViewVisibility, int selectButtonVisibility, int moveButtonVisibility) {
        // Arguments apply by position: the first sets llMove, the second cbCheckAll, the third
        // llDelete. Example: (VISIBLE, GONE, VISIBLE) shows move and delete and hides the
        // checkbox.
        llMove.setVisibility(searchViewVisibility);
        cbCheckAll.setVisibility(selectButtonVisibility);
        llDelete.setVisibility(moveButtonVisibility);
    }
    /**
     * Has no body, and onBackPressed calls it when the tab strip is hidden, so back then changes
     * nothing.
     */
    public void onSearchBackPressed(){}

    // Each tab reports here once; the bottom bar is refreshed for the visible tab, or for any tab once all five have reported.
    @Override
    public void onSelectionChanged(int count) {
        // Incremented before the checks below, so the fifth call sees exactly 5.
        pageSelectCount++;
        // count picks the page, 0 for image through 4 for APK; each call runs that fragment's
        // onPageShown. Example: a second call with count 3 while page 0 is visible skips the
        // refresh, but the fifth call refreshes whichever page it names.
        switch (count) {
            case 0:
                if (imageFragment != null) {
                    imageFragment.onPageShown();
                    if (vpMain.getCurrentItem() == 0||pageSelectCount==5) {
                        imageFragment.updateBottomBar();
                    }
                }
                break;
            case 1:
                if (videoFragment != null) {
                    videoFragment.onPageShown();
                    if (vpMain.getCurrentItem() == 1||pageSelectCount==5) {
                        videoFragment.updateBottomBar();
                    }
                }
                break;
            case 2:
                if (audioFragment != null) {
                    audioFragment.onPageShown();
                }
                if (vpMain.getCurrentItem() == 2||pageSelectCount==5) {
                    audioFragment.updateBottomBar();
                }
                break;
            case 3:
                if (documentFragment != null) {
                    documentFragment.onPageShown();
                }
                if (vpMain.getCurrentItem() == 3||pageSelectCount==5) {
                    documentFragment.updateBottomBar();
                }
                break;
            case 4:
                if (apkFragment != null) {
                    apkFragment.onPageShown();
                }
                if (vpMain.getCurrentItem() == 4||pageSelectCount==5) {
                    apkFragment.updateBottomBar();
                }
                break;
            default:
                break;
        }

    }
    /**
     * Has no body, so a cleared selection changes nothing at this level.
     */
    public void onSelectionCleared(){

    }
}
