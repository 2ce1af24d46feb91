/*
 * Places home-screen widgets through the shadow widget manager and the configuration screen, then
 * checks what each widget shows, what a tap opens, and how edits and removals reach the widgets.
 * The set-up adds "pinned note" with colour button 4. The grid and the configuration list then
 * both hold it at position 0 and the manual note at position 1. Choosing a note stores its
 * database id in the shared preferences, keyed by the widget id as a string.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    MainActivity main;
    ShadowAppWidgetManager launcher;
    SharedPreferences prefs;

    @Before
    public void start() {
        main = Screens.startMain();
        // Adding a note puts it first, so the tap at position 0 opens it and gives it colour
        // button 4, code 84.
        Screens.addNote(main, "pinned note");
        Screens.tap(main.findViewById(R.id.rcv_main), 0);
        Contents contents = Screens.open(main, Contents.class);
        Screens.click(contents, R.id.btn_sticky4);
        Screens.back(contents, main);
        launcher = shadowOf(AppWidgetManager.getInstance(main));
        prefs = main.getSharedPreferences(Define.SPF_NAME, 0);
    }

    /** Places a widget and chooses the note at position of the configuration screen, as Android does. */
    int place(Class<? extends AppWidgetProvider> provider, int layout, int position) {
        // The widget id comes from the shadow manager. The provider info registered for it gives
        // the configuration screen a provider for that id.
        int id = launcher.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(main, provider);
        launcher.putWidgetInfo(id, info);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(main, NewAppWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        NewAppWidgetConfigureActivity screen = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class, configure).setup().get();
        RecyclerView notes = screen.findViewById(R.id.rcv_widget_notes);
        // The list offers both notes in the same order as the grid.
        assertEquals(2, notes.getAdapter().getItemCount());
        Screens.tap(notes, position);
        // One tap chooses a note and closes the screen with RESULT_OK and the same widget id,
        // which the host needs to keep the widget.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        return id;
    }

    String shown(int id) {
        // Reads the text view of the view the manager currently holds for that widget id.
        return ((TextView) launcher.getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString();
    }

    int sticker(int id, int background) {
        // Returns the resource the widget's background view was drawn from, which shows the note's
        // colour.
        return shadowOf(launcher.getViewFor(id).findViewById(background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aPlacedWidgetShowsTheChosenNoteOnItsColour() {
        int small = place(NewAppWidget1x1.class, R.layout.new_app_widget_1x1, 0);
        int large = place(NewAppWidget2x2.class, R.layout.new_app_widget_2x2, 1);
        // The stored value is the pinned note's database id.
        assertEquals(main.mDataset.get(0).getDbId(), prefs.getInt(String.valueOf(small), 0));
        assertEquals("pinned note", shown(small));
        // Colour button 4 shows sticky4 on the widget, just as in the grid.
        assertEquals(R.drawable.sticky4, sticker(small, R.id.rl_widget));
        assertEquals(main.getString(R.string.manual), shown(large));
        // The manual note keeps the default sticky1.
        assertEquals(R.drawable.sticky1, sticker(large, R.id.rl_widget_2x2));
    }

    @Test
    public void backFromTheConfigurationCancelsThePlacing() {
        // No provider info is registered here, and back is pressed before any note is chosen.
        int id = launcher.createWidget(NewAppWidget1x1.class, R.layout.new_app_widget_1x1);
        Intent configure = new Intent(main, NewAppWidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        NewAppWidgetConfigureActivity screen = Robolectric.buildActivity(NewAppWidgetConfigureActivity.class, configure).setup().get();
        screen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // A cancelled placing stores nothing for the widget id.
        assertFalse(prefs.contains(String.valueOf(id)));
    }

    @Test
    public void aTapOpensTheNoteAndTheEditIsSavedInBothSizes() {
        int small = place(NewAppWidget1x1.class, R.layout.new_app_widget_1x1, 0);
        int large = place(NewAppWidget2x2.class, R.layout.new_app_widget_2x2, 0);

        launcher.getViewFor(large).findViewById(R.id.rl_widget_2x2).performClick();
        // Tapping the 2x2 widget starts an activity with the note's database id as db_id.
        assertEquals(main.mDataset.get(0).getDbId(), shadowOf(main.getApplication()).getNextStartedActivity().getIntExtra("db_id", 0));
        launcher.getViewFor(small).findViewById(R.id.rl_widget).performClick();
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        // Tapping the 1x1 widget opens ContentsWidgetActivity, which shows the chosen note.
        assertEquals(ContentsWidgetActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ContentsWidgetActivity> screen = Robolectric.buildActivity(ContentsWidgetActivity.class, opened).setup();
        ContentsWidgetActivity editor = screen.get();
        EditText body = editor.findViewById(R.id.edt_content);
        assertEquals("pinned note", body.getText().toString());

        body.setText("changed on the home screen");
        Configuration turned = new Configuration(editor.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation must not finish the editor; screen.get then returns the screen that was
        // recreated, which carries the typed text.
        screen.configurationChange(turned);
        assertFalse(editor.isFinishing());
        editor = screen.get();
        // Broadcasts are counted from here, so only the ones sent on leaving the editor are
        // counted.
        int sent = shadowOf(main.getApplication()).getBroadcastIntents().size();
        editor.onBackPressed();
        screen.pause().stop();
        Screens.idle();
        // Leaving the editor sends two more broadcasts, one per widget size, and both widgets then
        // show the edit.
        assertEquals(sent + 2, shadowOf(main.getApplication()).getBroadcastIntents().size());
        assertEquals("changed on the home screen", shown(small));
        assertEquals("changed on the home screen", shown(large));
        main = Screens.startMain();
        assertEquals("changed on the home screen", Screens.grid(main).get(0));
        // After a restart the main screen reads the edit from the database, and the colour stays
        // 84 from button 4.
        assertEquals(84, main.mDataset.get(0).getStickyBg());
    }

    @Test
    public void removingAWidgetForgetsItsNote() {
        int small = place(NewAppWidget1x1.class, R.layout.new_app_widget_1x1, 0);
        assertTrue(prefs.contains(String.valueOf(small)));
        // The ACTION_APPWIDGET_DELETED broadcast to the 1x1 provider carries the removed widget's
        // id.
        main.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(main, NewAppWidget1x1.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small));
        Screens.idle();
        // Removal deletes the widget's preference key, so the id no longer points to a note.
        assertFalse(prefs.contains(String.valueOf(small)));
    }
}
