/*
 * Checks what a fresh start writes and which file and table DBMS opens. Starting twice must not
 * add rows. The table then holds two rows, the first titled default_folder, while the grid shows
 * only the manual note.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunWritesTheFolderRowAndTheManualNoteOnce() {
        MainActivity main = Screens.startMain();
        String manual = main.getString(R.string.manual);
        assertEquals(Collections.singletonList(manual), Screens.grid(main));
        assertEquals("1" + main.getString(R.string.notes_count), Screens.text(main, R.id.txv_notes_count));
        assertEquals(main.getString(R.string.toolbar_title), Screens.text(main, R.id.txv_toolbar));

        // A second start must find the existing rows and write nothing more.
        main = Screens.startMain();
        assertEquals(Collections.singletonList(manual), Screens.grid(main));
        Cursor rows = MainActivity.db.rawQuery("SELECT title, folder FROM sticky ORDER BY _id", null);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("default_folder", rows.getString(0));
    }

    @Test
    public void dbmsOpensStickyDbWithTheSameTable() {
        SQLiteDatabase db = DBMS.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM sticky", null);
        assertEquals(Arrays.asList("_id", "title", "datetime", "contents_preview", "contents", "sticky", "folder"),
                Arrays.asList(cursor.getColumnNames()));
        // Only the name after the last slash is compared, so the directory the platform picks does
        // not matter.
        assertEquals("sticky.db", db.getPath().substring(db.getPath().lastIndexOf('/') + 1));
    }
}
