/*
 * Result of the folder name dialog: the accepted name with FOLDER_ADD or FOLDER_MODIFY.
 */
package com.brisatec.stickynotes;

public interface DataPassListener {
    void onPositiveClicked(String folderName, int mode);
    void onNegativeClicked();
}
