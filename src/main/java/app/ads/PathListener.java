/*
 * Callback that hands one String path to its implementer through onPathReady.
 */
package app.ads;

public interface PathListener {
    void onPathReady(String path);
}
