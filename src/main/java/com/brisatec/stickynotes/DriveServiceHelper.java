package com.brisatec.stickynotes;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API and opening a
 * file picker UI via Storage Access Framework.
 */
public class DriveServiceHelper {
    /**
     * A single thread runs every Drive and file task, so tasks from this helper never overlap and
     * finish in the order they were submitted.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    Context mContext;

    public DriveServiceHelper(Drive driveService, Context context) {
        mDriveService = driveService;
        mContext = context;
    }

    /**
     * Uploads the local sticky.db as a new file in the Drive root and resolves to the new file's
     * id. The name carries the current date, for example "sticky_2024-05-01.db" with an English
     * default locale. Backups made on the same day get the same name.
     */
    public Task<String> createFile() {
        return Tasks.call(mExecutor, () -> {
            long now = System.currentTimeMillis();
            Date d = new Date(now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = sdf.format(d);

            File metadata = new File()
                    .setParents(Collections.singletonList("root"))
                    .setMimeType("application/x-sqlite3")
                    .setName("sticky_" + date + ".db");

            java.io.File filepath;
            String path;

            // From Android Q on, the copy is read from the app cache directory. On older versions
            // it is read from a folder on shared external storage. The file must already exist at
            // that path before the task runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filepath = new java.io.File(mContext.getCacheDir() + "/sticky.db");
                Log.i("sinwhod", "filepath = " + filepath);
            } else {
                path = Environment.getExternalStorageDirectory() + "//brisatecSticky//sticky.db";
                filepath = new java.io.File(path);
                Log.i("sinwhod", "path = " + path);
            }
            FileContent fc = new FileContent("application/x-sqlite3", filepath);

            fc.setType("application/x-sqlite3");

            // The upload runs on the executor thread. A network or auth failure is thrown here and
            // fails the returned Task.
            File googleFile = mDriveService.files().create(metadata, fc).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }

            return googleFile.getId();
        });
    }

    /**
     * Opens the file identified by {@code fileId} and returns a {@link Pair} of its name and
     * contents.
     */
    public Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            // The name and the content are fetched with two separate requests for the same id.
            String fileName = mDriveService.files().get(fileId).execute().getName();
            Log.i("sinwhod", "aaa= " + fileName);
            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;

                // readLine drops the line breaks, so a multi-line file comes back joined into one
                // line. Text is decoded with the platform default charset.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                return Pair.create(fileName, stringBuilder.toString());
            }
        });
    }

    /**
     * Updates the file identified by {@code fileId} with the given {@code name} and {@code
     * content}.
     */
    public Task<Void> saveFile(String fileId, String name, String content) {
        // Replaces both the name and the body. The body is always uploaded as text/plain, whatever
        // type the file had before.
        return Tasks.call(mExecutor, () -> {
            // Create a File containing any metadata changes.
            File metadata = new File().setName(name);

            // Convert content to an AbstractInputStreamContent instance.
            ByteArrayContent contentStream =
                    ByteArrayContent.fromString("text/plain", content);

            // Update the metadata and contents.
            mDriveService.files().update(fileId, metadata, contentStream).execute();
            return null;
        });
    }

    /**
     * Returns a {@link FileList} of the files in the "drive" space.
     */
    public Task<FileList> queryFiles() {
        // Only the first page of results is returned, because no page token is followed.
        return Tasks.call(mExecutor, () ->
                mDriveService.files().list().setSpaces("drive").execute());
    }

    /**
     * Returns an {@link Intent} for opening the Storage Access Framework file picker.
     */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The picker only offers documents the provider reports as SQLite.
        intent.setType("application/x-sqlite3");

        return intent;
    }

    /**
     * Opens the file at the {@code uri} returned by a Storage Access Framework {@link Intent}
     * created by {@link #createFilePickerIntent()} using the given {@code contentResolver}.
     */
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(
            ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the document's display name from its metadata.

            String name;
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                // An empty or null cursor fails the task with an IOException before any content is
                // read.
                if (cursor != null && cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // If the provider has no display-name column, the index is -1 and getString
                    // throws, which fails the task.
                    name = cursor.getString(nameColumn);
                    Log.i("sinwhod", "openFileUsingStorageAccessFramework = " + nameColumn);
                } else {
                    throw new IOException("Empty cursor returned for file.");
                }
            }

            // Read the document's contents as a String.
            String content;
            try (InputStream is = contentResolver.openInputStream(uri);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // As in readFile, line breaks are dropped while reading.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                content = stringBuilder.toString();
            }

            return Pair.create(name, content);
        });
    }

    /**
     * Looks up sticky.db under Documents/brisatecSticky/ through MediaStore and returns its absolute
     * DATA path. It returns null when the folder holds no rows at all, "" when the file isn't
     * found or the query throws, and otherwise the path. RELATIVE_PATH requires Android Q or
     * later; on older versions the exception path returns "".
     */
    String getBackupPath() {
        String returnPath = "";
        try {
            Uri tableUri = MediaStore.Files.getContentUri("external");
            String pathByDir = Environment.DIRECTORY_DOCUMENTS + "/brisatecSticky/";
            String selection = MediaStore.Files.FileColumns.RELATIVE_PATH + "=?";
            String[] selectionArgs = new String[]{pathByDir};
            String sortingThisQuery = null;
            Cursor cursor = mContext.getContentResolver().query(tableUri, null, selection, selectionArgs, sortingThisQuery);
            // A null cursor throws here, and the catch turns that into "".
            int cursorTotal = cursor.getCount();
            if (cursorTotal == 0) {
                cursor.close();
                return null;
            }
            while (cursor.moveToNext()) {
                String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                Log.i("sinwhod", "filename = " + fileName);
                // Only the first row named exactly sticky.db is used.
                if (fileName.equals("sticky.db")) {
                    long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH));
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    returnPath = cursor.getString(dataColumn);
                    Log.i("sinwhod", "curot111 = " + cursor.getString(dataColumn));
                    Log.i("sinwhod", "cursor = " + cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)));
                    cursor.close();
                    return returnPath;
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("sinwhod", "z1111 = " + e);
            return "";
        }

        return returnPath;
    }
}
