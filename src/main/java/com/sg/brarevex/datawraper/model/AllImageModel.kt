/*
 * Holds an image group for passing between components: an id, a path, a name, the image Files,
 * optional taken and modified times, and a selection flag. Three constructors fill fewer and fewer
 * fields. The name-only constructor leaves path null and the image list empty.
 */
package com.sg.brarevex.datawraper.model

import java.io.File
import java.io.Serializable
import java.util.ArrayList

class AllImageModel : Serializable {
    var id: Int = 0
    var path: String? = null
    val name: String
    var lstImages: ArrayList<File> = ArrayList<File>()
    var taken: Long? = null
    var modified: Long? = null

    /**
     * The flag starts false and is changed only through setSelected.
     */
    private var isSelected: Boolean = false

    fun isSelected(): Boolean {
        return isSelected
    }

    fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    constructor(
        id: Int,
        path: String,
        name: String,
        lstFiles: ArrayList<File>,
        taken: Long?,
        modified: Long?
    ) {
        this.id = id
        this.path = path
        this.name = name
        // The caller's list is stored as the same reference, so later changes to it show up in
        // this model.
        this.lstImages = lstFiles
        this.taken = taken
        this.modified = modified
    }

    constructor(id: Int, path: String, name: String, lstFiles: ArrayList<File>) {
        this.id = id
        this.path = path
        this.name = name
        this.lstImages = lstFiles
    }

    constructor(name: String) {
        this.name = name
    }
}
