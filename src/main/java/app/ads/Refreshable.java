/*
 * Contract with one argument-free void method, refresh, that each implementer defines.
 */
package app.ads;

public interface Refreshable {
    void refresh();
}
