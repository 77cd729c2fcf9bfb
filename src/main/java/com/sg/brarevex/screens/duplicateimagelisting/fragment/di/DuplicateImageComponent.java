/*
 * Declares the injection entry point that fills a DuplicateImageFragment's view and presenter.
 */
package com.sg.brarevex.screens.duplicateimagelisting.fragment.di;

import com.sg.brarevex.screens.duplicateimagelisting.fragment2.DuplicateImageFragment;

public interface DuplicateImageComponent {
    void injectFragment(DuplicateImageFragment frag);
}
