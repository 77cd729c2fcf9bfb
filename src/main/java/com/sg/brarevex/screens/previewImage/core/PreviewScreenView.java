/*
 * Builds the full-screen image preview: it inflates the layout, binds its views, reads the images
 * to show from the launching Intent and pages through them in a ViewPager. A page-change listener
 * keeps position in step with the visible page. The confirmed delete action removes the file at
 * that position, records it in deletedImages and updates the adapter. setup must run after
 * construction, because it needs the bound views and the Activity's Intent. refreshAds and
 * updateAds load banner and interstitial ads only when the stored consent flag is true.
 */
package com.sg.brarevex.screens.previewImage.core;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AdHelper;
import app.util.Dialogs;
import app.util.StorageUtils2;

import com.sg.brarevex.R;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.AppPref;
import com.sg.brarevex.screens.previewImage.PreviewActivity;
import com.sg.brarevex.screens.previewImage.ViewPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewScreenView {
    @BindView(R.id.icBack)
    AppCompatImageView icBack;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    /**
     * Images shown in the pager; replaced by the group's list when a groupModel extra is present,
     * otherwise appended to.
     */
    private List<ImageDetails> images=new ArrayList<>();
    /**
     * Images removed during this screen's life, returned by getDeletedImages.
     */
    private List<ImageDetails> deletedImages=new ArrayList<>();
    private GroupModel groupModel;
    /**
     * Index of the page in view; -1 when a groupModel Intent has no position extra, and 0 by
     * default for a single image.
     */
    private int position;
    private View rootView;
    private PreviewActivity activity;
    private ViewPagerAdapter adapter;

    public PreviewScreenView(PreviewActivity activity) {
        this.activity = activity;
        rootView = StorageUtils2.inflateLayout(activity, R.layout.activity_preview);
        // Binding fills the @BindView fields and click handlers, so setup must not run before the
        // constructor has finished.
        ButterKnife.bind(this, rootView);
    }


    private void deleteCurrentImage()
    {
        // The file is deleted first; if it exists and cannot be deleted, nothing else changes,
        // while a file that is already missing is still treated as deleted.
        File file=new File(images.get(position).getImage());
        if(file.exists() && !file.delete())
            return;
        deletedImages.add(images.get(position));
        // Asks the media scanner to rescan the path so media indexes drop the removed file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        activity.showToast(activity.getString(R.string.image_delete),true);
        adapter.removeImageAt(position);
        adapter.notifyDataSetChanged();
        // An empty images list closes the screen through the Activity's back handling.
        if(images.size()==0)
            activity.onBackPressed();
    }

    private void readIntent() {
        // A groupModel extra takes priority over ImageDetails; with neither extra, images stays
        // empty.
        if (activity.getIntent() != null && activity.getIntent().hasExtra("groupModel")) {
            this.groupModel = (GroupModel) activity.getIntent().getSerializableExtra("groupModel");
            this.images = groupModel.getIndividualGrpOfDupes();
            this.position = activity.getIntent().getIntExtra("position",-1);
        }
        else if (activity.getIntent() != null && activity.getIntent().hasExtra("ImageDetails"))
        {
            ImageDetails imageDetails = (ImageDetails) activity.getIntent().getSerializableExtra("ImageDetails");
            this.images.add(imageDetails);
            // A single image opened outside a group gets no delete button.
            ivDelete.setVisibility(View.GONE);
        }
    }

    private void setupViewPager() {
         // The cast requires images to be an ArrayList, so the group's list must be one as well or
         // a ClassCastException is thrown.
         adapter = new ViewPagerAdapter(activity, (ArrayList<ImageDetails>) images);
        viewPager.setAdapter(adapter);
        // Keeps every page alive off screen, so all images stay loaded and memory grows with the
        // size of the list.
        viewPager.setOffscreenPageLimit(images.size());
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Tracks the selected page so that delete acts on the image in view.
                position = i;
            }
        });


    }
    public View getView() {
        return rootView;
    }

    protected void setup() {
        // rlMain must declare a LayoutTransition, since getLayoutTransition returns null otherwise
        // and this call would throw.
        rlMain.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        readIntent();
        setupViewPager();
    }

    public void refreshAds() {
        // Ads load only after the consent flag has been stored as true; it defaults to false.
        boolean hasUserConsent = AppPref.getInstance(activity).getValue("ADS_CONSENT_SET_KEY", false);
        if (hasUserConsent) {
            AdHelper.loadBannerAd(rlAdLayout, activity);
            AdHelper.loadInterstitialAd(activity);
        }
    }

    public void updateAds() {
        boolean hasUserConsent = AppPref.getInstance(activity).getValue("ADS_CONSENT_SET_KEY", false);
        if (hasUserConsent) {
            AdHelper.loadBannerAd(rlAdLayout, activity);
            AdHelper.loadInterstitialAd(activity);
        }
    }

    void restoreState(Bundle savedInstanceState) {

    }

    public List<ImageDetails> getDeletedImages() {
        return deletedImages;
    }

    @OnClick({R.id.icBack, R.id.ivDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.icBack:
                activity.onBackPressed();
                break;
            case R.id.ivDelete:
                // Deletion runs only from the confirm listener; the cancel listener does nothing.
                Dialogs.showDeleteConfirmation(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_msg), activity.getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteCurrentImage();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                break;
        }
    }
}
