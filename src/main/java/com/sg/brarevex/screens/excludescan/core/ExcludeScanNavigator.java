/*
 * Wraps the activity so the presenter can reach it for context, finishing and opening the detail
 * screen, passing each request straight on to the activity.
 */
package com.sg.brarevex.screens.excludescan.core;

import com.sg.brarevex.datawraper.model.ImageDetails;
import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;

public class ExcludeScanNavigator {
  private ExcludeScanActivity activity;
  public ExcludeScanNavigator(ExcludeScanActivity activity){
    this.activity= activity;
  }

  public ExcludeScanActivity getActivity(){
    return activity;
  }

  public void openImageDetails(ImageDetails imageDetails) {
    activity.openImageDetails(imageDetails);
  }
}
