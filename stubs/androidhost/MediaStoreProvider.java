/*
 * Stand-in for Android's media provider, which belongs to the host and not to this app (Robolectric's
 * own one refuses the application/x-sqlite3 file that Android takes under Documents/). It keeps the
 * files of MediaStore's "external" volume in the device's external storage folder and answers the
 * query, insert and openFile calls that BackupActivity and DriveServiceHelper make, with the
 * columns _id, _display_name, relative_path and _data. Tests put it in place with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
package androidhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA};

    /** The files inserted so far; a file's _id is its index plus one. */
    private final List<File> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** The _id of content://media/external/file/_id, or -1 for the whole table. */
    private static long idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 3 ? Long.parseLong(segments.get(2)) : -1;
    }

    private String relativePath(File file) {
        return file.getParentFile().getAbsolutePath().substring(root().getAbsolutePath().length() + 1) + "/";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a relative_path=? selection is understood here. Android's media provider takes any
        // SQL selection and honours the projection and sort order, which this stub ignores.
        if (selection != null && !selection.equals(MediaStore.MediaColumns.RELATIVE_PATH + "=?")) {
            throw new UnsupportedOperationException("selection " + selection);
        }
        long id = idOf(uri);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            boolean wanted = (id < 0 || id == i + 1)
                    && (selection == null || selectionArgs[0].equals(relativePath(file)));
            if (file.exists() && wanted) {
                cursor.addRow(new Object[]{i + 1, file.getName(), relativePath(file), file.getAbsolutePath()});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File folder = new File(root(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        File file = new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            folder.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = idOf(uri);
        if (id < 1 || id > files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(files.get((int) id - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Android's media provider deletes rows, but this stub throws.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
