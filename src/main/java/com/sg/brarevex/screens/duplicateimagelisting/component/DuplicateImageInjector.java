/*
 * Single entry point through which a fragment receives its view and presenter.
 */
package com.sg.brarevex.screens.duplicateimagelisting.component;

import com.sg.brarevex.screens.duplicateimagelisting.fragment.DuplicateImageListFragment;

public interface DuplicateImageInjector {
  void inject(DuplicateImageListFragment duplicateImageListFragment);
}
