/*
 * Mutable holder for nine text values, each with a getter and a setter. No constructor sets
 * anything and no setter checks its input, so every field stays null until set and any value, null
 * included, is stored as given.
 */
package com.sg.brarevex.datawraper.model;

public class Account {

    /**
     * Only the getters read these fields, so their format is whatever the code that fills them
     * supplies.
     */
    private String title;
    private String description;
    private String learnMore;
    private String careData;

    /**
     * The three button fields are independent of one another, so another button needs its own
     * field plus a getter and a setter.
     */
    private String button1;
    private String button2;
    private String button3;
    private String urlPp;
    private String askContinueData;

    public String getAskContinueData() {
        return askContinueData;
    }

    public void setAskContinueData(String askContinueData) {
        this.askContinueData = askContinueData;
    }

    public String getButton1() {
        return button1;
    }

    public void setButton1(String button1) {
        this.button1 = button1;
    }

    public String getButton2() {
        return button2;
    }

    public void setButton2(String button2) {
        this.button2 = button2;
    }

    public String getButton3() {
        return button3;
    }

    public void setButton3(String button3) {
        this.button3 = button3;
    }

    public String getUrlPp() {
        return urlPp;
    }

    public void setUrlPp(String urlPp) {
        this.urlPp = urlPp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLearnMore() {
        return learnMore;
    }

    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    public String getCareData() {
        return careData;
    }

    public void setCareData(String careData) {
        this.careData = careData;
    }
}
