package com.sg.brarevex.screens.duplicateimagelisting.SimilarImage.core;

import androidx.core.util.Pair;

import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

/**
 * Forwards the similar tab's actions to the activity that owns the duplicate list.
 */
public class ActivityWrapper {

  private DuplicateImageListActivity activity;

  public ActivityWrapper(DuplicateImageListActivity activity) {
    this.activity = activity;
  }

  public DuplicateImageListActivity getActivity() {
    return activity;
  }

  /**
   * Hands the pair (image index, group) to the activity's preview.
   */
  public void onGroupUpdated(Pair<Integer, GroupModel> p) {
    activity.openPreview(p);
  }
}
