/*
 * Splash screen that, when launched by a VIEW intent, reads board_idx and file_idx from the link's
 * query, saves them to Preferences, and after 500 ms starts MainActivity with both values plus
 * start=from_intro before finishing itself. Without a VIEW intent both values stay empty strings.
 */
package com.me.filestar.ui.intro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.me.filestar.MainActivity;
import com.me.filestar.R;
import com.me.filestar.data_source.Preferences;
import com.me.filestar.data_source.SchemeDownInfo;

public class IntroActivity extends AppCompatActivity {

    /**
     * A link missing either parameter leaves that field null, because Uri.getQueryParameter
     * returns null for an absent key.
     */
    private String mBoardIdxForDownload = "", mFileIdxForDownload = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        _init();
    }

    private void _init() {

        getSupportActionBar().hide();
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            mBoardIdxForDownload = uri.getQueryParameter("board_idx");
            mFileIdxForDownload = uri.getQueryParameter("file_idx");
            Preferences.saveBoardIdxForDownload(IntroActivity.this, new SchemeDownInfo(mBoardIdxForDownload, mFileIdxForDownload));
        }

        // finish() after startActivity removes the intro from the back stack, so Back in
        // MainActivity does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                intent.putExtra("start", "from_intro");
                intent.putExtra("board_idx", mBoardIdxForDownload);
                intent.putExtra("file_idx", mFileIdxForDownload);
                startActivity(intent);

                finish();
            }
        }, 500);
    }
}
