package com.sg.brarevex.datawraper.model;

/**
 * One entry of the week-day or month-day list of the schedule: an id, its label and whether it
 * is chosen.
 */
public class WeekDayModel {

    private int id;
    private String weekDayName;
    private boolean isSelected;

    public WeekDayModel(int id, String weekDayName) {
        this.id = id;
        this.weekDayName = weekDayName;
    }

    public int getId() {
        return id;
    }

    public String getWeekDayName() {
        return weekDayName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
