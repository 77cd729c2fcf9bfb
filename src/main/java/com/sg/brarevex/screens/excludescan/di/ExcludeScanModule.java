/*
 * Holds the activity and builds the screen's navigator and view around it, and the presenter from
 * those two; it keeps no other state, so repeated calls yield new objects.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanNavigator;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanPresenter;
import com.sg.brarevex.screens.excludescan.core.ExcludeScanView;

public class ExcludeScanModule {
   /**
    * Set once in the constructor; a null activity here fails later in the activity factory's null
    * check.
    */
   ExcludeScanActivity activity;

   public ExcludeScanModule(ExcludeScanActivity activity) {
      this.activity = activity;
   }

   ExcludeScanActivity getActivity() {
      return this.activity;
   }

   /**
    * Each call creates a new presenter with its own new CompositeDisposable instance, which the presenter
    * clears in dispose.
    */
   ExcludeScanPresenter providePresenter(ExcludeScanNavigator navigator, ExcludeScanView view) {
      return new ExcludeScanPresenter(navigator, view, new io.reactivex.disposables.CompositeDisposable());
   }

   ExcludeScanNavigator provideNavigator(ExcludeScanActivity activity) {
      return new ExcludeScanNavigator(activity);
   }

   ExcludeScanView provideView(ExcludeScanActivity activity) {
      // Constructing the view inflates and binds the layout immediately.
      return new ExcludeScanView(activity);
   }
}
