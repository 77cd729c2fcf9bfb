/*
 * Links the exact-duplicate presenter to the hosting activity. It hands out the activity for
 * database access and forwards each position-and-group pair to the activity's preview screen.
 */
package com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core;

import androidx.core.util.Pair;

import com.sg.brarevex.datawraper.model.GroupModel;
import com.sg.brarevex.screens.duplicateimagelisting.DuplicateImageListActivity;

public class ExactImageActions {

  private DuplicateImageListActivity activity;

  public ExactImageActions(DuplicateImageListActivity activity) {
    this.activity = activity;
  }

  public DuplicateImageListActivity getActivity() {
    return activity;
  }

  public void onGroupUpdated(Pair<Integer, GroupModel> p) {
    activity.openPreview(p);
  }
}
