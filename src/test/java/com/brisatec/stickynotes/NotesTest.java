/*
 * Drives the main grid and the note editor through Robolectric the way a user does, then checks
 * the grid, the sticky table in MainActivity.db and the intents and broadcasts the screens send.
 * Each test begins with Screens.startMain, so the grid starts with only the manual note that the
 * first run writes. The helpers here read the database directly: one gets the newest row and one
 * counts the rows that have a folder. A test must call Screens.open right after the click that
 * started the editor. After the editor's work it must call Screens.back or Screens.finished,
 * because only these hand the editor's result back to the main screen, and the grid is checked
 * only after that.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * The main screen under test. Tests that restart the app assign the new instance here, so
     * grid() and the assertions read the screen that is really shown.
     */
    MainActivity main;
    /**
     * Text of the manual note that a fresh start puts in the grid; most expected lists end with
     * it.
     */
    String manual;

    @Before
    public void start() {
        main = Screens.startMain();
        manual = main.getString(R.string.manual);
    }

    /**
     * The view is looked up on every call instead of being kept, because some tests replace main
     * with a restarted screen.
     */
    RecyclerView grid() {
        return main.findViewById(R.id.rcv_main);
    }

    /** title, contents_preview and sticky of the newest note. */
    List<String> newestRow() {
        // The highest _id is the row inserted last, so this reads the note saved most recently.
        // The result of moveToFirst is not checked, so the table must already hold a row.
        Cursor c = MainActivity.db.rawQuery("SELECT title, contents_preview, sticky FROM sticky ORDER BY _id DESC LIMIT 1", null);
        c.moveToFirst();
        return Arrays.asList(c.getString(0), c.getString(1), c.getString(2));
    }

    int count() {
        // Only rows with a folder are counted. A fresh database holds two rows, as StartTest
        // shows, yet this returns 1 there, so the note count leaves out the other row.
        Cursor c = MainActivity.db.rawQuery("SELECT _id FROM sticky WHERE folder IS NOT NULL", null);
        return c.getCount();
    }

    @Test
    public void addSavesTheTypedTextOnBackAndShowsItFirst() {
        Screens.click(main, R.id.imgb_add);
        // Peek leaves the start request in the queue, so Screens.open can still take it on the
        // next line and build the editor from it.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(2, started.getIntExtra("addMemoFlag", 0));
        Contents contents = Screens.open(main, Contents.class);
        ((EditText) contents.findViewById(R.id.edt_content)).setText("\n\nShopping\n\n  milk  \neggs");
        // Back is the only save step here; the grid and the table change only after Screens.back
        // hands the editor's result to main.
        Screens.back(contents, main);

        assertEquals(14, shadowOf(contents).getResultIntent().getIntExtra("result", 0));
        // The grid holds the body exactly as typed, with its leading blank lines and inner spaces,
        // and the new note comes before the manual one.
        assertEquals(Arrays.asList("\n\nShopping\n\n  milk  \neggs", manual), Screens.grid(main));
        // The title and preview come from the first two lines that are not blank, with spaces
        // trimmed: "Shopping", then "  milk  " becoming "milk". A note with no colour chosen
        // stores 81, the same code btn_sticky1 gives in the colour test.
        assertEquals(Arrays.asList("Shopping", "milk", "81"), newestRow());
        // The count label is the number of notes followed directly by the notes_count string.
        assertEquals("2" + main.getString(R.string.notes_count), Screens.text(main, R.id.txv_notes_count));

        // The floating add button starts the editor the same way and with the same flag as the
        // toolbar button.
        Screens.click(main, R.id.fab_add);
        assertEquals(2, shadowOf(main).peekNextStartedActivityForResult().intent.getIntExtra("addMemoFlag", 0));
    }

    @Test
    public void anEmptyBodySavesNothing() {
        // Saving an empty body inserts no row, so the count and the grid still hold only the
        // manual note.
        Screens.addNote(main, "");
        assertEquals(1, count());
        assertEquals(Collections.singletonList(manual), Screens.grid(main));
    }

    @Test
    public void titleAndPreviewRules() {
        // The first line has 26 letters and the second has 34 digits, so both are longer than
        // their limits.
        Screens.addNote(main, "abcdefghijklmnopqrstuvwxyz\n" + "0123456789012345678901234567890123");
        // The title keeps 20 characters (a to t) and the preview keeps 30 (the digits cut after
        // the third 9), each followed by "...".
        assertEquals(Arrays.asList("abcdefghijklmnopqrst...", "012345678901234567890123456789..."), newestRow().subList(0, 2));

        Screens.addNote(main, "just a title");
        // A body with a single line gets that line as its title and the noname_content string as
        // its preview.
        assertEquals(Arrays.asList("just a title", main.getString(R.string.noname_content)), newestRow().subList(0, 2));

        // Unlike an empty body, a body of spaces is still saved; its blank line gives it the
        // noname title.
        Screens.addNote(main, "   ");
        assertEquals(main.getString(R.string.noname), newestRow().get(0));
    }

    @Test
    public void tapOpensTheNoteAndBackSavesTheEditAndRefreshesBothWidgets() {
        // The grid holds only the manual note, so position 0 opens it.
        Screens.tap(grid(), 0);
        Contents contents = Screens.open(main, Contents.class);
        EditText body = contents.findViewById(R.id.edt_content);
        assertEquals(manual, body.getText().toString());
        // The editor marks the note's current colour: the manual note has code 81, so button 1
        // shows check1.
        assertEquals(R.drawable.check1, shadowOf(((android.widget.ImageButton) contents.findViewById(R.id.btn_sticky1)).getDrawable()).getCreatedFromResId());

        body.setText("edited\nsecond line");
        Screens.back(contents, main);
        assertEquals(Collections.singletonList("edited\nsecond line"), Screens.grid(main));
        List<String> widgets = new ArrayList<>();
        // Only widget-update broadcasts are collected, in the order they were sent.
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(sent.getAction())) {
                widgets.add(sent.getComponent().getClassName());
            }
        }
        // Saving from the editor updates the 1x1 provider first and then the 2x2 one.
        assertEquals(Arrays.asList(NewAppWidget1x1.class.getName(), NewAppWidget2x2.class.getName()), widgets);
    }

    @Test
    public void eachColourButtonSavesItsCodeAndTheGridShowsItsSticker() {
        int[] buttons = {R.id.btn_sticky1, R.id.btn_sticky2, R.id.btn_sticky3, R.id.btn_sticky4, R.id.btn_sticky5,
                R.id.btn_sticky6, R.id.btn_sticky7, R.id.btn_sticky8, R.id.btn_sticky9, R.id.btn_sticky10};
        int[] stickers = {R.drawable.sticky1, R.drawable.sticky2, R.drawable.sticky3, R.drawable.sticky4, R.drawable.sticky5,
                R.drawable.sticky6, R.drawable.sticky7, R.drawable.sticky8, R.drawable.sticky9, R.drawable.sticky10};
        // The loop runs from button 10 down to button 1. The manual note starts at 81, the code of
        // button 1, so the first press (90) is already a change, and the loop ends back on the
        // default colour.
        for (int i = buttons.length - 1; i >= 0; i--) {
            Screens.tap(grid(), 0);
            Contents contents = Screens.open(main, Contents.class);
            Screens.click(contents, buttons[i]);
            Screens.back(contents, main);
            // Button index i saves 81 + i: btn_sticky1 gives 81, btn_sticky4 gives 84 and
            // btn_sticky10 gives 90.
            assertEquals(81 + i, main.mDataset.get(0).getStickyBg());
            // This reads the item view now at position 0, which must already be bound with the
            // colour that was just saved.
            View sticker = grid().getLayoutManager().findViewByPosition(0).findViewById(R.id.ll_sticky_bg);
            assertEquals(stickers[i], shadowOf(sticker.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void deleteInTheEditorThenUndoPutsTheNoteBack() {
        // After this the grid is "keep" at position 0 and the manual note at position 1.
        Screens.addNote(main, "keep");
        Screens.tap(grid(), 1);
        Contents contents = Screens.open(main, Contents.class);
        Screens.click(contents, R.id.imgbtn_delete);
        // Delete finishes the editor without a back press, so Screens.finished, not Screens.back,
        // delivers its result.
        Screens.finished(contents, main);
        assertEquals(12, shadowOf(contents).getResultIntent().getIntExtra("result", 0));
        assertEquals(Collections.singletonList("keep"), Screens.grid(main));
        assertEquals(View.VISIBLE, Screens.view(main, R.id.imgb_undo).getVisibility());

        Screens.click(main, R.id.imgb_undo);
        // Undo puts the note back in its old place after "keep", not at the top, and puts its row
        // back in the table.
        assertEquals(Arrays.asList("keep", manual), Screens.grid(main));
        assertEquals(2, count());
        // The undo button hides again once it has been used.
        assertEquals(View.INVISIBLE, Screens.view(main, R.id.imgb_undo).getVisibility());
    }

    @Test
    public void swipeDeletesTheNoteAndUndoPutsBackThatNote() {
        Screens.addNote(main, "second");
        Screens.addNote(main, "third");
        // The grid is third, second, manual; swiping position 1 removes "second" from both the
        // grid and the table.
        Screens.swipe(grid(), 1);
        assertEquals(Arrays.asList("third", manual), Screens.grid(main));
        assertEquals(2, count());
        assertEquals("2" + main.getString(R.string.notes_count), Screens.text(main, R.id.txv_notes_count));

        Screens.click(main, R.id.imgb_undo);
        // Undo puts the note back at its old position, between "third" and the manual note.
        assertEquals(Arrays.asList("third", "second", manual), Screens.grid(main));
        assertEquals(3, count());
        // Restarting loads the grid from the database, which shows the restored row also kept its
        // place.
        main = Screens.startMain();
        assertEquals(Arrays.asList("third", "second", manual), Screens.grid(main));
    }

    @Test
    public void aDraggedNoteKeepsItsPlaceAfterAReload() {
        // After this the grid is "second" at position 0 and the manual note at position 1.
        Screens.addNote(main, "second");
        RecyclerView grid = grid();
        View from = grid.getLayoutManager().findViewByPosition(0);
        View to = grid.getLayoutManager().findViewByPosition(1);
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        Screens.touch(grid, MotionEvent.ACTION_DOWN, x, y, now);
        // A one-second hold before any move passes the long-press time, which starts a drag
        // instead of a tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag ends 80% of the way across the second item, well inside it.
        float toX = to.getX() + to.getWidth() * 0.8f;
        // Ten moves, 50 ms apart, each followed by 50 ms of looper time so the drag can follow
        // each step.
        for (int step = 1; step <= 10; step++) {
            Screens.touch(grid, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y, now + 1000 + step * 50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Screens.touch(grid, MotionEvent.ACTION_UP, toX, y, now + 2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drag swaps the two notes.
        assertEquals(Arrays.asList(manual, "second"), Screens.grid(main));

        main = Screens.startMain();
        // The new order survives a restart, so it was written to the database and not only kept in
        // memory.
        assertEquals(Arrays.asList(manual, "second"), Screens.grid(main));
    }

    @Test
    public void searchKeepsTitleOrContentsMatchesInAnyCaseAndCancelClears() {
        Screens.addNote(main, "Shopping list\nmilk");
        Screens.addNote(main, "work\nReport due");
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("SHOP");
        // "SHOP" in capitals matches "Shopping" in the first line, so matching ignores case.
        assertEquals(Collections.singletonList("Shopping list\nmilk"), Screens.grid(main));
        search.setText("report");
        // "report" matches only "Report", which is in the second line, so the body is searched as
        // well as the title.
        assertEquals(Collections.singletonList("work\nReport due"), Screens.grid(main));
        assertEquals(View.VISIBLE, Screens.view(main, R.id.imgb_search_cancel).getVisibility());

        // Cancel empties the search field, and all three notes come back.
        Screens.click(main, R.id.imgb_search_cancel);
        assertEquals(3, Screens.grid(main).size());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void undoAndAddWhileSearchingKeepEveryNoteForWhenTheSearchIsCleared() {
        Screens.addNote(main, "apple");
        Screens.addNote(main, "banana");
        EditText search = main.findViewById(R.id.edt_search);
        search.setText("apple");
        // Under the "apple" filter the grid holds only "apple", so position 0 is that note.
        Screens.swipe(grid(), 0);
        Screens.click(main, R.id.imgb_undo);
        // Undo under the filter shows the note again in the filtered grid.
        assertEquals(Collections.singletonList("apple"), Screens.grid(main));
        Screens.addNote(main, "cherry");
        // A note added while the filter is set is shown on top even though "cherry" does not
        // contain "apple".
        assertEquals(Arrays.asList("cherry", "apple"), Screens.grid(main));

        Screens.click(main, R.id.imgb_search_cancel);
        // Clearing the search shows every note in the full order, so neither the undo nor the add
        // lost or duplicated a note.
        assertEquals(Arrays.asList("cherry", "banana", "apple", manual), Screens.grid(main));
    }

    @Test
    public void pasteAddsTheClipboardOnANewLineAndShareSendsTheText() {
        Screens.click(main, R.id.imgb_add);
        Contents contents = Screens.open(main, Contents.class);
        EditText body = contents.findViewById(R.id.edt_content);
        body.setText("list");
        ClipboardManager clipboard = (ClipboardManager) contents.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "bread"));
        Screens.click(contents, R.id.imgbtn_paste);
        // Paste adds the clip on a new line after the existing text.
        assertEquals("list\nbread", body.getText().toString());

        Screens.click(contents, R.id.imgbtn_share);
        // Share starts a chooser; the actual ACTION_SEND intent, which carries the body as
        // EXTRA_TEXT, sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(contents).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("list\nbread", send.getStringExtra(Intent.EXTRA_TEXT));

        // With the clipboard empty, paste shows the empty_clipboard toast and leaves the body as
        // it was.
        clipboard.clearPrimaryClip();
        Screens.click(contents, R.id.imgbtn_paste);
        assertEquals(main.getString(R.string.empty_clipboard), ShadowToast.getTextOfLatestToast());
        assertEquals("list\nbread", body.getText().toString());
    }

    @Test
    public void holdingTheVoiceButtonListensAndTheResultBecomesANoteInTheCurrentFolder() {
        // Each of the two voice buttons starts a recogniser as soon as it is touched down; each
        // touch is released after 500 ms.
        for (int button : new int[]{R.id.imgb_voice_add, R.id.fab_voice_add}) {
            View voice = main.findViewById(button);
            long now = SystemClock.uptimeMillis();
            Screens.touch(voice, MotionEvent.ACTION_DOWN, 1, 1, now);
            SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            assertTrue(shadowOf(recognizer).getLastRecognizerIntent() != null);
            Screens.touch(voice, MotionEvent.ACTION_UP, 1, 1, now + 500);
        }
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("buy milk", "by milk")));
        // Results go only to the recogniser created last, the one from the floating button.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Only the first candidate, "buy milk", becomes the note, and it is placed before the
        // manual note.
        assertEquals(Arrays.asList("buy milk", manual), Screens.grid(main));
        assertEquals("default_folder", main.mDataset.get(0).getFolder());
    }
}
