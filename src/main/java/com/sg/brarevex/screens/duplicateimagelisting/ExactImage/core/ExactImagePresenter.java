/*
 * Drives the exact-duplicate image list: it loads groups from the database or starts a background
 * scan, then keeps the working group list and AppManager's static selectedCount in step with
 * checkbox events from the view. initialize must run once after construction; it shows the groups
 * or starts a scan, then adds three subscriptions to the shared CompositeDisposable. Scan
 * callbacks arrive through PermissionCallback: onScanProgress relays text and counts, and onStart
 * redraws from the list kept in AppManager.
 */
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

import androidx.core.util.Pair;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExactImagePresenter implements PermissionCallback {

  /**
   * Working copy of the displayed groups; the subscriptions replace entries in it by group tag and
   * hand the whole list back to the view.
   */
  private List<GroupModel> groups = new ArrayList<>();
  private ExactImageActions actions;
  private ExactImageView exactImageView;
  private CompositeDisposable disposables;
  private Activity activity;

  public ExactImagePresenter(ExactImageActions actions,
      ExactImageView exactImageView, SchedulerProvider schedulerProvider, CompositeDisposable disposables, Activity activity) {
    this.actions = actions;
    this.exactImageView = exactImageView;
    this.disposables = disposables;
    this.activity = activity;
  }

  /**
   * Returns true for an empty list, since no group fails the test.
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

  /**
   * Handles a group checkbox: the group's flag decides whether its images are ticked or cleared,
   * and selectedCount moves by one only for each image whose box really changes. Example: a
   * checked group of 3 with only the first image ticked gives -1 for the first and +1 for each of
   * the other two, a net change of +1.
   */
  private Disposable createCheckSubscription() {
    return exactImageView.getSelectedGroupsStream()
        .subscribe((Consumer<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          if (model.isGroupSetCheckBox()) {
            // Select every duplicate in the group except the first image
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              // Identity check against the first image: in a group of 4 images, 3 become checked
              // and selectedCount changes only for images whose state changes.
              if(details==(model.getIndividualGrpOfDupes().get(0))){
                if (details.isImageCheckBox()) AppManager.selectedCount -= 1;
                details.setImageCheckBox(false);
              }else {
                if (!details.isImageCheckBox()) AppManager.selectedCount += 1;
                details.setImageCheckBox(true);
              }

            }

          } else {
            // Unchecked group: each ticked image is cleared, so the counter drops by the number
            // that were ticked.
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              if (details.isImageCheckBox()) {
                details.setImageCheckBox(false);
                AppManager.selectedCount -= 1;
              }
            }

          }

          // Tags are compared with ==, and pos keeps the last match. If no tag matches, pos stays
          // -1 and the whole list is redrawn instead of one row.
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

          // Select-all ends up checked only when every group's flag is set, whatever the
          // zero-count call above did.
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

  /**
   * Passes each image-tap pair from the adapter to the activity's preview unchanged, on the thread
   * the adapter emits on.
   */
  private Disposable createSortSubscription() {
    return exactImageView.getGroupUpdateStream()
        .subscribe((Consumer<Pair<Integer, GroupModel>>) c -> actions.onGroupUpdated(c));
  }

  /**
   * Handles an image checkbox by working out the group flag from its images: after the loop, the
   * flag is true if at least one image is ticked. Example: [ticked, unticked, unticked] leaves it
   * true. An empty group keeps its old flag.
   */
  private Disposable createSelectionSubscription() {
    return exactImageView.getDeselectedGroupsStream()
        .subscribe((Consumer<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          int count = 0;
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
          // This path can only uncheck select-all, never check it.
          if(AppManager.selectedCount==0 || !allGroupsChecked(groups)){
            exactImageView.onNoneSelected();
          }

          if(pos!=-1){
            exactImageView.updateGroupAt(groups,pos);
          }else {
            exactImageView.showGroups(groups);
          }
        });
  }

  /**
   * Takes AppManager's list rather than reading the database, redraws it and hides the scan
   * overlay.
   */
  @Override
  public void onStart() {
    groups = AppManager.getLstGroupOfExactDuplicate();
    exactImageView.showGroups(groups);
    exactImageView.setScanningVisible(false);
    exactImageView.updateTotalCount();
    AppPaths.helper = null;


  }

  /**
   * Reads only progressText[0], which must exist. Case-insensitive "scanning" passes the counts
   * through, "sorting" passes zeros so the view blanks the count, and any other text is ignored.
   */
  @Override
  public void onScanProgress(String[] progressText, int total,int done) {

    if (progressText[0].equalsIgnoreCase("scanning")) {
      exactImageView.updateScanProgressText(progressText[0], total,done);
    } else if(progressText[0].equalsIgnoreCase("sorting")) {
      exactImageView.updateScanProgressText(progressText[0], 0,0);
    }
  }

  /**
   * An empty database result starts a scan unless a one-time exact scan has already happened and
   * no exact scan is flagged as running; in that case the empty list is shown. A non-empty result
   * is stored in AppManager before it is shown.
   */
  public void initialize() {
    groups = loadGroupsFromDb();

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

    disposables.add(createCheckSubscription());
    disposables.add(createSortSubscription());
    disposables.add(createSelectionSubscription());
  }

  /**
   * Shows the overlay first. It then either asks the running service to start an exact scan or
   * starts the service, storing a new DuplicateScanTask with this presenter as callback. If the
   * service runs but getInstance returns null, nothing starts and the overlay stays visible.
   */
  public void startScan() {
    exactImageView.setScanningVisible(true);

    if (StorageUtils2.isServiceRunning(DuplicateImageScanService.class,activity)) {

      // AppPaths.helper guards against a second DuplicateScanTask; it is cleared when the scan
      // ends or onStart runs.
      if (DuplicateImageScanService.getInstance() != null && AppPaths.helper == null) {
        AppPaths.helper = new DuplicateScanTask(activity, this);
        DuplicateImageScanService.getInstance().startExactScanTask();
      }
    } else if (AppPaths.helper == null) {
      AppPaths.helper = new DuplicateScanTask(activity, this);
      activity.startService(new Intent(activity, DuplicateImageScanService.class));
    }
  }

  /**
   * Replaces the working list without redrawing the view.
   */
  public void setGroups(List<GroupModel> groups) {
    this.groups = groups;
  }
}
