/*
 * Each test opens settings from the main screen, changes one option, presses back, and checks what
 * the main screen then shows and what result the settings screen returned. The media provider for
 * MediaStore.AUTHORITY is registered before the main screen starts. The backup tests go from main
 * to settings to backup and back again. They must unwind with Screens.back in reverse order, so
 * that each screen hands its result to the screen that started it.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    MainActivity main;
    /**
     * The backup test opens settings again later and stores the new screen here, because
     * openBackup clicks whatever this field holds.
     */
    SettingActivity settings;

    @Before
    public void start() {
        Screens.mediaProvider();
        main = Screens.startMain();
        settings = openSettings();
    }

    SettingActivity openSettings() {
        // The click queues the start request, and Screens.open takes that request to build the
        // settings screen.
        Screens.click(main, R.id.imgbtn_setting);
        return Screens.open(main, SettingActivity.class);
    }

    BackupActivity openBackup() {
        Screens.click(settings, R.id.btn_backup);
        return Screens.open(settings, BackupActivity.class);
    }

    /** Picks a file in the document picker that BackupActivity opened. */
    void pick(BackupActivity backup, File file) {
        // The picker never runs. The test checks that its request is ACTION_OPEN_DOCUMENT with
        // request code 102, then hands back RESULT_OK with the file's URI as the picker's answer.
        ShadowActivity.IntentForResult picker = shadowOf(backup).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(102, picker.requestCode);
        shadowOf(backup).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void themeIsAppliedOnTheMainScreen() {
        Screens.click(settings, R.id.rb_theme1);
        Screens.back(settings, main);
        assertEquals(11, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
        // The theme colours the toolbar background and turns the title white, as a ColorDrawable.
        assertEquals(main.getColor(R.color.theme1), ((ColorDrawable) Screens.view(main, R.id.toolbar).getBackground()).getColor());
        assertEquals(0xffffffff, ((TextView) Screens.view(main, R.id.txv_toolbar)).getCurrentTextColor());
        // The choice is also stored under saveTheme, so it is kept beyond this screen.
        assertEquals(Define.THEME1, main.getSharedPreferences(Define.SPF_NAME, 0).getInt("saveTheme", 0));
    }

    @Test
    public void voiceButtonOffHidesIt() {
        // One click switches the voice button off; NotesTest shows it starts visible.
        Screens.click(settings, R.id.sw_voice);
        Screens.back(settings, main);
        assertEquals(13, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
        assertEquals(View.INVISIBLE, Screens.view(main, R.id.imgb_voice_add).getVisibility());
    }

    @Test
    public void folderNameShowsInTheTitle() {
        Screens.click(settings, R.id.sw_folder_name);
        Screens.back(settings, main);
        assertEquals(15, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
        // With folder names on, the title shows the default folder's name instead of
        // toolbar_title.
        assertEquals(main.getString(R.string.default_folder), Screens.text(main, R.id.txv_toolbar));
    }

    @Test
    public void fontSizeIsAppliedToTheNotesAndTheEditor() {
        Screens.click(settings, R.id.rb_font_large);
        Screens.back(settings, main);
        assertEquals(63, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
        // One more idle runs any work the result left on the looper before the grid item is read.
        Screens.idle();
        RecyclerView grid = main.findViewById(R.id.rcv_main);
        TextView note = grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.tvx_contents);
        // The large setting is 17sp, converted to pixels with the display metrics to match what
        // getTextSize returns.
        float largeSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, main.getResources().getDisplayMetrics());
        assertEquals(largeSp, note.getTextSize(), 0.01);

        Screens.click(main, R.id.imgb_add);
        Contents contents = Screens.open(main, Contents.class);
        // An editor opened afterwards uses the same size as the grid.
        assertEquals(largeSp, ((TextView) contents.findViewById(R.id.edt_content)).getTextSize(), 0.01);
    }

    @Test
    public void backupThenRestoreBringsBackADeletedNote() throws Exception {
        BackupActivity backup = openBackup();
        Screens.click(backup, R.id.ll_backup);
        // The first backup writes sticky.db under Documents/brisatecSticky on external storage. It
        // shows the time of the backup and stores the same text under lastBackupDate.
        assertEquals(main.getString(R.string.setting_backup_success), ShadowToast.getTextOfLatestToast());
        String date = Screens.text(backup, R.id.txv_last_back_date);
        assertTrue(date.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(date, main.getSharedPreferences(Define.SPF_NAME, 0).getString("lastBackupDate", ""));
        File saved = new File(Environment.getExternalStorageDirectory(), "Documents/brisatecSticky/sticky.db");
        assertTrue(saved.length() > 0);
        try (FileWriter older = new FileWriter(saved, true)) {
            // Adding 100000 characters makes the saved file longer than the live database.
            older.write(new char[100000]);
        }
        Screens.click(backup, R.id.ll_backup);
        // After a second backup the file again has the live database's length, so the backup
        // replaces the old file instead of appending to it.
        assertEquals(main.getDatabasePath("sticky.db").length(), saved.length());
        Screens.back(backup, settings);
        Screens.back(settings, main);

        Screens.swipe(main.findViewById(R.id.rcv_main), 0);
        // Swiping the only note leaves the grid empty.
        assertEquals(Collections.emptyList(), Screens.grid(main));

        settings = openSettings();
        backup = openBackup();
        // A reopened backup screen reads the stored date back.
        assertEquals(date, Screens.text(backup, R.id.txv_last_back_date));
        Screens.click(backup, R.id.ll_restore);
        pick(backup, saved);
        assertEquals(main.getString(R.string.setting_restore_success), ShadowToast.getTextOfLatestToast());
        Screens.back(backup, settings);
        Screens.back(settings, main);
        // A successful restore makes settings return 150 under result, and the main screen reloads
        // the manual note from the restored file.
        assertEquals(150, shadowOf(settings).getResultIntent().getIntExtra("result", 0));
        assertEquals(Collections.singletonList(main.getString(R.string.manual)), Screens.grid(main));
    }

    @Test
    public void restoringAFileThatIsNotStickyDbFails() throws Exception {
        // A plain text file, not a database, is offered to restore.
        File other = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        try (FileWriter writer = new FileWriter(other)) {
            writer.write("not a database");
        }
        BackupActivity backup = openBackup();
        Screens.click(backup, R.id.ll_restore);
        pick(backup, other);
        assertEquals(main.getString(R.string.setting_restore_failed), ShadowToast.getTextOfLatestToast());
        Screens.back(backup, settings);
        Screens.back(settings, main);
        // After the failed restore, settings returns RESULT_CANCELED and the notes stay as they
        // were.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertEquals(Arrays.asList(main.getString(R.string.manual)), Screens.grid(main));
    }

    @Test
    public void licenceScreenShowsTheLicenceText() {
        Screens.click(settings, R.id.btn_license);
        Intent started = shadowOf(settings).getNextStartedActivity();
        LicenseActivity license = Robolectric.buildActivity(LicenseActivity.class, started).setup().get();
        // The licence text has no id here, so the test walks the layout: the content root's first
        // child, then its second child, a ScrollView, whose single child shows the text.
        ViewGroup screen = (ViewGroup) ((ViewGroup) license.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ScrollView) screen.getChildAt(1)).getChildAt(0);
        assertEquals(main.getString(R.string.license_text), text.getText().toString());
    }
}
