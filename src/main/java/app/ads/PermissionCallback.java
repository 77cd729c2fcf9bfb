/*
 * Callback pair: a no-argument start notice, and progress with a text array plus total and done
 * counts.
 */
package app.ads;

public interface PermissionCallback {
    void onStart();
    void onScanProgress(String[] progressText, int total, int done);
}
