/*
 * Yes-or-no dialog built once in onCreate from the content text set beforehand; setPosition tags
 * which item the answer is about. The listener must be set before showing, since each answer calls
 * it.
 */
package com.brisatec.stickynotes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Confirmation dialog that shows the given text and reports the answer to its DataRemoveListener;
 * the back key also clears MainActivity.deleteFlag.
 */
public class DeleteDialog extends Dialog {

    TextView txvContent;
    EditText edtFolderName;
    Button btnYes, btnNo;
    String content = "";
    Context mContext;
    int position;

    DataRemoveListener dataRemoveListener;

    public void setDataRemoveListener(DataRemoveListener dataRemoveListener) {
        this.dataRemoveListener = dataRemoveListener;
    }

    public DeleteDialog(Context context) {
        super(context);
        mContext = context; //사용은 안하겠지만 이렇게 선언가능
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        Log.i("sinwhod","DELETE 다이얼로그 onCreate");

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //없으면 둥근모서리 바깥영역이 검정색

        txvContent = findViewById(R.id.txv_content);

        btnYes = findViewById(R.id.btn_yes);
        btnNo = findViewById(R.id.btn_no);
        edtFolderName = findViewById(R.id.edt_createfolder);

        // Empty or null content shows the placeholder; setContent after the first show has no
        // effect because onCreate reads it only once.
        if (content == null || content.equals("")){
            content = "내용 없음";
        }
        txvContent.setText(content);

        // Yes passes the position on; No, back and any other cancel report onNegativeClicked.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so a Yes reports only
                // onPositiveClicked, after the dialog has closed.
                dismiss();
                dataRemoveListener.onPositiveClicked(position);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel triggers the OnCancelListener below and closes the dialog.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dataRemoveListener.onNegativeClicked();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The super call cancels the dialog when it is cancelable, which also triggers
        // onNegativeClicked; the flag is cleared here either way.
        super.onBackPressed();
        MainActivity.deleteFlag = false; //꾹누르기 해제
        Log.i("sinwhod","Delete onBackPressed");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
