/*
 * Main screen of a sticky-note app. It reads notes from the SQLite table "sticky" into a
 * three-column grid, keeping only those whose folder matches the current folder saved in shared
 * preferences. mDataset is the list the adapter draws. searchData is the unfiltered copy of the
 * folder's notes, and filter() rebuilds mDataset from it as the search text changes. Adding,
 * viewing, settings and folder screens are opened with startActivityForResult, and
 * onActivityResult reloads or patches both lists when they return. A delete keeps one copy of the
 * note for the undo button. Holding a voice button runs speech recognition and stores the first
 * result as a new note.
 */
package com.brisatec.stickynotes;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brisatec.stickynotes.helper.OnStartDragListener;
import com.brisatec.stickynotes.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements OnStartDragListener so a drag of a grid item can be started through the
 * ItemTouchHelper built in onCreate.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener {


    public static MySQLiteOpenHelper helper;
    /**
     * Static and shared with the static updateDbData. It is assigned only when getWritableDatabase
     * succeeds in onCreate; otherwise it keeps its earlier value, which is null on a first run.
     */
    public static SQLiteDatabase db;
    public static Cursor cursor;

    /**
     * Public and static so other classes can read and set them. In this class, a tap writes
     * modifyPosition and the long-click handler reads and clears isRightMove.
     */
    public static boolean isFocus = false;
    public static boolean isCompleteAnimation = false;
    public static boolean isCompleteCancleAnimation = false;
    public static int animationPosition = 0;
    public static int modifyPosition = 0;
    public static boolean isRightMove = false;

    static boolean isItemMoveStart = false;
    static boolean deleteFlag = false;
    static boolean isMoveFocus = false;
    static boolean isBackButtonPressed = false;
    /**
     * Read together with isRightMove by the long-click handler, which returns early when either is
     * set.
     */
    static boolean isMoveAndDrag = false;

    /**
     * Folder whose notes are listed, read from the "currentFolder" preference with
     * "default_folder" as the fallback. Voice notes are stored into it, and loadDbData and
     * newAddContent compare each row's folder column against it.
     */
    static String currentFolder;

    RecyclerView mRecyclerView;
    RecyclerListAdapter adapter;
    /**
     * Shared by reference with the adapter and the touch-helper callback, so it is changed in
     * place with clear, add and addAll. It is never reassigned, because reassigning it would break
     * the link the adapter and callback hold.
     */
    ArrayList<CustomView> mDataset;
    /**
     * Unfiltered copy of the current folder's notes, in the same order loadDbData produced.
     * filter() copies from it back into mDataset, so deletes, undos and additions must update it
     * as well.
     */
    public ArrayList<CustomView> searchData;

    EditText edtSearch;
    FloatingActionButton fabAdd;
    FloatingActionButton fabVoiceAdd;


    ImageView imgvEmptyNote;

    ImageButton imgbUndo;
    ImageButton imgbSearchCancel;
    ImageButton imgbSetting;
    ImageButton imgbFolder;
    ImageButton imgbAdd;
    ImageButton imgbVoiceAdd;

    boolean isCheckp = false;

    ItemTouchHelper mItemTouchHelper;

    TextView txvToolbar;

    SpeechRecognizer mRecognizer;

    Intent intentVoice;
    /**
     * A single undo slot. Each call to setUndoData overwrites it, so only the most recently
     * deleted or opened note can be restored.
     */
    CustomView undoData;

    Toolbar toolbar;

    NestedScrollView nsv;
    LinearLayout llBottomBar;

    TextView txvNotesCount;

    /**
     * Index in mDataset where the undo button puts the note back. It is set by a delete and by a
     * tap that opens the note.
     */
    int undoPosition;
    /**
     * Counted by loadDbData, then adjusted by one for each delete, undo and newAddContent, so the
     * count label follows without a reload.
     */
    int notesCount = 0;

    LinearLayout llVoice;

    /**
     * True only while a voice button is held. onReadyForSpeech checks it, so a recognizer that
     * becomes ready after release does not show the voice panel.
     */
    boolean isVoiceClick = false;


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("sinwhod", "main onResume");
    }


    /**
     * Wires the views, opens the database, loads the current folder's notes and installs every
     * listener. The order matters: the database must be open before firstExec inserts rows, and
     * currentFolder must be read before init shows the folder name and loadDbData filters by it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When another activity sits below this one in the task, this instance closes at once. It
        // returns before any views or the database are touched.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        new Util(MainActivity.this);


        fabAdd = findViewById(R.id.fab_add);

        imgvEmptyNote = findViewById(R.id.imgv_empty_note);
        edtSearch = findViewById(R.id.edt_search);

        imgbSetting = findViewById(R.id.imgbtn_setting);
        imgbFolder = findViewById(R.id.imgbtn_folder);
        imgbSearchCancel = findViewById(R.id.imgb_search_cancel);

        llVoice = findViewById(R.id.ll_voice);


        fabVoiceAdd = findViewById(R.id.fab_voice_add);

        txvNotesCount = findViewById(R.id.txv_notes_count);

        imgbAdd = findViewById(R.id.imgb_add);
        imgbVoiceAdd = findViewById(R.id.imgb_voice_add);

        imgbUndo = findViewById(R.id.imgb_undo);

        toolbar = findViewById(R.id.toolbar);
        txvToolbar = findViewById(R.id.txv_toolbar);
        llBottomBar = findViewById(R.id.ll_bottom_bar);


        mRecyclerView = findViewById(R.id.rcv_main);
        mRecyclerView.setHasFixedSize(true);


        // Three columns: a grid of nine notes fills three rows.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
        nsv = findViewById(R.id.main_scrollview);

        mDataset = new ArrayList<>();

        undoData = new CustomView();

        AppBarLayout appbar = findViewById(R.id.appbar);
        appbar.setExpanded(false);

        adapter = new RecyclerListAdapter(MainActivity.this, this, mDataset);
        mRecyclerView.setAdapter(adapter);


        // The callback is built over the same adapter and mDataset the grid uses, so drag and
        // swipe act on the list that is shown.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(this, adapter, mDataset);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // Nested scrolling is turned off so scrolling goes through the enclosing NestedScrollView
        // rather than the RecyclerView itself.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Asks for RECORD_AUDIO at startup. If it is missing, the system prompt appears before a
        // voice button is first held.
        checkPermission();

        mRecognizer = SpeechRecognizer.createSpeechRecognizer(MainActivity.this);

        // 데이터 베이스 생성
        helper = new MySQLiteOpenHelper(MainActivity.this, "sticky.db", null, 1);
        // A failure to open the database is only printed; the calls that follow use db as it
        // stands.
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        // Runs on every launch but only acts the first time, when it inserts the folder marker row
        // and the manual note. It runs before loadDbData so the manual note appears on that first
        // screen.
        firstExec();
        // Must exist before loadDbData, which clears and refills it.
        searchData = new ArrayList<>();

        currentFolder = readCurrentFolder();

        init();
        loadDbData();


        // The handler reads the note at position for its id, its undo copy and its searchData
        // match. It therefore depends on mDataset still holding that note when onPositiveClicked
        // is called.
        adapter.setDataRemoveListener(new DataRemoveListener() {
            @Override
            public void onPositiveClicked(int position) {
                Log.i("sinwhod", "setDataRemoveListener onPositiveClicked");

                String delQuery = "";
                undoPosition = position;
                delQuery = "DELETE FROM sticky WHERE _id = " + mDataset.get(position).getDbId() + ";";
                db.execSQL(delQuery);

                notesCount--;
                txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));

                imgbUndo.setVisibility(View.VISIBLE);
                setUndoData(position);

                if(notesCount <= 0) {
                    imgvEmptyNote.setVisibility(View.VISIBLE);
                } else {
                    imgvEmptyNote.setVisibility(View.INVISIBLE);
                }

                // Walks backwards so that removing index i only shifts entries already checked.
                // With five entries and a match at index 2, entries 3 and 4 move down but have
                // already been compared.
                for (int i = searchData.size() - 1; i >= 0; i--) {
                    if (searchData.get(i).getDbId() == mDataset.get(position).getDbId()) {
                        searchData.remove(i);
                        Log.i("sinwhod", "검색에서 삭제 = " + mDataset.get(position).getTitle());

                    }
                }
            }



            @Override
            public void onNegativeClicked() {

            }

        });

        // A tap saves the note as the undo copy before opening it. If the viewer then returns
        // DELETE_CHANGED, the undo button restores this copy at this position.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
                getApplicationContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                modifyPosition = position;
                undoPosition = position;
                setUndoData(position);
                Intent intent = new Intent(getApplication(), Contents.class);
                intent.putExtra("_id", mDataset.get(position).getDbId());
                intent.putExtra("contents", mDataset.get(position).getContents());
                intent.putExtra("sticky", mDataset.get(position).getStickyBg());
                intent.putExtra("addMemoFlag", Define.VIEW_MEMO); // 불러오기 냐 추가하기 냐
                startActivityForResult(intent, Define.CONTENTS);

            }

            // Long presses do nothing here beyond clearing isRightMove when a move or drag flag is
            // set. Dragging itself is handled by the ItemTouchHelper.
            @Override
            public void onLongItemClick(View view, int position) {
                Log.i("sinwhod", "long click position = " + position);

                if(isMoveAndDrag || isRightMove) {
                    isRightMove = false;
                    return;
                }

            }
        }));

        // Opens the editor in ADD_MEMO mode. An ADD_CONTENT result comes back through
        // onActivityResult to newAddContent.
        imgbAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Contents.class);
                intent.putExtra("addMemoFlag", Define.ADD_MEMO);
                startActivityForResult(intent, Define.CONTENTS);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Press-and-hold recording: ACTION_DOWN starts listening in the default locale, and
        // ACTION_UP stops it and hides the panel. Returning true consumes the whole gesture, so
        // this view also receives the ACTION_UP.
        imgbVoiceAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 권환 체크
                        checkPermission();
                        isVoiceClick = true;
                        Log.i("sinwhod", "버튼 누르고 있음");
                        intentVoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intentVoice.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                getPackageName());

                        intentVoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                        mRecognizer.startListening(intentVoice);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 버튼 뗐을 때
                        Log.i("sinwhod", "버튼 놓음");
                        llVoice.setVisibility(View.GONE);
                        mRecognizer.stopListening();
                        isVoiceClick = false;
                        break;
                }
                return true;
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Contents.class);
                intent.putExtra("addMemoFlag", Define.ADD_MEMO);
                startActivityForResult(intent, Define.CONTENTS);

            }
        });

        // Same press-and-hold recording as imgbVoiceAdd, attached to the floating button.
        fabVoiceAdd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 권환 체크
                        checkPermission();
                        isVoiceClick = true;
                        Log.i("sinwhod", "버튼 누르고 있음");
                        intentVoice = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        intentVoice.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                                getPackageName());

                        intentVoice.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                        mRecognizer.startListening(intentVoice);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 버튼 뗐을 때
                        Log.i("sinwhod", "버튼 놓음");
                        llVoice.setVisibility(View.GONE);
                        mRecognizer.stopListening();
                        isVoiceClick = false;
                        break;
                }
                return true;
            }
        });

        // Every keystroke re-filters from searchData. Clearing the text in code, as the cancel
        // button and folder return do, also fires this and restores the full list.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("brisatec", "onTextChanged");
                // Lowercased here, and again inside filter, so matching ignores case: typing
                // "Milk" matches a note titled "Buy MILK".
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                filter(text);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgbSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivityForResult(intent, Define.SETTING);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });

        imgbFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FolderActivity.class);
                startActivityForResult(intent, Define.FOLDER);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        // Setting empty text triggers filter(""), which refills mDataset and hides this button.
        // The keyboard is then closed and focus dropped.
        imgbSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtSearch.setText("");
                edtSearch.clearFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
            }
        });

        txvNotesCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Reinserts the saved row with its original _id, so the note keeps the same id it had
        // before deletion. It is then put back into the grid at undoPosition and into searchData.
        // Afterwards the button hides, so one deletion is undone at most once.
        imgbUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ContentValues values = new ContentValues();
                values.put("_id", undoData.getDbId());
                values.put("title", undoData.getTitle());
                values.put("datetime", undoData.getDate());
                values.put("contents_preview", undoData.getContentPreview());
                values.put("contents", undoData.getContents());
                values.put("sticky", undoData.getStickyBg());
                values.put("folder", undoData.getFolder());

                db.insert("sticky", null, values);
                Log.i("sinwhod", "undo title = " + undoData.getTitle());
                Log.i("sinwhod", "undo position = " + undoPosition);

                adapter.addItem(undoPosition, new CustomView(undoData.getTitle(), undoData.getContentPreview(),
                        undoData.getDate(), undoData.getDbId(), undoData.getContents(), undoData.getFolder(), undoData.getStickyBg()));
                // mDataset may be filtered by a search, so the note goes into the unfiltered copy
                // by itself, at its place in the newest-first order of ids.
                int searchPosition = 0;
                while (searchPosition < searchData.size() && searchData.get(searchPosition).getDbId() > undoData.getDbId()) searchPosition++;
                // The object is taken from mDataset right after addItem, so both lists share one
                // instance; this relies on addItem placing it at undoPosition. Example: searchData
                // ids [9, 7, 4] and undone id 5 stop the scan at index 2, giving [9, 7, 5, 4].
                searchData.add(searchPosition, mDataset.get(undoPosition));


                notesCount++;
                txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));
                imgbUndo.setVisibility(View.INVISIBLE);
                imgvEmptyNote.setVisibility(View.INVISIBLE);

            }
        });



        // Callbacks for the shared recognizer. The voice panel is shown only when the recognizer
        // is ready while a button is still held, and it is hidden again on error or release.
        mRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onReadyForSpeech(Bundle params) {
                Log.i("sinwhod", "onReadyForSpeech");
                if(isVoiceClick)
                    llVoice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBeginningOfSpeech() {
                Log.i("sinwhod", "onBeginningOfSpeech");
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                Log.i("sinwhod", "");
            }

            @Override
            public void onBufferReceived(byte[] buffer) {

                Log.i("sinwhod", "onBufferReceived");
            }

            @Override
            public void onEndOfSpeech() {
                Log.i("sinwhod", "onEndOfSpeech");
            }


            // Resets the hold flag as well, so a late onReadyForSpeech cannot reopen the panel.
            @Override
            public void onError(int error) {
                Log.i("sinwhod", "onError");
                llVoice.setVisibility(View.GONE);
                isVoiceClick = false;
            }

            // Stores the first candidate, which is the first entry of RESULTS_RECOGNITION, as both
            // title and contents of a new note. The note gets the current time, the no-name
            // preview text, the default background and currentFolder. The whole list is then
            // reloaded from the database.
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> mResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String[] rs = new String[mResult.size()];
                mResult.toArray(rs);

                for (int i = 0; i < rs.length; i++) {
                    Log.i("sinwhod", "text = " + rs[i]);

                }
                Log.i("sinwhod", "text1 = " + rs[0]);

                ContentValues values = new ContentValues();
                values.put("title", rs[0]);
                values.put("datetime", Util.getTime());
                values.put("contents_preview", getString(R.string.noname_content));
                values.put("contents", rs[0]);
                values.put("sticky", Define.DEFAULT_STICKY_BG);
                values.put("folder", currentFolder);
                db.insert("sticky", null, values);
                loadDbData();

            }


            @Override
            public void onEvent(int eventType, Bundle params) {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }
        });
    }

    /**
     * Starts a drag of the given holder through the ItemTouchHelper attached in onCreate.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Rebuilds mDataset, searchData, the count label and the empty-state image from the whole
     * table. Rows are read from the cursor's last row back to its first, so the list runs in
     * reverse of the query order. Rows with a null folder, a folder other than currentFolder, or a
     * title containing "default_folder" are skipped.
     */
    public void loadDbData() {

        Log.i("sinwhod", "currentFolder = " + currentFolder);
        mDataset.clear();
        notesCount = 0;
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder, sticky FROM sticky", null);
        // On an empty table moveToLast fails and the first getString throws. The catch then ends
        // the loop, leaving an empty list and a count of zero.
        cursor.moveToLast(); // 데이터 갯수가 있는 만큼 읽어드린다.
        do {
            try {
                String title = cursor.getString(0);
                String date = cursor.getString(1);
                String contentPreview = cursor.getString(2);
                int dbId = cursor.getInt(3);
                String contents = cursor.getString(4);
                String folder = cursor.getString(5);
                int sticky = cursor.getInt(6);

                if(folder != null) {
                    if (!title.contains("default_folder") && folder.equals(currentFolder)) {
                        mDataset.add(new CustomView(title, contentPreview, date, dbId, contents, folder, sticky));
                        notesCount++;
                    }
                }
                // moveToPrevious returns false once past the first row, which ends the scan.
                if (!cursor.moveToPrevious()) break;

            } catch (Exception e) {
                Log.i("sinwhod", "exception1 = " + e);
                break;
            }

        } while (true);
        cursor.close();

        adapter.notifyDataSetChanged();

        try {
            if (Define.addRefeshData == 1) {
                adapter.notifyDataSetChanged();
                Define.addRefeshData = 0;
            }
        } catch (Exception e) {
            Log.i("sinwhod", "여기서 왜 에러가 나는거야!!");


        }
        // searchData is copied from the freshly loaded list, so any search filter is gone from
        // both lists even while edtSearch still holds text. Callers that need the search kept call
        // filter afterwards, as the CONTENTS result does.
        searchData.clear();
        searchData.addAll(mDataset);

        // With no notes, the empty-state image fades in using anim_appear; otherwise it is removed
        // from the layout.
        if (mDataset.size() == 0) {
            Animation animation = AnimationUtils.loadAnimation(
                    MainActivity.this, R.anim.anim_appear);

            imgvEmptyNote.setVisibility(View.VISIBLE);
            imgvEmptyNote.startAnimation(animation);
        } else {
            imgvEmptyNote.setVisibility(View.GONE);
        }


        txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));

    }

    /**
     * Returns "default_folder" when the preference has never been written.
     */
    public String readCurrentFolder() {
        SharedPreferences sp = getSharedPreferences("brisatec_sticky", Activity.MODE_PRIVATE);
        String readCurrentFolder = sp.getString("currentFolder", "default_folder");
        Log.i("sinwhod", "read currentfolder = " + readCurrentFolder);
        return readCurrentFolder;
    }

    /**
     * Rebuilds mDataset in place from searchData and refreshes the grid. Empty text restores every
     * note and hides the cancel button. Otherwise only notes whose contents or title contains the
     * text, ignoring case, are kept.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());

        mDataset.clear();


        if (text.length() == 0) {
            imgbSearchCancel.setVisibility(View.GONE);
            mDataset.clear();
            mDataset.addAll(searchData);
        } else {
            imgbSearchCancel.setVisibility(View.VISIBLE);
            for (CustomView data : searchData) {
                String content = data.getContents();
                String title = data.getTitle();
                if (content.toLowerCase(Locale.getDefault()).contains(text) ||
                        title.toLowerCase(Locale.getDefault()).contains(text)) {
                    mDataset.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Only RESULT_OK results are handled, and each branch reads the "result" extra from data. A
     * theme or voice change re-runs init, a restore reloads and clears the search, and the
     * remaining settings update the title or font size.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("sinwhod", "resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Define.SETTING: //세팅 화면

                    if (data.getIntExtra("result", 0) == Define.SETTING_THEME_CHANGED) {
                        init();
                    } else if (data.getIntExtra("result", 0) == Define.BACKUP_CHANGED) {
                        Log.i("sinwhod", "복원 완료 = " + currentFolder);
                        loadDbData();
                        edtSearch.clearFocus();
                        edtSearch.setText("");
                        imgbUndo.setVisibility(View.INVISIBLE);
                    } else if(data.getIntExtra("result", 0) == Define.SETTING_VOICE_CHANGED) {
                        init();
                    } else if(data.getIntExtra("result", 0) == Define.SETTING_FOLDER_NAME_CHANGED) {
                        setFolderName();
                    } else if(data.getIntExtra("result", 0) == Define.FONTSIZE_CHANGED) {
                        adapter.setFontSize();
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case Define.CONTENTS: // 내용보기 화면
                    Log.i("sinwhod", "onActivityResult CONTENTS");

                    // A delete made inside the viewer shows undo, using the copy saved on the tap.
                    // It then falls through to the reload below, because the note has already left
                    // the database.
                    if (data.getIntExtra("result", 0) == Define.DELETE_CHANGED) {
                        Log.i("sinwhod", "본문에서 데이터 삭제");

                        imgbUndo.setVisibility(View.VISIBLE);

                    } else if (data.getIntExtra("result", 0) == Define.ADD_CONTENT) {
                        Log.i("sinwhod", "새로운 데이터 추가");

                        // A new note is added without a full reload, and the return skips the
                        // reload and filter below.
                        newAddContent();
                        return;
                    }
                    // Reloading resets the lists to the whole folder, so filter is reapplied
                    // afterwards to keep an active search in effect.
                    loadDbData();
                    filter(edtSearch.getText().toString());
                    break;

                // The search is cleared first, so the reload shows the whole folder selected by
                // currentFolder as it stands on return.
                case Define.FOLDER: // 폴더 화면
                    edtSearch.clearFocus();
                    edtSearch.setText("");
                    loadDbData();
                    setFolderName();
                    break;
            }
        }
    }

    /**
     * Runs only while the "first" preference is 0. It sets the flag to 1, stores "default_folder"
     * as the current folder, and inserts two rows: a marker row titled "default_folder" with no
     * folder value, and the manual note in that folder. It requires db to be open already.
     */
    void firstExec() {
        SharedPreferences appData = getSharedPreferences("brisatec_sticky", Activity.MODE_PRIVATE);
        int doFirstExec = appData.getInt("first", 0);
        if (doFirstExec == 0) {
            Log.i("sinwhod", "firstExec");

            SharedPreferences.Editor sharedPreferenceEditor = appData.edit();
            sharedPreferenceEditor.putInt("first", 1);
            sharedPreferenceEditor.commit();

            SharedPreferences.Editor prefs = appData.edit();
            prefs.putString("currentFolder", "default_folder");
            prefs.commit();

            ContentValues valueFolder = new ContentValues();
            valueFolder.put("title", "default_folder");
            db.insert("sticky", null, valueFolder);

            ContentValues values = new ContentValues();
            values.put("title", getString(R.string.manual_title));
            values.put("contents", getString(R.string.manual));
            values.put("datetime", Util.getTime());
            values.put("folder", "default_folder");
            values.put("sticky", Define.DEFAULT_STICKY_BG);
            db.insert("sticky", null, values);

        }
    }

    /**
     * Returns true unless RECORD_AUDIO is denied. When denied, it requests the permission and
     * returns false; the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        Log.i("sinwhod", "APIVersion = " + Build.VERSION.SDK_INT);
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_DENIED) {
            Log.i("sinwhod", "퍼미션 권한 있음");
            return true;
        } else {   // 권환이 없을 경우
            Log.i("sinwhod", "퍼미션 권한 없음 다시 요청");
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, Define.RECORD_AUDIO_REQUEST_CODE);    // 101은 권한 요청을 구분하기 위한 요청 코드
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case Define.RECORD_AUDIO_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   // 권한 허가
                    Log.i("sinwhod", "camera permission granted");
                } else {
                    Log.i("sinwhod", "camera permission denied");
                    Toast.makeText(getApplicationContext(), getString(R.string.permission_voice), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Applies the saved theme colours, the voice button's visibility and the toolbar title. It is
     * called from onCreate and again after a theme or voice setting changes.
     */
    public void init() {

        SharedPreferences prefs = getSharedPreferences("brisatec_sticky", Activity.MODE_PRIVATE);
        int theme = prefs.getInt("saveTheme", Define.THEME_DEFAULT);
        switch (theme) {
            case Define.THEME1:
                toolbar.setBackgroundResource(R.color.theme1);
                llBottomBar.setBackgroundResource(R.color.theme1_bottom_bar);
                break;
            case Define.THEME2:
                toolbar.setBackgroundResource(R.color.theme2);
                llBottomBar.setBackgroundResource(R.color.theme2_bottom_bar);
                break;
            case Define.THEME3:
                toolbar.setBackgroundResource(R.color.theme3);
                llBottomBar.setBackgroundResource(R.color.theme3_bottom_bar);
                break;
            case Define.THEME4:
                toolbar.setBackgroundResource(R.color.theme4);
                llBottomBar.setBackgroundResource(R.color.theme4_bottom_bar);
                break;
            case Define.THEME5:
                toolbar.setBackgroundResource(R.color.theme5);
                llBottomBar.setBackgroundResource(R.color.theme5_bottom_bar);
                break;
        }

        // This runs after the switch, so the default theme's white bars and dark icon tint win
        // even if THEME_DEFAULT equals one of the numbered themes.
        if (theme == Define.THEME_DEFAULT) {
            imgbSetting.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbFolder.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbVoiceAdd.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbAdd.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            imgbUndo.setColorFilter(ContextCompat.getColor(this, R.color.theme10));
            txvNotesCount.setTextColor(Color.parseColor("#000000"));
            txvToolbar.setTextColor(Color.parseColor("#000000"));

            llBottomBar.setBackgroundColor(Color.parseColor("#ffffff"));
            toolbar.setBackgroundColor(Color.parseColor("#ffffff"));

        } else {
            imgbSetting.clearColorFilter();
            imgbFolder.clearColorFilter();
            imgbVoiceAdd.clearColorFilter();
            imgbAdd.clearColorFilter();
            imgbUndo.clearColorFilter();
            txvNotesCount.setTextColor(Color.parseColor("#ffffff"));
            txvToolbar.setTextColor(Color.parseColor("#ffffff"));
        }

        int voice = prefs.getInt("isVoice", Define.VOICE_ON);
        // A value other than VOICE_ON or VOICE_OFF leaves the button's visibility unchanged.
        if (voice == Define.VOICE_ON) {
            imgbVoiceAdd.setVisibility(View.VISIBLE);
        } else if (voice == Define.VOICE_OFF) {
            imgbVoiceAdd.setVisibility(View.INVISIBLE);
        }
        setFolderName();
        Log.i("sinwhod", "voice set = " + voice);


    }

    /**
     * Undo is offered only until the screen stops. Opening another screen hides it, and a
     * DELETE_CHANGED result shows it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        imgbUndo.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecognizer.destroy();
    }


    /**
     * Static so other classes can save an edited note without holding this activity. It overwrites
     * every stored column of the row whose _id equals dbId, and needs db opened by onCreate first.
     */
    static public void updateDbData(String title, String formatted,
                                    String contentPreview, String mContent,
                                    String folder, int dbId, int sticky) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("title", title);
        updateValues.put("datetime", formatted);
        updateValues.put("contents_preview", contentPreview);
        updateValues.put("contents", mContent);
        updateValues.put("sticky", sticky);
        updateValues.put("folder", folder);
        db.update("sticky", updateValues, "_id = '" + dbId + "'", null);
    }

    /**
     * Copies each field of the note at position into the single undoData object, replacing
     * whatever was saved before.
     */
    public void setUndoData(int position) {
        undoData.setContentPreview(mDataset.get(position).getContentPreview());
        undoData.setContents(mDataset.get(position).getContents());
        undoData.setDateTime(mDataset.get(position).getDate());
        undoData.setFolder(mDataset.get(position).getFolder());
        undoData.setId(mDataset.get(position).getDbId());
        undoData.setTitle(mDataset.get(position).getTitle());
        undoData.setStickyBg(mDataset.get(position).getStickyBg());
    }


    /**
     * Adds one new note to the top of the grid without reloading. The cursor is scanned from its
     * last row back to its first, and the first row that is not a folder marker and belongs to
     * currentFolder is added. The scan then stops. Unlike loadDbData, there is no null check on
     * folder, so such a row throws inside the try and ends the scan.
     */
    public void newAddContent() {
        cursor = db.rawQuery("SELECT title, datetime, contents_preview, _id, contents, folder, sticky FROM sticky", null);
        cursor.moveToLast(); // 데이터 갯수가 있는 만큼 읽어드린다.
        do {
            try {
                String title = cursor.getString(0);
                String date = cursor.getString(1);
                String contentPreview = cursor.getString(2);
                int dbId = cursor.getInt(3);
                String contents = cursor.getString(4);
                String folder = cursor.getString(5);
                int sticky = cursor.getInt(6);

                if (!title.contains("default_folder") && folder.equals(currentFolder)) {
                    // The next line takes mDataset.get(0) as the note just added, so it relies on
                    // addNewItem inserting at the front.
                    adapter.addNewItem(new CustomView(title, contentPreview, date, dbId, contents, folder, sticky));
                    // mDataset may be filtered by a search, so the unfiltered copy gets the note too.
                    searchData.add(0, mDataset.get(0));
                    break;
                }
                if (!cursor.moveToPrevious()) break;

            } catch (Exception e) {
                Log.i("sinwhod", "exception2 = " + e);
                break;
            }

        } while (true);
        cursor.close();

        // The count is raised by one after the scan, whether or not a row was added.
        notesCount++;

        txvNotesCount.setText(String.valueOf(notesCount) + getString(R.string.notes_count));

        imgbUndo.setVisibility(View.INVISIBLE);
        imgvEmptyNote.setVisibility(View.INVISIBLE);
    }

    /**
     * With FOLDER_NAME_SHOW the toolbar shows the current folder, using a translated label for
     * "default_folder". With FOLDER_NAME_HIDDEN, the default, it shows the app title. Any other
     * value leaves the text as it was.
     */
    public void setFolderName() {
        SharedPreferences prefs = getSharedPreferences("brisatec_sticky", Activity.MODE_PRIVATE);
        int isFolderName = prefs.getInt("isFolderName", Define.FOLDER_NAME_HIDDEN);

        if(isFolderName == Define.FOLDER_NAME_SHOW) {
            if(currentFolder.equals("default_folder")) {
                txvToolbar.setText(getString(R.string.default_folder));
            }  else {
                txvToolbar.setText(currentFolder);
            }
        } else if(isFolderName == Define.FOLDER_NAME_HIDDEN) {
            txvToolbar.setText(getString(R.string.toolbar_title));
        }
    }
}
