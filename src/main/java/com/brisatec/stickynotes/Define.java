package com.brisatec.stickynotes;

/**
 * Shared constants. Result, request and mode codes are compared with ==, so codes used in the same
 * check must not repeat.
 */
public class Define {
    //DB 관련 인텐트
    public static final String DBNAME = "sticky";
    static final int VIEW_MEMO = 1; //리사이클러뷰 보이는 모드
    static final int ADD_MEMO = 2; //메모 추가
    static final int SETTING = 3; //설정
    static final int CONTENTS = 4; //Contents 액티비티로 이동
    static final int FOLDER = 5; //Folder 액티비티
    static final int BACKUP = 6; //Backup 엑티비티
    static final int DELETE_CHANGED = 12; //삭제 완료
    static final int ADD_CONTENT = 14; //리사이클러뷰 + Contents 추가
    /**
     * FOLDER_MODIFY and SETTING_THEME_CHANGED are both 11, so one comparison cannot tell those two
     * apart.
     */
    static final int FOLDER_ADD = 10; // Folder 추가
    static final int FOLDER_MODIFY = 11; // Folder 수정

    static final int SETTING_THEME_CHANGED = 11; //테마 변경 완료
    static final int SETTING_VOICE_CHANGED = 13; //음성인식 변경 완료
    static final int BACKUP_CHANGED = 150; //DB 변경 완료

    //STICKY 색 INTENT
    static final int DEFAULT_STICKY_BG = 81; //기본 미지정 스티키 색,
    static final int STICKY_BG1 = 81; //기본 미지정 스티키 색,
    static final int STICKY_BG2 = 82;
    static final int STICKY_BG3 = 83;
    static final int STICKY_BG4 = 84;
    static final int STICKY_BG5 = 85;
    static final int STICKY_BG6 = 86;
    static final int STICKY_BG7 = 87;
    static final int STICKY_BG8 = 88;
    static final int STICKY_BG9 = 89;
    static final int STICKY_BG10 = 90;

    //VOICE INTENT
    static final int VOICE_ON = 32;
    static final int VOICE_OFF = 33;
    //LIST표시 INTENT
    static final int FOLDER_NAME_SHOW = 34;
    static final int FOLDER_NAME_HIDDEN = 35;

    //THEME 색 INTENT
    static final int THEME_DEFAULT = 59;
    static final int THEME1 = 51;
    static final int THEME2 = 52;
    static final int THEME3 = 53;
    static final int THEME4 = 54;
    static final int THEME5 = 55;

    //FONTSIZE
    static final int FONTSIZE_SMALL = 70;
    static final int FONTSIZE_NORMAL = 71;
    static final int FONTSIZE_LARGE = 72;
    /**
     * MOST_LARGE uses the same 17sp as LARGE.
     */
    static final int FONTSIZE_MOST_LARGE = 73;
    static final int FONTSIZE_SMALL_SP = 11;
    static final int FONTSIZE_NORMAL_SP = 13;
    static final int FONTSIZE_LARGE_SP = 17;
    static final int FONTSIZE_MOST_LARGE_SP = 17;
    static final int FONTSIZE_CHANGED = 63;

    //Folder Name Backup 설정 인텐트
    static final int SETTING_FOLDER_NAME_CHANGED = 15;


    //PREF
    static final String SPF_NAME = "brisatec_sticky";
    static final String DEFAULT_FOLDER = "default_folder"; //기본 폴더명

    /**
     * Folder names are joined with this string into one text value, so no name may contain it. For
     * example, "A,;'B" splits into "A" and "B".
     */
    static final String SPLIT_WORD = ",;'"; //폴더 구분용 스플릿 워드
    static final int PREVIEW_MAX_LEN = 30; //프리뷰 길이
    static final int TITLE_MAX_LEN = 20; //타이틀 길이

    static final int RESTORE_REQUEST_CODE = 102; //복원 요청 코드

    static final String BACKUP_DIR = "brisatecSticky";

    static int addRefeshData;

    static final String SHAREDPRE = "first_exec"; //최초실행 SP 변수

    static final int REQUEST_SETTING = 40;

    static final int SETTING_REFRESH = 41; //Refresh용

    static final int PERMISSION_REQUEST_CODE = 100; //퍼미션 코드
    static final int RECORD_AUDIO_REQUEST_CODE = 101; //녹음 퍼미션 코드

    static final int WIDGET_NONE = 200; //리사이클러뷰 위젯 버튼 구분용

    static final String PACKAGE_NAME = "com.brisatec.stickynotes";
}
