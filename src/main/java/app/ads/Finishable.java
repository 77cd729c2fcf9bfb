/*
 * Callback with one argument-free void method, onConsentLoaded, that implementers define.
 */
package app.ads;

public interface Finishable {
    void onConsentLoaded();
}
