/*
 * Holds one group of duplicate images: an integer tag, the list of ImageDetails in the group and
 * the state of the group's checkbox, all through plain accessors.
 */
package com.sg.brarevex.datawraper.model;

import java.io.Serializable;
import java.util.List;

public class GroupModel implements Serializable {

    private int groupTag;
    private List<ImageDetails> individualGrpOfDupes;
    private boolean groupSetCheckBox;


    public int getGroupTag() {
        return groupTag;
    }

    public List<ImageDetails> getIndividualGrpOfDupes() {
        return individualGrpOfDupes;
    }

    public boolean isGroupSetCheckBox() {
        return groupSetCheckBox;
    }

    public void setGroupSetCheckBox(boolean groupSetCheckBox) {
        this.groupSetCheckBox = groupSetCheckBox;
    }


    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    /**
     * Stores the caller's list itself; AppManager's sort helpers sort this list in place and then
     * pass it back here.
     */
    public void setIndividualGrpOfDupes(List<ImageDetails> individualGrpOfDupes) {

        this.individualGrpOfDupes = individualGrpOfDupes;
    }


}
