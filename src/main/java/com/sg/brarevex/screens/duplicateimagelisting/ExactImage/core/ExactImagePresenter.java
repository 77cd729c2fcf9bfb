package com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core;

import android.app.Activity;
import android.content.Intent;

import app.ads.PermissionCallback;
import app.dedupe.DuplicateScanTask;
import app.util.AppPaths;
import app.util.StorageUtils2;
import app.util.scheduler.SchedulerProvider;

import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.TableExactDuplicateImageList;
import com.sg.brarevex.fileTransferService.DuplicateImageScanService;

import e.a.d.a;
import e.a.e.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads exact duplicate groups, starts scans, and keeps group and image checkboxes and
 * AppManager.selectedCount in step with list clicks.
 */
public class ExactImagePresenter implements PermissionCallback {

  private List<GroupModel> groups = new ArrayList<>();
  private ExactImageActions actions;
  private ExactImageView exactImageView;
  private a disposables;
  private Activity activity;

  public ExactImagePresenter(ExactImageActions actions,
      ExactImageView exactImageView, SchedulerProvider schedulerProvider, a disposables, Activity activity) {
    this.actions = actions;
    this.exactImageView = exactImageView;
    this.disposables = disposables;
    this.activity = activity;
  }

  /**
   * Returns true for an empty list.
   */
  private boolean allGroupsChecked(List<GroupModel> groups) {
    for (GroupModel model : groups) {
      if (!model.isGroupSetCheckBox()) {
        return false;
      }
    }
    return true;
  }

  private List<GroupModel> loadGroupsFromDb() {
    List<GroupModel> lstGroups = new TableExactDuplicateImageList(actions.getActivity()).getGroupListWithImage();
    return lstGroups;
  }

  private e.a.d.b_2 createCheckSubscription() {
    return exactImageView.getSelectedGroupsStream()
        .b((c_2<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          if (model.isGroupSetCheckBox()) {
            // Select every duplicate in the group except the first image
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              // Identity check against the first image: in a group of 4 images, 3 become checked
              // and selectedCount rises by 3.
              if(details==(model.getIndividualGrpOfDupes().get(0))){
                details.setImageCheckBox(false);
              }else {
                details.setImageCheckBox(true);
                AppManager.selectedCount += 1;
              }

            }

          } else {
            // Only images that were checked are unchecked and counted down, so unchecked ones
            // never lower the count.
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              if (details.isImageCheckBox()) {
                details.setImageCheckBox(false);
                AppManager.selectedCount -= 1;
              }
            }

          }

          // pos stays -1 when no stored group has the same tag, and then the whole list is redrawn
          // instead of one row.
          int pos = -1;
          for (GroupModel grp : groups) {
            if (model.getGroupTag() == grp.getGroupTag()) {
              pos = groups.indexOf(grp);
              groups.set(pos, model);
            }
          }
          if(AppManager.selectedCount==0){
            exactImageView.onNoneSelected();
          }

          // This call decides the final select-all state, overriding the one above.
          if (allGroupsChecked(groups)) {
            exactImageView.onSomeSelected();
          } else {
            exactImageView.onNoneSelected();
          }

          if(pos!=-1){
            exactImageView.updateGroupAt(groups,pos);
          }else {
            exactImageView.showGroups(groups);
          }

        });
  }

  private e.a.d.b_2 createSortSubscription() {
    return exactImageView.getGroupUpdateStream()
        .b((c_2<b.h.j.c_2>) c -> actions.onGroupUpdated(c));
  }

  private e.a.d.b_2 createSelectionSubscription() {
    return exactImageView.getDeselectedGroupsStream()
        .b((c_2<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          int count = 0;
          // count only grows, so the group ends checked if any of its images is checked; a group
          // with no images is left unchanged.
          for (ImageDetails details : model.getIndividualGrpOfDupes()) {
            if (details.isImageCheckBox()) {
              count++;
            }
            if (count <= 0) {
              model.setGroupSetCheckBox(false);
            } else {
              model.setGroupSetCheckBox(true);
            }
          }

          int pos = -1;
          for (GroupModel grp : groups) {
            if (model.getGroupTag() == grp.getGroupTag()) {
              pos = groups.indexOf(grp);
              groups.set(pos, model);
            }
          }
          if(AppManager.selectedCount==0){
            exactImageView.onNoneSelected();
          }

          if(pos!=-1){
            exactImageView.updateGroupAt(groups,pos);
          }else {
            exactImageView.showGroups(groups);
          }
        });
  }

  @Override
  public void onStart() {
    groups = AppManager.getLstGroupOfExactDuplicate();
    exactImageView.showGroups(groups);
    exactImageView.setScanningVisible(false);
    exactImageView.updateTotalCount();
    AppPaths.helper = null;


  }

  @Override
  public void onPermissionsResult(String[] stringPermissions, int totalDuplicates,int per) {

    // Index 0 carries the status text, so the array must be non-empty; "sorting" passes zeros,
    // which blanks the image counter.
    if (stringPermissions[0].equalsIgnoreCase("scanning")) {
      exactImageView.updateScanProgressText(stringPermissions[0], totalDuplicates,per);
    } else if(stringPermissions[0].equalsIgnoreCase("sorting")) {
      exactImageView.updateScanProgressText(stringPermissions[0], 0,0);
    }
  }

  public void initialize() {
    groups = loadGroupsFromDb();

    // With no stored groups, a scan starts unless the one-time-scan flag is set and the scanning
    // flag is not.
    if (groups.size() <= 0) {
      if(AppManager.isSCAN_ONE_TIME_EXACT==false || AppManager.SCANNING_EXACT_FLAG==true) {
        startScan();
      }else {
        exactImageView.showGroups(groups);
        exactImageView.updateTotalCount();
        exactImageView.setScanningVisible(false);

      }
      exactImageView.updateTotalCount();
    } else {
      AppManager.setLstGroupOfExactDuplicate(groups);
      exactImageView.showGroups(groups);
      exactImageView.updateTotalCount();
      exactImageView.setScanningVisible(false);
    }

    // The view's constructor already created the adapter these streams come from.
    disposables.a(createCheckSubscription());
    disposables.a(createSortSubscription());
    disposables.a(createSelectionSubscription());
  }

  public void startScan() {
    exactImageView.setScanningVisible(true);

    if (StorageUtils2.isServiceRunning(DuplicateImageScanService.class,activity)) {

      // AppPaths.helper guards against a second DuplicateScanTask; it is cleared when the scan
      // ends or onStart runs.
      if (DuplicateImageScanService.companion.getInstance() != null && AppPaths.helper == null) {
        AppPaths.helper = new DuplicateScanTask(activity, this);
        DuplicateImageScanService.companion.getInstance().startExactScanTask();
      }
    } else if (AppPaths.helper == null) {
      AppPaths.helper = new DuplicateScanTask(activity, this);
      activity.startService(new Intent(activity, DuplicateImageScanService.class));
    }
  }

  public void setGroups(List<GroupModel> groups) {
    this.groups = groups;
  }
}
