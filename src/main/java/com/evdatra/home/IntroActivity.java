/*
 * Shows the intro screen and then opens MainActivity after a two-second delay. When the stored
 * "perm" flag is "no", a notice dialog and a consent dialog run first; neither can be dismissed by
 * tapping outside. Agreeing saves "perm" as "yes" and schedules the same delayed move. Refusing
 * closes the activity. The Handler and the move_Main runnable are shared by onCreate and
 * onDestroy, so a pending move can be cancelled if the screen is destroyed first.
 */
package com.evdatra.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class IntroActivity extends AppCompatActivity {
    private Handler mHandler;

    private SharedVar sharedVar;
    /**
     * Stored consent flag read from SharedVar; only the exact value "no" makes the dialogs appear.
     */
    private String perm;

    private static final int APP_PERMISSION_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        sharedVar = new SharedVar(getBaseContext());
        // Defaulting to "yes" means a fresh install with no stored key skips the dialogs and goes
        // straight to the delayed move.
        perm = sharedVar.get("perm", "yes");

        mHandler = new Handler();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (perm.equals("no")) {
            alert.setTitle("앱 구동 권한 고지")
                    .setMessage("[필수적 접근권한]\n- 저장권한 : 앱 내의 각종 첨부파일 및 자료를 임시로 저장할 수 있는 접근 권한이 필요합니다.\n" +
                            "- 네트워크 엑세스권한:앱이 서버에 접속하여 정보를 전송 받을 수 있는 권한이 필요합니다.\n\n" +
                            "홍길동 교육학 앱의 사용을 위해서 다음 권한을 허용해주시기 바랍니다.")
                    .setCancelable(false)
                    .setPositiveButton("다음", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Closing the notice first lets the consent dialog take its place
                            // rather than stacking on top of it.
                            dialog.cancel();

                            AlertDialog.Builder alert_confirm = new AlertDialog.Builder(IntroActivity.this);
                            alert_confirm.setTitle("앱 구동 권한 동의")
                                    .setMessage("단골 informs의 다음 작업을 허용하시겠습니까?\n\n" +
                                            "- 저장권한 사용\n\n" +
                                            "- 네트워크 엑세스권한 사용\n\n")
                                    .setCancelable(false)
                                    .setPositiveButton("동의", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();

                                            // Saving "yes" makes later launches take the else
                                            // branch and skip both dialogs.
                                            sharedVar.add("perm", "yes");
                                            mHandler.postDelayed(move_Main, 2000);
                                        }
                                    }).setNegativeButton("거부", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                    // Refusal finishes without scheduling move_Main, so
                                    // MainActivity is never started.
                                    finish();
                                }
                            }).show();
                        }
                    }).show();
        } else {
            mHandler.postDelayed(move_Main, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops MainActivity from being launched if the intro is
        // destroyed within the 2000 ms window.
        mHandler.removeCallbacks(move_Main);
        super.onDestroy();
    }

    /**
     * As a field initializer this exists before onCreate runs, so onCreate can post it and
     * onDestroy can remove it.
     */
    Runnable move_Main = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(
                    IntroActivity.this,
                    MainActivity.class);
            startActivity(intent);

            // 인트로를 메모리에서 삭제
            finish();
        }
    };

    /**
     * Queries every activity that answers a MAIN/LAUNCHER intent and compares each trimmed package
     * name to a fixed string. It returns true on the first match and false if nothing matches or
     * the list is empty.
     */
    public boolean existStarPlayer(){
        PackageManager packageManager = getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN,null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,0);
        for(ResolveInfo launchActivities : activities){
            if(launchActivities.activityInfo.packageName.trim().equals("com.cdn.aquanmanager"))
                return true;
        }

        return false;
    }
}
