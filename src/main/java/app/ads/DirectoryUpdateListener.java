package app.ads;

/**
 * Told the path of the folder a dialog has just created (or the folder to show again).
 */
public interface DirectoryUpdateListener {
    void onDirectoryUpdated(String path);
}
