/*
 * Writes the injected presenter and view into the fragment's public fields. The component calls
 * setImageView and then setPresenter, and neither setter checks for null.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment;

import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImagePresenter;
import com.sg.brarevex.screens.duplicateimagelisting.ExactImage.core.ExactImageView;

public final class FragmentInjector {
  public static void setPresenter(DuplicateImageListFragment instance,
      ExactImagePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void setImageView(DuplicateImageListFragment instance, ExactImageView imageView) {
    instance.imageView = imageView;
  }
}
