/*
 * Plain holder for one list row. Its seven fields are set together by the full constructor or one
 * by one through setters, and the getters read them back with no checks, so any field stays null
 * or zero until set. The getter getDate returns dateTime and the setter setId sets dbId, so some
 * accessor names differ from their fields.
 */
package com.brisatec.stickynotes;

/**
 * One item of a list: a note of the grid (its row of sticky.db), or a folder of the folder list,
 * where the title is the shown name and the preview the note count.
 */
public class CustomView {
    private String title;
    private String contentPreview;
    private String dateTime;
    /**
     * Key of the row the item was built from; the widget chooser stores it as the chosen note's
     * _id.
     */
    private int dbId;
    private String contents;
    /**
     * Internal folder key, which the folder swipe callback compares with "default_folder"; for a
     * folder item the shown name is the title instead.
     */
    private String folder;
    /**
     * Filled from the sticky column when the item is built from a database row.
     */
    private int stickyBg;

    public CustomView() {
    }

    public CustomView(String title, String contentPreview, String dateTime, int dbId,
                      String contents, String folder, int stickyBg) {
        this.title = title;
        this.contentPreview = contentPreview;
        this.dateTime = dateTime;
        this.dbId = dbId;
        this.contents = contents;
        this.folder = folder;
        this.stickyBg = stickyBg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getDate() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getDbId() {
        return dbId;
    }

    public void setId(int dbId) {
        this.dbId = dbId;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public int getStickyBg() {
        return stickyBg;
    }

    public void setStickyBg(int stickyBg) {
        this.stickyBg = stickyBg;
    }
}
