/*
 * Contract with one argument-free void method, clear, that each implementer defines.
 */
package app.ads;

public interface Clearable {
    void clear();
}
