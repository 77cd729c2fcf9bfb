/*
 * Writes the view and presenter straight into the activity's fields; each call overwrites whatever
 * the field held before.
 */
package com.sg.brarevex.screens.excludescan;

import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public final class ExcludeScanActivityInjector {
   public static void injectPresenter(ExcludeScanActivity factory, ExcludeScanPresenter presenter) {
      factory.presenter= presenter;
   }

   public static void injectView(ExcludeScanActivity factory, ExcludeScanView view) {
      factory.view= view;
   }
}
