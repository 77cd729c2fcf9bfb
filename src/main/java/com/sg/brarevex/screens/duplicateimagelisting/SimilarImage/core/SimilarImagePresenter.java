/*
 * Presenter of the similar-images tab. start fills groups from the database, or starts a scan when
 * none are stored, then subscribes to three view streams: set checkbox, image checkbox and the
 * expand icon. Clicks change the images' checkbox flags and the shared static
 * AppManager.selectedCount, swap the clicked group into groups, and redraw one row or the whole
 * list. Scans run in DuplicateImageScanService, which reports back through onScanProgress and
 * onStart. The static AppPaths.scanTask is non-null while a scan task is pending; onStart clears
 * it.
 */
package com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core;

import android.content.Intent;

import androidx.core.util.Pair;

import app.ads.PermissionCallback;
import app.util.AppPaths;
import app.util.StorageUtils2;
import app.util.scheduler.SchedulerProvider;

import com.sg.brarevex.datawraper.model.AppManager;
import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.datawraper.storage.TableSimilarDuplicateImageList;
import com.sg.brarevex.fileTransferService.DuplicateImageScanService;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads similar duplicate groups, starts the similar scan, and keeps group and image checkboxes
 * and AppManager.selectedCount in step with list clicks.
 */
public class SimilarImagePresenter implements PermissionCallback {

  /**
   * The list handed to the view; start, onStart and setGroups replace it whole, and indexOfGroup
   * replaces single entries.
   */
  private List<GroupModel> groups = new ArrayList<>();
  private ActivityWrapper actions;
  private SimilarImageView similarImageView;
  private CompositeDisposable disposables;
  private DuplicateImageListActivity activity;

  public SimilarImagePresenter(ActivityWrapper actions, SimilarImageView similarImageView,
      SchedulerProvider schedulerProvider, CompositeDisposable disposables, DuplicateImageListActivity activity) {
    this.actions = actions;
    this.similarImageView = similarImageView;
    this.disposables = disposables;
    this.activity = activity;
  }

  /**
   * Returns true for an empty list, so with no groups the check stream takes the onSomeSelected
   * branch.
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
    return new TableSimilarDuplicateImageList(actions.getActivity()).getGroupListWithImage();
  }

  /**
   * Matches on group tag and stores the clicked model in place of the old entry, so the redraw
   * shows its new checkbox state; returns -1 when no tag matches.
   */
  private int indexOfGroup(GroupModel model) {
    int pos = -1;
    for (GroupModel grp : groups) {
      if (model.getGroupTag() == grp.getGroupTag()) {
        pos = groups.indexOf(grp);
        groups.set(pos, model);
      }
    }
    return pos;
  }

  /**
   * A position of -1 means the clicked group was not found, so the whole list is shown again.
   */
  private void redraw(int pos) {
    if (pos != -1) {
      similarImageView.updateGroupAt(groups, pos);
    } else {
      similarImageView.showGroups(groups);
    }
  }

  // A set's checkbox: checking selects every image but the first, unchecking clears the set.
  private Disposable createCheckSubscription() {
    return similarImageView.getSelectedGroupsStream()
        .subscribe((Consumer<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          // Flags and the counter change only when a flag flips, so repeated clicks never
          // double-count; e.g. a set of 3 with nothing checked, count 0, ends with images 2 and 3
          // checked and count 2.
          if (model.isGroupSetCheckBox()) {
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              if (details == model.getIndividualGrpOfDupes().get(0)) {
                if (details.isImageCheckBox()) AppManager.selectedCount -= 1;
                details.setImageCheckBox(false);
              } else {
                if (!details.isImageCheckBox()) AppManager.selectedCount += 1;
                details.setImageCheckBox(true);
              }
            }
          } else {
            for (ImageDetails details : model.getIndividualGrpOfDupes()) {
              if (details.isImageCheckBox()) {
                details.setImageCheckBox(false);
                AppManager.selectedCount -= 1;
              }
            }
          }

          int pos = indexOfGroup(model);
          // The view's selected state is shown only while every group's set checkbox is on.
          if (allGroupsChecked(groups)) {
            similarImageView.onSomeSelected();
          } else {
            similarImageView.onNoneSelected();
          }
          redraw(pos);
        });
  }

  // The expand icon of an image opens the preview of its set.
  private Disposable createSortSubscription() {
    return similarImageView.getGroupUpdateStream()
        .subscribe((Consumer<Pair<Integer, GroupModel>>) c -> actions.onGroupUpdated(c));
  }

  // A single image's checkbox: the set stays checked while any of its images is checked.
  private Disposable createSelectionSubscription() {
    return similarImageView.getDeselectedGroupsStream()
        .subscribe((Consumer<GroupModel>) model -> {
          AppManager.isNotifyAnim = false;
          boolean anyChecked = false;
          for (ImageDetails details : model.getIndividualGrpOfDupes()) {
            if (details.isImageCheckBox()) {
              anyChecked = true;
            }
          }
          // The set checkbox follows its images: unchecking the last checked image turns the set
          // off.
          model.setGroupSetCheckBox(anyChecked);

          int pos = indexOfGroup(model);
          // This stream only ever calls onNoneSelected; otherwise the view's state is left as it
          // was.
          if (AppManager.selectedCount == 0 || !allGroupsChecked(groups)) {
            similarImageView.onNoneSelected();
          }
          redraw(pos);
        });
  }

  /**
   * Called by the similar scan when it has finished and stored its groups.
   */
  @Override
  public void onStart() {
    groups = AppManager.getLstGroupOfSimilarDuplicate();
    similarImageView.showGroups(groups);
    similarImageView.setScanningVisible(false);
    similarImageView.showTotalDuplicates();
    // Clearing the pending task lets the next startScan hand over a new one.
    AppPaths.scanTask = null;
  }

  @Override
  public void onScanProgress(String[] progressText, int total, int done) {
    // Reads only the first label: "scanning" shows counts, "sorting" shows none, and any other
    // label is ignored.
    if (progressText[0].equalsIgnoreCase("scanning")) {
      similarImageView.updateScanProgressText(progressText[0], total, done);
    } else if (progressText[0].equalsIgnoreCase("sorting")) {
      similarImageView.updateScanProgressText(progressText[0], 0, 0);
    }
  }

  public void start() {
    groups = loadGroupsFromDb();

    // With no stored groups, a scan starts unless one already finished in this process.
    if (groups.size() <= 0) {
      // Scans when isSCAN_ONE_TIME_SIMILAR is false or SCANNING_SIMILAR_FLAG is true; otherwise
      // the empty list is shown without scanning.
      if (!AppManager.isSCAN_ONE_TIME_SIMILAR || AppManager.SCANNING_SIMILAR_FLAG) {
        startScan();
      } else {
        similarImageView.showGroups(groups);
        similarImageView.setScanningVisible(false);
      }
      similarImageView.showTotalDuplicates();
    } else {
      // Stored groups are also put in AppManager, the list onStart reads after a scan.
      AppManager.setLstGroupOfSimilarDuplicate(groups);
      similarImageView.showGroups(groups);
      similarImageView.showTotalDuplicates();
      similarImageView.setScanningVisible(false);
    }

    // The subscriptions live in the owner's CompositeDisposable and end when it is cleared or
    // disposed.
    disposables.add(createCheckSubscription());
    disposables.add(createSortSubscription());
    disposables.add(createSelectionSubscription());
  }

  /**
   * Scans again after the activity has emptied the tables (rescan).
   */
  public void loadGroups() {
    startScan();
  }

  /**
   * Hands a new similar scan task to the scan service, starting the service when it is not
   * running yet.
   */
  public void startScan() {
    similarImageView.setScanningVisible(true);

    // When a task is already pending nothing new starts, though the scanning view is still shown.
    if (StorageUtils2.isServiceRunning(DuplicateImageScanService.class, activity)) {
      if (DuplicateImageScanService.getInstance() != null && AppPaths.scanTask == null) {
        AppPaths.scanTask = new DuplicateImageScanService.ScanTask(activity, this);
        DuplicateImageScanService.getInstance().startSimilarScanTask();
      }
    } else if (AppPaths.scanTask == null) {
      AppPaths.scanTask = new DuplicateImageScanService.ScanTask(activity, this);
      // The intent carries no extras; the task reaches the service only through AppPaths.scanTask.
      activity.startService(new Intent(activity, DuplicateImageScanService.class));
    }
  }

  /**
   * Replaces the list without redrawing the view.
   */
  public void setGroups(List<GroupModel> groups) {
    this.groups = groups;
  }
}
