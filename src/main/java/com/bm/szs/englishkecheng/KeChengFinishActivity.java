/*
 * Course finished screen that shows the passed title. The quiz button opens ProblemAnsActivity,
 * and the other button just closes this screen.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.shizishu.R;

/**
 * 视频看完后的课程完成页：可去答题（ProblemAnsActivity，带上播放页传来的各 id），或关闭。
 */
public class KeChengFinishActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_kecheng_finish);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.dati).setOnClickListener(this);
        findViewById(R.id.chacha).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dati) {
            Intent intent = new Intent(this, ProblemAnsActivity.class);
            // Copies every extra this screen received, so the quiz gets the same ids without
            // listing them here.
            intent.putExtras(getIntent());
            startActivity(intent);
        }
        // Runs for both buttons, so this screen is gone after either choice. Backing out of the
        // quiz therefore does not return here.
        finish();
    }
}
