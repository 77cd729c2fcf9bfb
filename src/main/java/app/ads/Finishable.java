package app.ads;

public interface Finishable {
    void finish2();
}
