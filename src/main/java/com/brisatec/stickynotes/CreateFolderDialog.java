/*
 * Dialog that asks for a folder name, either a new one or a new name for an existing folder. The
 * caller sets the mode, the current name and the message text before showing it; onStart fills the
 * field each time the dialog appears, and both the Yes button and the Enter key run saveFolder. A
 * name that passes the checks goes to the DataPassListener with FOLDER_ADD or FOLDER_MODIFY, and a
 * rename is also stored in FolderActivity.modifyFolderName. isExistFolder compares names
 * case-insensitively against FolderActivity.folders and the default folder's name.
 */
package com.brisatec.stickynotes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class CreateFolderDialog extends Dialog {

    TextView txvContent;
    EditText edtFolderName;
    Button btnYes, btnNo;
    int type, mode;
    String content = "";
    Context mContext;
    /**
     * title is the name offered for editing; oldFolderName is that name as it stood when the
     * dialog appeared, and saveFolder compares against it.
     */
    String title, oldFolderName;
    int position;

    //Foler Add 인터페이스 선언
    DataPassListener dataPassListener;
    // 호출할 액티비티에서 구현한 인터페이스의 인스턴스를 전달받을 메서드
    public void setDataPassListener(DataPassListener dataPassListener) {
        // Must be set before any save succeeds, since saveFolder calls the listener directly.
        this.dataPassListener = dataPassListener;
    }

    public CreateFolderDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("sinwhod","onStart");

        // onStart runs on every show, so a reused add dialog starts empty and a rename always
        // starts from title. Any mode other than FOLDER_ADD is handled as a rename.
        if (mode == Define.FOLDER_ADD) {
            //추가일 경우
            edtFolderName.setText("");
        }else{
            //수정일경우
            edtFolderName.setText(title);
            edtFolderName.setSelection(edtFolderName.length()); //커서 끝으로 보냄
            oldFolderName = edtFolderName.getText().toString(); //기존 이름 저장
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_folder);
        Log.i("sinwhod","다이얼로그 onCreate");

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //없으면 둥근모서리 바깥영역이 검정색

        txvContent = findViewById(R.id.txv_content);
        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        edtFolderName = findViewById(R.id.edt_createfolder);

        // A null or empty message shows the placeholder; setContent has to come before the first
        // show because onCreate reads content only once.
        if (content == null || content.equals("")){
            content = "내용 없음";
        }
        txvContent.setText(content);

        //엔터도 추가
        edtFolderName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter saves, so one press saves once, and returning
                // true keeps the Enter key out of the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    saveFolder();
                    return true;
                }
                return false;
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFolder();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog.onBackPressed cancels the dialog when it is cancelable, so No closes it
                // without calling the listener.
                CreateFolderDialog.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //Set Contents
    public void setContent(String content) {
        this.content = content;
    }
    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) { this.mode = mode; }

    public void setEditText(String title) { this.title = title; }

    public void setPosition(int position){ this.position = position; }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A name must not be blank after spaces are removed, must not contain SPLIT_WORD because it
     * separates names in FolderActivity.folders, and must not match an existing name ignoring
     * case; a rename may change only the case of its own name. Any failure keeps the dialog open.
     */
    public void saveFolder(){
        if (mode == Define.FOLDER_ADD){
            // replaceAll removes only space characters, so a name of two spaces is rejected while
            // a name made of tabs passes this check.
            if (edtFolderName.getText().toString().replaceAll(" ", "").length() <= 0 ) {
                Log.i("sinwhod", "폴더 이름을 입력하세요");
                Toast.makeText(mContext, mContext.getString(R.string.empty_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }else if (edtFolderName.getText().toString().contains(Define.SPLIT_WORD)){
                Log.i("sinwhod", "SPLIT_WORD 포함");
                Toast.makeText(mContext, mContext.getString(R.string.split_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }else if (isExistFolder(edtFolderName.getText().toString())){
                Toast.makeText(mContext, mContext.getString(R.string.exist_folder), Toast.LENGTH_SHORT).show();
                return;
            } else {
                dataPassListener.onPositiveClicked(edtFolderName.getText().toString(), Define.FOLDER_ADD); //폴더 이름 added
            }
        }else{
            Log.i("sinwhod","old folder name = " +oldFolderName);
            Log.i("sinwhod","new folder name = " +edtFolderName.getText());
            // An unchanged name skips every check and the listener and just closes.
            if (oldFolderName.equals(edtFolderName.getText().toString())){
                Log.i("sinwhod","폴더 이름 안바뀜");
            }else if (edtFolderName.getText().toString().replaceAll(" ", "").length() <= 0 ) {
                Log.i("sinwhod", "폴더 이름을 입력하세요");
                Toast.makeText(mContext, mContext.getString(R.string.empty_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }else if (edtFolderName.getText().toString().contains(Define.SPLIT_WORD)){
                Log.i("sinwhod", "SPLIT_WORD 포함");
                Toast.makeText(mContext, mContext.getString(R.string.split_folder_name), Toast.LENGTH_SHORT).show();
                return;
            }else if (!oldFolderName.equalsIgnoreCase(edtFolderName.getText().toString()) && isExistFolder(edtFolderName.getText().toString())){
                Toast.makeText(mContext, mContext.getString(R.string.exist_folder), Toast.LENGTH_SHORT).show();
                return;
            } else {
                FolderActivity.modifyFolderName = edtFolderName.getText().toString(); //수정 폴더 이름 저장
                dataPassListener.onPositiveClicked(edtFolderName.getText().toString(), Define.FOLDER_MODIFY); //폴더 이름 modified
            }
        }
        // Reached after a successful callback or an unchanged rename.
        dismiss();
    }

    //같은 이름의 폴더가 이미 있는지 확인
    public boolean isExistFolder(String folderName){
        final String[] addSplittedData; //내용 데이터 폴더 별 분리 , 배열
        // SPLIT_WORD has no regex metacharacters, so split cuts at each literal occurrence;
        // folders A,;'B gives the parts A and B.
        addSplittedData = FolderActivity.folders.split(Define.SPLIT_WORD);

        for (int i = 0; i < addSplittedData.length; i++) {
            if (folderName.toLowerCase().equals(addSplittedData[i].toLowerCase())){
                return true;
            }
        }
        // The default folder's localized name is also treated as taken, whether or not it appears
        // in folders.
        if (folderName.toLowerCase().equals(mContext.getString(R.string.default_folder).toLowerCase())){
            return true;
        }
        return false;
    }

}
