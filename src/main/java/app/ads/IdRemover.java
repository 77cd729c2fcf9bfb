/*
 * Contract with one void method, selectDirectory, taking an int id.
 */
package app.ads;

public interface IdRemover {
    public void selectDirectory(int id);
}
