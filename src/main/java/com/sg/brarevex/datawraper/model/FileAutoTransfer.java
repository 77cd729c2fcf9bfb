/*
 * Holds up to ten source and destination path pairs, numbered first to tenth, each pair stored as
 * two separate String fields. Each field has one getter and one setter, and the class has no other
 * logic. Every field starts null and setters store whatever is passed, so a caller reads pair n
 * through its own two accessors and must treat null as unset. Nothing ties a source to its
 * destination, so one side of a pair can be set without the other. There is no list or array here,
 * so a further pair would need two more fields and four more accessors.
 */
package com.sg.brarevex.datawraper.model;

public class FileAutoTransfer {

    /**
     * Declaration order within a pair varies (destination first for most, source first for the
     * fourth and fifth), which has no effect on behaviour.
     */
    private String firstDestinationPath;
    private String firstSourcePath;
    private String secondDestinationPath;
    private String secondSourcePath;
    private String thirdDestinationPath;
    private String thirdSourcePath;
    /**
     * Its getter and setter are named getForthSorcePath and setForthSorcePath, with the same
     * spelling as the field.
     */
    private String forthSorcePath;
    private String forthDestinationPath;
    private String fifthSourcePath;
    private String fifthDestinationPath;
    private String sixthDestinationPath;
    private String sixthSourcePath;
    private String seventhDestinationPath;
    private String seventhSourcePath;
    private String eighthDestinationPath;
    private String eighthSourcePath;
    private String ninenthDestinationPath;
    private String ninenthSourcePath;
    private String tenthDestinationPath;
    /**
     * The tenth pair is the last one this class can hold.
     */
    private String tenthSourcePath;

    /**
     * Getters are ordered alphabetically by the word for the pair number, not numerically, so the
     * eighth pair comes first; each returns the stored String unchanged, or null if it was never
     * set.
     */
    public String getEighthDestinationPath() {
        return eighthDestinationPath;
    }

    public String getEighthSourcePath() {
        return eighthSourcePath;
    }

    public String getFifthDestinationPath() {
        return fifthDestinationPath;
    }

    public String getFifthSourcePath() {
        return fifthSourcePath;
    }

    public String getFirstDestinationPath() {
        return firstDestinationPath;
    }

    public String getFirstSourcePath() {
        return firstSourcePath;
    }

    public String getForthDestinationPath() {
        return forthDestinationPath;
    }

    /**
     * This getter keeps the field's spelling, unlike the other SourcePath getters.
     */
    public String getForthSorcePath() {
        return forthSorcePath;
    }

    public String getNinenthDestinationPath() {
        return ninenthDestinationPath;
    }

    public String getNinenthSourcePath() {
        return ninenthSourcePath;
    }

    public String getSecondDestinationPath() {
        return secondDestinationPath;
    }

    public String getSecondSourcePath() {
        return secondSourcePath;
    }

    public String getSeventhDestinationPath() {
        return seventhDestinationPath;
    }

    public String getSeventhSourcePath() {
        return seventhSourcePath;
    }

    public String getSixthDestinationPath() {
        return sixthDestinationPath;
    }

    public String getSixthSourcePath() {
        return sixthSourcePath;
    }

    public String getTenthDestinationPath() {
        return tenthDestinationPath;
    }

    public String getTenthSourcePath() {
        return tenthSourcePath;
    }

    public String getThirdDestinationPath() {
        return thirdDestinationPath;
    }

    public String getThirdSourcePath() {
        return thirdSourcePath;
    }

    /**
     * Setters follow the same alphabetical order and replace the stored value without checks;
     * passing null clears a path.
     */
    public void setEighthDestinationPath(String eighthDestinationPath) {
        this.eighthDestinationPath = eighthDestinationPath;
    }

    public void setEighthSourcePath(String eighthSourcePath) {
        this.eighthSourcePath = eighthSourcePath;
    }

    public void setFifthDestinationPath(String fifthDestinationPath) {
        this.fifthDestinationPath = fifthDestinationPath;
    }

    public void setFifthSourcePath(String fifthSourcePath) {
        this.fifthSourcePath = fifthSourcePath;
    }

    public void setFirstDestinationPath(String firstDestinationPath) {
        this.firstDestinationPath = firstDestinationPath;
    }

    public void setFirstSourcePath(String firstSourcePath) {
        this.firstSourcePath = firstSourcePath;
    }

    public void setForthDestinationPath(String forthDestinationPath) {
        this.forthDestinationPath = forthDestinationPath;
    }

    /**
     * This setter also keeps the field's spelling.
     */
    public void setForthSorcePath(String forthSorcePath) {
        this.forthSorcePath = forthSorcePath;
    }

    public void setNinenthDestinationPath(String ninenthDestinationPath) {
        this.ninenthDestinationPath = ninenthDestinationPath;
    }

    public void setNinenthSourcePath(String ninenthSourcePath) {
        this.ninenthSourcePath = ninenthSourcePath;
    }

    public void setSecondDestinationPath(String secondDestinationPath) {
        this.secondDestinationPath = secondDestinationPath;
    }

    public void setSecondSourcePath(String secondSourcePath) {
        this.secondSourcePath = secondSourcePath;
    }

    public void setSeventhDestinationPath(String seventhDestinationPath) {
        this.seventhDestinationPath = seventhDestinationPath;
    }

    public void setSeventhSourcePath(String seventhSourcePath) {
        this.seventhSourcePath = seventhSourcePath;
    }

    public void setSixthDestinationPath(String sixthDestinationPath) {
        this.sixthDestinationPath = sixthDestinationPath;
    }

    public void setSixthSourcePath(String sixthSourcePath) {
        this.sixthSourcePath = sixthSourcePath;
    }

    public void setTenthDestinationPath(String tenthDestinationPath) {
        this.tenthDestinationPath = tenthDestinationPath;
    }

    public void setTenthSourcePath(String tenthSourcePath) {
        this.tenthSourcePath = tenthSourcePath;
    }

    public void setThirdDestinationPath(String thirdDestinationPath) {
        this.thirdDestinationPath = thirdDestinationPath;
    }

    public void setThirdSourcePath(String thirdSourcePath) {
        this.thirdSourcePath = thirdSourcePath;
    }
}
