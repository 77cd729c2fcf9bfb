/*
 * Callback that receives an added or updated ImageDetails, a removed adapter position, or a
 * selection-mode flag.
 */
package app.ads;

import com.sg.brarevex.datawraper.model.ImageDetails;

public interface ImageDetailsListener {
    void onImageAdded(ImageDetails image);
    void onImageUpdated(ImageDetails image);
    void onImageRemoved(int adapterPosition);
    void onSelectionChanged(boolean isSelectionMode);
}
