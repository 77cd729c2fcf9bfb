/*
 * Declares the single call that fills an activity's view and presenter.
 */
package com.sg.brarevex.screens.excludescan.di;

import com.sg.brarevex.screens.excludescan.ExcludeScanActivity;

public interface ExcludeScanComponent {
   void inject(ExcludeScanActivity activity);
}
