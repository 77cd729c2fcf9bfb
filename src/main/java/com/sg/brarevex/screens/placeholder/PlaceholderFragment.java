/*
 * An empty Fragment subclass with no layout or behaviour of its own.
 */
package com.sg.brarevex.screens.placeholder;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {
}
