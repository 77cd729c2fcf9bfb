/*
 * Samples a fixed set of 113 pixels from a Bitmap and turns each into an RgbObject through
 * AppManager.getRgbStringValue. getRgbValue calls getSelectedPixelValue, which collects the packed
 * color ints in a fixed order and also stores that list in the selectedPixelValue field. The order
 * never varies between calls, so two result lists can be compared position by position.
 * Bitmap.getPixel throws IllegalArgumentException for coordinates outside the bitmap, and the
 * largest coordinate read is 225, so the bitmap must be at least 226 pixels wide and 226 tall.
 */
package com.sg.brarevex.datawraper.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class RgbValueImages {
    /**
     * Holds the samples of the most recent bitmap passed to getSelectedPixelValue.
     */
    List<Integer> selectedPixelValue = new ArrayList<Integer>();

    public List<RgbObject> getRgbValue(Bitmap bitmap) {
        ArrayList<RgbObject> rgbValueStringList = new ArrayList<RgbObject>();

        // The output keeps the sampling order: element k comes from the k-th pixel read in
        // getSelectedPixelValue.
        for (int pixelValue : getSelectedPixelValue(bitmap)) {
            rgbValueStringList.add(AppManager.getRgbStringValue(pixelValue));
        }
        return rgbValueStringList;

    }

    public List<Integer> getSelectedPixelValue(Bitmap bitmap) {
        // A new list rather than clear(), so a list handed to an earlier caller keeps its values
        // after this call.
        selectedPixelValue = new ArrayList<Integer>();

        // Eight 2x2 blocks come first, at each pairing of 30, 128 and 224 except 128,128, which
        // the later grid covers. Each block adds (x,y), (x,y+1), (x+1,y), (x+1,y+1), so block n
        // fills indices 4n to 4n+3, which makes indices 0 to 31 in all.
        selectedPixelValue.add(bitmap.getPixel(30, 30));
        selectedPixelValue.add(bitmap.getPixel(30, 31));
        selectedPixelValue.add(bitmap.getPixel(31, 30));
        selectedPixelValue.add(bitmap.getPixel(31, 31));

        selectedPixelValue.add(bitmap.getPixel(30, 128));
        selectedPixelValue.add(bitmap.getPixel(30, 129));
        selectedPixelValue.add(bitmap.getPixel(31, 128));
        selectedPixelValue.add(bitmap.getPixel(31, 129));

        selectedPixelValue.add(bitmap.getPixel(30, 224));
        selectedPixelValue.add(bitmap.getPixel(30, 225));
        selectedPixelValue.add(bitmap.getPixel(31, 224));
        selectedPixelValue.add(bitmap.getPixel(31, 225));

        // Block 3, at x 128 and y 30, fills indices 12 to 15.
        selectedPixelValue.add(bitmap.getPixel(128, 30));
        selectedPixelValue.add(bitmap.getPixel(128, 31));
        selectedPixelValue.add(bitmap.getPixel(129, 30));
        selectedPixelValue.add(bitmap.getPixel(129, 31));

        selectedPixelValue.add(bitmap.getPixel(128, 224));
        selectedPixelValue.add(bitmap.getPixel(128, 225));
        selectedPixelValue.add(bitmap.getPixel(129, 224));
        selectedPixelValue.add(bitmap.getPixel(129, 225));

        // Blocks 5, 6 and 7, all at x 224, fill indices 20 to 31; the last of them ends the block
        // section.
        selectedPixelValue.add(bitmap.getPixel(224, 30));
        selectedPixelValue.add(bitmap.getPixel(224, 31));
        selectedPixelValue.add(bitmap.getPixel(225, 30));
        selectedPixelValue.add(bitmap.getPixel(225, 31));

        selectedPixelValue.add(bitmap.getPixel(224, 128));
        selectedPixelValue.add(bitmap.getPixel(224, 129));
        selectedPixelValue.add(bitmap.getPixel(225, 128));
        selectedPixelValue.add(bitmap.getPixel(225, 129));

        selectedPixelValue.add(bitmap.getPixel(224, 224));
        selectedPixelValue.add(bitmap.getPixel(224, 225));
        selectedPixelValue.add(bitmap.getPixel(225, 224));
        selectedPixelValue.add(bitmap.getPixel(225, 225));

        // A 9x9 grid from 124 to 132 on both axes, 81 pixels, fills indices 32 to 112. x is the
        // outer step, so pixel (x, y) lands at 32 + 9*(x-124) + (y-124).
        selectedPixelValue.add(bitmap.getPixel(124, 124));
        selectedPixelValue.add(bitmap.getPixel(124, 125));
        selectedPixelValue.add(bitmap.getPixel(124, 126));
        selectedPixelValue.add(bitmap.getPixel(124, 127));
        selectedPixelValue.add(bitmap.getPixel(124, 128));
        selectedPixelValue.add(bitmap.getPixel(124, 129));
        selectedPixelValue.add(bitmap.getPixel(124, 130));
        selectedPixelValue.add(bitmap.getPixel(124, 131));
        selectedPixelValue.add(bitmap.getPixel(124, 132));

        selectedPixelValue.add(bitmap.getPixel(125, 124));
        selectedPixelValue.add(bitmap.getPixel(125, 125));
        selectedPixelValue.add(bitmap.getPixel(125, 126));
        selectedPixelValue.add(bitmap.getPixel(125, 127));
        selectedPixelValue.add(bitmap.getPixel(125, 128));
        selectedPixelValue.add(bitmap.getPixel(125, 129));
        selectedPixelValue.add(bitmap.getPixel(125, 130));
        selectedPixelValue.add(bitmap.getPixel(125, 131));
        selectedPixelValue.add(bitmap.getPixel(125, 132));

        selectedPixelValue.add(bitmap.getPixel(126, 124));
        selectedPixelValue.add(bitmap.getPixel(126, 125));
        selectedPixelValue.add(bitmap.getPixel(126, 126));
        selectedPixelValue.add(bitmap.getPixel(126, 127));
        selectedPixelValue.add(bitmap.getPixel(126, 128));
        selectedPixelValue.add(bitmap.getPixel(126, 129));
        selectedPixelValue.add(bitmap.getPixel(126, 130));
        selectedPixelValue.add(bitmap.getPixel(126, 131));
        selectedPixelValue.add(bitmap.getPixel(126, 132));

        selectedPixelValue.add(bitmap.getPixel(127, 124));
        selectedPixelValue.add(bitmap.getPixel(127, 125));
        selectedPixelValue.add(bitmap.getPixel(127, 126));
        selectedPixelValue.add(bitmap.getPixel(127, 127));
        selectedPixelValue.add(bitmap.getPixel(127, 128));
        selectedPixelValue.add(bitmap.getPixel(127, 129));
        selectedPixelValue.add(bitmap.getPixel(127, 130));
        selectedPixelValue.add(bitmap.getPixel(127, 131));
        selectedPixelValue.add(bitmap.getPixel(127, 132));

        selectedPixelValue.add(bitmap.getPixel(128, 124));
        selectedPixelValue.add(bitmap.getPixel(128, 125));
        selectedPixelValue.add(bitmap.getPixel(128, 126));
        selectedPixelValue.add(bitmap.getPixel(128, 127));
        // The grid's centre pixel (128,128) lands at 32 + 9*4 + 4 = 72.
        selectedPixelValue.add(bitmap.getPixel(128, 128));
        selectedPixelValue.add(bitmap.getPixel(128, 129));
        selectedPixelValue.add(bitmap.getPixel(128, 130));
        selectedPixelValue.add(bitmap.getPixel(128, 131));
        selectedPixelValue.add(bitmap.getPixel(128, 132));

        selectedPixelValue.add(bitmap.getPixel(129, 124));
        selectedPixelValue.add(bitmap.getPixel(129, 125));
        selectedPixelValue.add(bitmap.getPixel(129, 126));
        selectedPixelValue.add(bitmap.getPixel(129, 127));
        selectedPixelValue.add(bitmap.getPixel(129, 128));
        selectedPixelValue.add(bitmap.getPixel(129, 129));
        selectedPixelValue.add(bitmap.getPixel(129, 130));
        selectedPixelValue.add(bitmap.getPixel(129, 131));
        selectedPixelValue.add(bitmap.getPixel(129, 132));

        selectedPixelValue.add(bitmap.getPixel(130, 124));
        selectedPixelValue.add(bitmap.getPixel(130, 125));
        selectedPixelValue.add(bitmap.getPixel(130, 126));
        selectedPixelValue.add(bitmap.getPixel(130, 127));
        selectedPixelValue.add(bitmap.getPixel(130, 128));
        selectedPixelValue.add(bitmap.getPixel(130, 129));
        selectedPixelValue.add(bitmap.getPixel(130, 130));
        selectedPixelValue.add(bitmap.getPixel(130, 131));
        selectedPixelValue.add(bitmap.getPixel(130, 132));

        selectedPixelValue.add(bitmap.getPixel(131, 124));
        selectedPixelValue.add(bitmap.getPixel(131, 125));
        selectedPixelValue.add(bitmap.getPixel(131, 126));
        selectedPixelValue.add(bitmap.getPixel(131, 127));
        selectedPixelValue.add(bitmap.getPixel(131, 128));
        selectedPixelValue.add(bitmap.getPixel(131, 129));
        selectedPixelValue.add(bitmap.getPixel(131, 130));
        selectedPixelValue.add(bitmap.getPixel(131, 131));
        selectedPixelValue.add(bitmap.getPixel(131, 132));

        selectedPixelValue.add(bitmap.getPixel(132, 124));
        selectedPixelValue.add(bitmap.getPixel(132, 125));
        selectedPixelValue.add(bitmap.getPixel(132, 126));
        selectedPixelValue.add(bitmap.getPixel(132, 127));
        selectedPixelValue.add(bitmap.getPixel(132, 128));
        selectedPixelValue.add(bitmap.getPixel(132, 129));
        selectedPixelValue.add(bitmap.getPixel(132, 130));
        selectedPixelValue.add(bitmap.getPixel(132, 131));
        selectedPixelValue.add(bitmap.getPixel(132, 132));

        // Returns the field itself with 32 + 81 = 113 entries, so a caller that changes this list
        // also changes selectedPixelValue until the next call.
        return selectedPixelValue;
    }
}
