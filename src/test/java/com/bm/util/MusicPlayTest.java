package com.bm.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /** The player of the recording screens, which loads on the first tap of play. */
    @Test
    public void playTappedTwiceBeforeItIsReadyLoadsOnceAndTheTimeFollowsTheDraggedBar() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBar bar = new SeekBar(a);
        TextView time = new TextView(a), total = new TextView(a);
        ImageView play = new ImageView(a);
        new MusicPlay("/sdcard/record.mp3", bar, time, total, play, null, null, a, true, true);
        play.performClick();
        play.performClick();
        for (int i = 0; i < 100 && total.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01:00", total.getText().toString());
        bar.setProgress(30000);
        assertEquals("00:30", time.getText().toString());
    }
}
