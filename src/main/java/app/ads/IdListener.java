/*
 * Callback that receives a single int id through onIdChanged and returns nothing.
 */
package app.ads;

public interface IdListener {
    void onIdChanged(int id);
}
