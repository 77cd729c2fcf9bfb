/*
 * Single-method callback that receives a boolean success flag for an ad load.
 */
package com.sg.brarevex.datawraper.serverad;

public interface OnAdLoaded {
    void adLoad(boolean success);
}
