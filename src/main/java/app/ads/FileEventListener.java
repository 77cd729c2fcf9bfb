package app.ads;

/**
 * Receives the events of a RecursiveFileObserver: the event code, the path of the file the event
 * is about, and the source folder the observer was started for.
 */
public interface FileEventListener {
    void onEvent(int event, String path, String baseSourcePath);
}
