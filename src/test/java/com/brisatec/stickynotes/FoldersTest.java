/*
 * Robolectric tests that drive MainActivity and FolderActivity through the Screens helpers and
 * read the folder list as rows of "name count". Setup starts the main screen and opens the folder
 * screen from its folder button. Each test then creates, chooses, renames or deletes folders. It
 * checks the rows, FolderActivity.folders, toasts, dialogs and the notes grid, often restarting
 * MainActivity to see what was kept. A fresh start is expected to hold one note, in the default
 * folder shown as Notes.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoldersTest {

    MainActivity main;
    FolderActivity folders;

    @Before
    public void start() {
        main = Screens.startMain();
        folders = openFolders();
    }

    FolderActivity openFolders() {
        // Opens the folder screen from the main screen's folder button; the test works with the
        // activity that click opens.
        Screens.click(main, R.id.imgbtn_folder);
        return Screens.open(main, FolderActivity.class);
    }

    RecyclerView list() {
        return folders.findViewById(R.id.rcv_folder);
    }

    /** Each row as "name count", as the list shows it. */
    List<String> rows() {
        // Lets pending work finish first, so the rows show the latest list.
        Screens.idle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this expects every row to be on screen.
            RecyclerListAdapterFolder.ItemViewHolder row = (RecyclerListAdapterFolder.ItemViewHolder) list.findViewHolderForAdapterPosition(i);
            rows.add(row.txvFolderName.getText() + " " + row.txvFolderCount.getText());
        }
        return rows;
    }

    /** Types a name into the open folder dialog and answers Yes. */
    void answer(String name) {
        // Works on the most recent dialog, so it must run right after the create or rename dialog
        // opens; both dialogs use the same name field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_createfolder)).setText(name);
        dialog.findViewById(R.id.btn_yes).performClick();
        Screens.idle();
    }

    void create(String name) {
        Screens.click(folders, R.id.btn_create_folder);
        answer(name);
    }

    /** Makes the folder Work, chooses it, writes a note there and comes back to the folders. */
    void workWithANote() {
        create("Work");
        // Row 1 is the new folder, just after the default folder at row 0.
        Screens.tap(list(), 1);
        Screens.finished(folders, main);
        Screens.addNote(main, "in work");
        // Reopened so the rows include the new note in the count.
        folders = openFolders();
    }

    @Test
    public void listShowsEachFolderWithItsCount() {
        // Only the default folder, holding the single starting note.
        assertEquals(Collections.singletonList(main.getString(R.string.default_folder) + " 1"), rows());
    }

    @Test
    public void createAddsTheFolderAndRefusesEmptySplitWordAndExistingNames() {
        create("Work");
        // The default folder shows as Notes, and a new folder starts with 0 notes.
        assertEquals(Arrays.asList("Notes 1", "Work 0"), rows());

        Screens.click(folders, R.id.btn_create_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_createfolder);
        // Pairs of typed name and expected message string: a blank name, a name containing the
        // split word, and names matching existing ones regardless of case, including the default
        // folder's shown name.
        String[][] refused = {{"   ", "empty_folder_name"}, {"a,;'b", "split_folder_name"},
                {"WORK", "exist_folder"}, {"notes", "exist_folder"}};
        for (String[] attempt : refused) {
            name.setText(attempt[0]);
            dialog.findViewById(R.id.btn_yes).performClick();
            // The string is looked up by resource name in Define.PACKAGE_NAME, and each refusal
            // must show exactly that text as the latest toast.
            assertEquals(attempt[0], folders.getString(folders.getResources().getIdentifier(attempt[1], "string", Define.PACKAGE_NAME)),
                    ShadowToast.getTextOfLatestToast());
            // A refused name leaves the dialog open for another try.
            assertTrue(dialog.isShowing());
        }
        name.setText("Home");
        // Pressing Enter in the name field is expected to confirm, just as Yes does.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Notes 1", "Work 0", "Home 0"), rows());
    }

    @Test
    public void longPressRenamesTheFolderAndItsNotesButNotTheDefaultFolder() {
        workWithANote();

        // Row 0 is the default folder, so a long press there only shows a toast and opens no
        // rename dialog.
        Screens.longPress(list(), 0);
        assertEquals(main.getString(R.string.not_modify_default_folder), ShadowToast.getTextOfLatestToast());

        Screens.longPress(list(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog opens filled with the folder's current name.
        assertEquals("Work", ((EditText) dialog.findViewById(R.id.edt_createfolder)).getText().toString());
        answer("Job");
        assertEquals(Arrays.asList("Notes 1", "Job 1"), rows());
        // The stored list joins the keys with ,;' and keeps default_folder first; the renamed
        // folder's key becomes the new name.
        assertEquals("default_folder,;'Job", FolderActivity.folders);
        Screens.back(folders, main);
        // The note still shows on return and after a fresh start, so the rename reached the note's
        // folder too.
        assertEquals(Collections.singletonList("in work"), Screens.grid(main));
        main = Screens.startMain();
        assertEquals(Collections.singletonList("in work"), Screens.grid(main));
    }

    @Test
    public void tapChoosesTheFolderAndMainShowsItsNotesAndAddsThere() {
        create("Work");
        Screens.tap(list(), 1);
        // A tap on a folder finishes the folder screen at once.
        assertTrue(folders.isFinishing());
        Screens.finished(folders, main);
        // The new folder is empty, so the grid shows nothing.
        assertEquals(Collections.emptyList(), Screens.grid(main));

        Screens.addNote(main, "in work");
        assertEquals(Collections.singletonList("in work"), Screens.grid(main));
        // A new note takes the key of the chosen folder.
        assertEquals("Work", main.mDataset.get(0).getFolder());
        main = Screens.startMain();
        assertEquals(Collections.singletonList("in work"), Screens.grid(main));
    }

    @Test
    public void swipeAsksThenDeletesTheFolderAndItsNotesAndBackWaitsForAChoice() {
        workWithANote();

        Screens.swipe(list(), 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(folders.getString(R.string.delete_folder_noti, "Work"),
                ((TextView) dialog.findViewById(R.id.txv_content)).getText().toString());
        // While the dialog asks, the swiped row stays shifted by the full list width.
        assertEquals(list().getWidth(), list().getLayoutManager().findViewByPosition(1).getTranslationX(), 0);
        dialog.findViewById(R.id.btn_no).performClick();
        Screens.idle();
        assertEquals(Arrays.asList("Notes 1", "Work 1"), rows());
        // After No, the row comes back with a translation of 0 and its note count unchanged.
        assertEquals(0, list().getLayoutManager().findViewByPosition(1).getTranslationX(), 0);

        Screens.swipe(list(), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Screens.idle();
        assertEquals(Collections.singletonList("Notes 1"), rows());
        // Only default_folder is left in the stored list.
        assertEquals("default_folder", FolderActivity.folders);
        Screens.back(folders, main);
        // Back is refused with a toast until a folder is tapped.
        assertFalse(folders.isFinishing());
        assertEquals(main.getString(R.string.select_folder), ShadowToast.getTextOfLatestToast());

        Screens.tap(list(), 0);
        Screens.finished(folders, main);
        // The default folder still holds the manual note.
        assertEquals(Collections.singletonList(main.getString(R.string.manual)), Screens.grid(main));
        // Two rows remain in the table, so the Work note was removed from the database as well.
        assertEquals(2, MainActivity.db.rawQuery("SELECT _id FROM sticky", null).getCount());
    }
}
