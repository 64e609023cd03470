/*
 * Places one video player view sized at 16:9 of the screen width, loads a fixed remote video with
 * a title and starts it. It leaves fullscreen whenever the player reports status 5. Back presses
 * go to the player first, and the activity finishes only if the player does not consume them.
 */
package com.bm.szs.kecheng;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.bm.shizishu.R;

import org.song.videoplayer.DemoQSVideoView;
import org.song.videoplayer.PlayListener;

public class TestActivity22 extends Activity {
    private DemoQSVideoView qsVideoView;

    @Override
    public void onBackPressed() {
        // The back press is consumed when qsVideoView.onBackPressed() returns true. Otherwise the default
        // behaviour finishes the activity.
        if (qsVideoView.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        qsVideoView = (DemoQSVideoView) findViewById(R.id.qs_videoview);
        // The height is computed as width * 9 / 16 in integer math, so a 1080 px wide screen gives
        // 607 px. The LinearLayout params require the player's parent in activity_test to be a
        // LinearLayout.
        qsVideoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels * 9 / 16));
        qsVideoView.release();
        qsVideoView.setUp("http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4","这是一一一一一一一一一个标题");
        qsVideoView.setPlayListener(new PlayListener() {
            @Override
            public void onStatus(int status) {
                // This reacts only to status 5, and every other status is ignored.
                if (status == 5) {
                    qsVideoView.quitWindowFullscreen();
                }
            }

            @Override
            public void onMode(int mode) {
            }

            @Override
            public void onEvent(int what, Integer... extra) {
            }
        });
        qsVideoView.enterFullMode = 3;
        qsVideoView.pause();
        qsVideoView.play();
    }

}
