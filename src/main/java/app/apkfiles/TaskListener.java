/*
 * Callback for per-position item start, finish or failure with a message, plus overall completion.
 */
package app.apkfiles;

public interface TaskListener {
    void onItemStarted(int position, String packageName);
    void onItemFinished(int position, String packageName);
    void onItemFailed(int position, String error);
    void onComplete();
}
