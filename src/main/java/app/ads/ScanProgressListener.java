/*
 * Callback that JunkScanner invokes for each large file with the formatted running total, the path
 * and the raw running total.
 */
package app.ads;

public interface ScanProgressListener {

    void onFileFound(String size, String path, long totalSize);
}
