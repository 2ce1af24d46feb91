/*
 * Robolectric tests of DriveServiceHelper, run against a Drive client built on DriveStandIn and
 * the media store. Each test waits for the helper's tasks with await and then checks names and
 * contents. They cover uploading the cache copy of sticky.db and reading, saving and listing
 * files, then the picker intent and reading a picked document, then finding the backup path under
 * Documents/brisatecSticky. The assertions expect read text to come back with its line breaks
 * removed.
 */
package com.brisatec.stickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import drivehost.DriveStandIn;

@RunWith(RobolectricTestRunner.class)
public class DriveServiceHelperTest {

    Context context;
    DriveServiceHelper helper;

    @Before
    public void start() {
        Screens.mediaProvider();
        context = RuntimeEnvironment.getApplication();
        Drive drive = new Drive.Builder(new DriveStandIn(), GsonFactory.getDefaultInstance(), null)
                .setApplicationName("Sticky Notes").build();
        helper = new DriveServiceHelper(drive, context);
    }

    /**
     * Polls every 5 ms until the task completes, then returns its result. getResult throws if the
     * task failed, which fails the test, and a task that never completes hangs it.
     */
    static <T> T await(Task<T> task) throws InterruptedException {
        while (!task.isComplete()) {
            Thread.sleep(5);
        }
        return task.getResult();
    }

    /** Puts a file in the media store, as a backup does, and returns its Uri. */
    Uri mediaFile(String folder, String name, String text) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        // The stream is closed before the Uri is returned, so later readers see the whole text as
        // UTF-8.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return uri;
    }

    @Test
    public void createUploadsStickyDbThenReadSaveAndListWork() throws Exception {
        // createFile is expected to upload this cache file, written here with two lines.
        try (FileWriter db = new FileWriter(new java.io.File(context.getCacheDir(), "sticky.db"))) {
            db.write("first line\nsecond line");
        }
        String id = await(helper.createFile());
        assertNotNull(id);
        // The upload is expected to be named after the current day in yyyy-MM-dd form.
        String name = "sticky_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".db";
        Pair<String, String> read = await(helper.readFile(id));
        assertEquals(name, read.first);
        // The newline between the two lines is expected to be gone from the read text.
        assertEquals("first linesecond line", read.second);

        // saveFile replaces both the name and the content under the same id.
        await(helper.saveFile(id, "notes.txt", "replaced"));
        read = await(helper.readFile(id));
        assertEquals("notes.txt", read.first);
        assertEquals("replaced", read.second);

        String second = await(helper.createFile());
        List<String> listed = new ArrayList<>();
        for (File file : await(helper.queryFiles()).getFiles()) {
            listed.add(file.getId() + " " + file.getName());
        }
        // The expected order is the renamed first file, then the second upload, each given as its
        // id and name.
        assertEquals(Arrays.asList(id + " notes.txt", second + " " + name), listed);
    }

    @Test
    public void pickerAsksForSqliteAndThePickedDocumentIsRead() throws Exception {
        Intent picker = helper.createFilePickerIntent();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker should offer only SQLite files, and only documents that can be opened.
        assertEquals("application/x-sqlite3", picker.getType());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));

        Uri picked = mediaFile("Download/", "picked.db", "line one\nline two");
        Pair<String, String> read = await(helper.openFileUsingStorageAccessFramework(context.getContentResolver(), picked));
        assertEquals("picked.db", read.first);
        assertEquals("line oneline two", read.second);
    }

    @Test
    public void backupPathIsFoundThroughTheMediaStore() throws Exception {
        // With no entry the path is null, a different file in the folder gives an empty string,
        // and only sticky.db gives the absolute path under external storage.
        assertNull(helper.getBackupPath());
        mediaFile("Documents/brisatecSticky/", "other.db", "x");
        assertEquals("", helper.getBackupPath());
        mediaFile("Documents/brisatecSticky/", "sticky.db", "x");
        assertEquals(new java.io.File(Environment.getExternalStorageDirectory(), "Documents/brisatecSticky/sticky.db").getAbsolutePath(),
                helper.getBackupPath());
    }
}
