package com.sg.brarevex.datawraper.model;

import java.util.ArrayList;

public class FileAutoTransferMaster {

    /**
     * Stays null until setLstGetAllFiles runs. The getter returns the stored list itself, so
     * changes through it are visible here.
     */
    private ArrayList<FileAutoTransfer> lstGetAllFiles;

    public ArrayList<FileAutoTransfer> getLstGetAllFiles() {
        return lstGetAllFiles;
    }

    public void setLstGetAllFiles(ArrayList<FileAutoTransfer> lstGetAllFiles) {
        this.lstGetAllFiles = lstGetAllFiles;
    }

}
