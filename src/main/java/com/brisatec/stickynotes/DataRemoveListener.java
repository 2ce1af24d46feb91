package com.brisatec.stickynotes;

/**
 * Result of a delete or remove confirmation; position is the item that was confirmed.
 */
public interface DataRemoveListener {
    void onPositiveClicked(int position);
    void onNegativeClicked();
}
