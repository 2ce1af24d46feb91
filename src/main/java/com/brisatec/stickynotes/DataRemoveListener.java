package com.brisatec.stickynotes;

/**
 * Result of a delete or remove confirmation; modify carries the caller's action code.
 */
public interface DataRemoveListener {
    void onPositiveClicked(int modify);
    void onNegativeClicked();
}
