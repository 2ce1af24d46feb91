/*
 * Shows the note folders, lets the user open, add or rename them, and keeps them in the same
 * SQLite table as the notes. The folder names are one string joined by ",;'" in the title column
 * of the first row the table returns, and that row's _id is kept in folderDbId. Each note row
 * names its folder in the folder column. loadFolderData reads the string, loadWriteCount counts
 * the notes for each name, and the list is rebuilt from both. Adds and renames rewrite the string
 * through folderUpdate, renames also move matching notes, and changes reach the caller through
 * setResult, with the chosen folder saved in the brisatec_sticky preferences.
 */
package com.brisatec.stickynotes;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.stickynotes.helper.OnStartDragListener;
import com.brisatec.stickynotes.helper.SimpleItemTouchHelperCallbackFolder;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity implements OnStartDragListener {
    RecyclerView mRecyclerView;
    RecyclerListAdapterFolder adapter;
    ArrayList<CustomView> mDataset;
    ItemTouchHelper mItemTouchHelper;
    ImageButton ibtnBack;
    Toolbar toolbar;
    TextView txvToolbar;
    Button btnCreateFolder;
    CreateFolderDialog createFolderDialog;
    public MySQLiteOpenHelper helper;
    public SQLiteDatabase db;
    public Cursor cursor;
    /**
     * Note count for each folder, indexed like the split folders string; rebuilt by every
     * loadWriteCount call.
     */
    int[] folderWriteNumber;
    Vibrator vibrator;
    /**
     * List position of the folder being renamed, which is also its index in the split folders
     * string because the list is built in that order.
     */
    int modifyPosition;

    /**
     * New name read when a rename is confirmed; static, so its value lives beyond any one instance
     * of this activity.
     */
    static String modifyFolderName = "";
    static boolean isFolderDataChanged;
    static boolean isFolderDeleted;
    /**
     * Joined folder list whose first entry is "default_folder", for example
     * "default_folder,;'Work,;'Home".
     */
    static String folders;
    /**
     * _id of the row whose title holds the folder list; folderUpdate writes only to this row.
     */
    static int folderDbId;
    /**
     * Folder name before a rename, used to find the note rows that must move to the new name.
     */
    String oldFolderName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        btnCreateFolder = findViewById(R.id.btn_create_folder);
        ibtnBack = findViewById(R.id.imgbtn_folder_back);
        toolbar = findViewById(R.id.toolbar_folder);
        txvToolbar = findViewById(R.id.txv_toolbar_folder);


        mRecyclerView = findViewById(R.id.rcv_folder);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mDataset = new ArrayList<>();

        // The adapter and the touch callback get the same mDataset list, so it is cleared and
        // refilled in place and never replaced.
        adapter = new RecyclerListAdapterFolder(this, this, mDataset);
        mRecyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallbackFolder(this, adapter, mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The name "sticky.db" makes the helper use the table "sticky". If opening throws, the
        // error is only printed and db stays null, which the loads below rely on not happening.
        helper = new MySQLiteOpenHelper(this, "sticky.db", null, 1);
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // init only themes the toolbar; loadFolderData must run after db is opened above.
        init();
        loadFolderData();
        dbLogDisplay();
        adapter.notifyDataSetChanged();

        createFolderDialog = new CreateFolderDialog(this);
        createFolderDialog.setCanceledOnTouchOutside(false);
        createFolderDialog.setDataPassListener(new DataPassListener() {
            @Override
            public void onPositiveClicked(String folderName, int mode) {
                Log.i("sinwhod", "onPositiveClicked = " + folderName);
                if (mode == Define.FOLDER_ADD) {
                    // Adding appends the delimiter and the name: "default_folder" plus "Work"
                    // gives "default_folder,;'Work". A name that contains ",;'" would later split
                    // into separate entries.
                    folders = folders + ",;'" + folderName;
                    folderUpdate(folders);
                    Log.i("sinwhod", "folder1 = " + folders);
                    loadFolderData();
                    aleartChagneData();
                } else {
                    Log.i("sinwhod", "position = " + modifyPosition);
                    // Rebuilds the string, swapping in the new name at modifyPosition:
                    // "default_folder,;'Work,;'Home" with position 1 and new name "Jobs" gives
                    // "default_folder,;'Jobs,;'Home".
                    String folders2[] = folders.split(",;'");
                    for (int i = 0; i < folders2.length; i++) {
                        // Index 0 is always written back as "default_folder", whatever the split
                        // returned there.
                        if (i == 0) {
                            folders = "default_folder";
                        } else {
                            if (i == modifyPosition) {
                                Log.i("sinwhod", "modiftname = " + modifyFolderName);
                                folders = folders + ",;'" + modifyFolderName;
                            } else {
                                folders = folders + ",;'" + folders2[i];
                            }
                        }
                    }

                    Log.i("sinwhod", "folder2 = " + folders);
                    folderUpdate(folders);
                    // Moves each note whose folder equals the old name to the new name, row by row
                    // by _id; rows with a null folder are skipped.
                    cursor = db.rawQuery("SELECT folder, _id FROM sticky", null);
                    ContentValues values = new ContentValues();
                    try {
                        while (cursor.moveToNext()) {
                            String f = cursor.getString(0);
                            int n = cursor.getInt(1);
                            if (f == null) continue;
                            Log.i("sinwhod", "folder = " + f + ", oldFolder = " + oldFolderName);
                            if (f.equals(oldFolderName)) {
                                values.put("folder", modifyFolderName);
                                // values is reused, so each update sets only the folder column to
                                // the new name.
                                db.update("sticky", values, "_id = '" + n + "'", null);
                            }
                        }
                    } catch (Exception e) {
                        Log.i("sinwhod", "exception 폴더 이름바꾸기 = " + e);
                    }
                    cursor.close();
                    // The current folder follows its new name, and the main screen reloads.
                    if (oldFolderName.equals(MainActivity.currentFolder)) {
                        MainActivity.currentFolder = modifyFolderName;
                        // commit writes synchronously, so the new current folder is saved before
                        // control goes back.
                        getSharedPreferences("brisatec_sticky", MODE_PRIVATE).edit().putString("currentFolder", modifyFolderName).commit();
                        aleartChagneData();
                    }

                    // Reload so the renamed entry and its note count appear.
                    loadFolderData();
                }
            }

            @Override
            public void onNegativeClicked() {

            }
        });

        // 클릭 이벤트
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mRecyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.i("sinwhod", "클릭 폴더 = " + mDataset.get(position).getFolder());

                        // Opening a folder sets MainActivity's static current folder and saves it,
                        // then finishes with the slide animation.
                        MainActivity.currentFolder = mDataset.get(position).getFolder();

                        SharedPreferences.Editor editor = getSharedPreferences("brisatec_sticky", MODE_PRIVATE).edit();
                        editor.putString("currentFolder", MainActivity.currentFolder);
                        editor.commit();

                        // Clearing this keeps onStop from replacing the folder just chosen with
                        // default_folder.
                        isFolderDeleted = false;
                        aleartChagneData();
                        finish();
                        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                        Log.i("sinwhod", "long click position = " + position);
                        // The default folder is found by its folder key, not its title, because
                        // its title is the localized label.
                        boolean defaultFolder = mDataset.get(position).getFolder().equals("default_folder");
                        vibrator.vibrate(60);

                        // A long press while MainActivity.deleteFlag is set opens no dialog and
                        // only clears the flag; on the default folder it also shows a toast.
                        if (!defaultFolder && !MainActivity.deleteFlag) {
                            // For a folder other than the default, the title is the raw stored
                            // name, so it matches the notes' folder values.
                            oldFolderName = mDataset.get(position).getTitle();
                            modifyPosition = position;

                            createFolderDialog.setContent(getString(R.string.create_folder_noti));
                            createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            createFolderDialog.setMode(Define.FOLDER_MODIFY);
                            createFolderDialog.setPosition(position);
                            createFolderDialog.setEditText(mDataset.get(position).getTitle());
                            createFolderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                            createFolderDialog.show();
                        } else {
                            if (defaultFolder) {
                                Toast.makeText(getApplicationContext(), getString(R.string.not_modify_default_folder), Toast.LENGTH_SHORT).show();
                            }
                            MainActivity.deleteFlag = false;
                        }
                    }
                })
        );

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnCreateFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolderDialog.setContent(getString(R.string.create_folder_noti));
                createFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                createFolderDialog.setMode(Define.FOLDER_ADD);
                createFolderDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                createFolderDialog.show();
            }
        });
    }

    //start drag
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }


    @Override
    public void onBackPressed() {
        // Reports a change to the caller first, so the result is set even when the screen stays
        // open below.
        if (isFolderDataChanged) {
            aleartChagneData();
        }

        // While a deleted folder is pending, back stays on this screen with a toast, and the user
        // must tap a folder, which clears the flag.
        if (isFolderDeleted) {
            Toast.makeText(getApplicationContext(), getString(R.string.select_folder), Toast.LENGTH_SHORT).show();
            return;
        }
        isFolderDataChanged = false;
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.close();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the screen stops with a deletion still pending, the saved current folder falls back
        // to default_folder and the flag is cleared.
        if (isFolderDeleted) {
            Log.i("sinwhod", "폴더 기본 폴더로 변경");
            SharedPreferences.Editor editor = getSharedPreferences("brisatec_sticky", MODE_PRIVATE).edit();
            editor.putString("currentFolder", "default_folder");
            editor.commit();
            isFolderDeleted = false;
        }

    }

    /**
     * Only the first row is read. On an empty table, folders keeps its earlier static value.
     */
    public void loadFolderData() {
        cursor = db.rawQuery("SELECT title, _id FROM sticky", null);
        try {
            if (cursor.moveToNext()) {
                folders = cursor.getString(0);
                folderDbId = cursor.getInt(1);
                Log.i("sinwhod", "read folder1 = " + folders + ", ID = " + folderDbId);
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception loadFirstFolderData = " + e);
        }
        cursor.close();
        String[] folders2 = folders.split(",;'");

        // loadWriteCount also clears mDataset, so repeated calls never duplicate entries.
        loadWriteCount();

        for (int i = 0; i < folders2.length; i++) {
            if (folders2[i].equals("default_folder")) {
                // The default folder shows a localized label but keeps "default_folder" as its
                // folder key.
                mDataset.add(new CustomView(getString(R.string.default_folder), String.valueOf(folderWriteNumber[i]), null, 0, null, "default_folder", 0));
            } else {
                mDataset.add(new CustomView(folders2[i], String.valueOf(folderWriteNumber[i]), null, 0, null, folders2[i], 0));
            }
            Log.i("sinwhod", "폴더 = " + folders2[i]);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts the notes in each folder of the current folders string and clears mDataset as a side
     * effect; folders must already be set.
     */
    public void loadWriteCount() {
        mDataset.clear();
        cursor = db.rawQuery("SELECT folder FROM sticky", null);
        String[] folders2 = folders.split(",;'");
        folderWriteNumber = new int[folders2.length];

        try {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(0);

                if (folder == null) continue;
                for (int i = 0; i < folders2.length; i++) {
                    // Names must match exactly. Three notes in "Work" at index 1 give
                    // folderWriteNumber[1] = 3, and notes whose folder is not in the list are not
                    // counted.
                    if (folder.equals(folders2[i])) {
                        folderWriteNumber[i] = folderWriteNumber[i] + 1;
                    }
                }
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception loadWriteCount = " + e);
        }
        cursor.close();
    }

    //sticky db folder 업데이트
    public void folderUpdate(String folder) {
        ContentValues values = new ContentValues();
        Log.i("sinwhod", "folderUpdate = " + folder);
        values.put("title", folder);
        // Overwrites the title of the folder-list row; it depends on folderDbId having been read
        // by loadFolderData.
        db.update("sticky", values, "_id = '" + folderDbId + "'", null);
    }

    //폴더 변경 알림
    public void aleartChagneData() {
        // RESULT_OK with an empty intent tells the launching activity that folder data changed;
        // later calls just set the same result again.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    public void dbLogDisplay() {
        cursor = db.rawQuery("SELECT title, _id, folder FROM sticky", null);
        try {
            while (cursor.moveToNext()) {
                String title = cursor.getString(0);
                int id = cursor.getInt(1);
                String folder = cursor.getString(2);
            }
        } catch (Exception e) {
            Log.i("sinwhod", "exception loadFirstFolderData = " + e);
        }
        cursor.close();
    }

    /**
     * Themes the toolbar from the saved "saveTheme" value, defaulting to Define.THEME_DEFAULT.
     */
    public void init() {
        SharedPreferences pref;
        pref = getSharedPreferences("brisatec_sticky", MODE_PRIVATE);
        int theme = pref.getInt("saveTheme", Define.THEME_DEFAULT);
        switch (theme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                break;
            // Cases that only break leave the toolbar background from the layout.
            case 56:
                break;
            case 57:
                break;
            case 58:
                break;
            case Define.THEME_DEFAULT:
                break;
        }
        // The default theme gets black text on white, and every other theme gets white text.
        if (theme == Define.THEME_DEFAULT) {
            txvToolbar.setTextColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
