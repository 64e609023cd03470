/*
 * Runs the two audio players, MusicPlay and MusicPlay2, on Robolectric's ShadowMediaPlayer. The
 * shadow is told beforehand what each data source does: a fixed duration through the media info
 * provider, or an exception through addException. Results reach the views through the main looper.
 * So each test sleeps 20 ms and idles that looper up to 100 times, about two seconds, until the
 * awaited text appears.
 */
package com.bm.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.szs.listenstory.MusicPlay2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /** The player of the recording screens, which loads on the first tap of play. */
    @Test
    public void skipOrDragBeforePlayThenPlayTappedTwiceBeforeItIsReadyLoadsOnceAndTheTimeFollowsTheDraggedBar() throws Exception {
        // Every source reports 60000 ms, shown as 01:00, and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBar bar = new SeekBar(a);
        TextView time = new TextView(a), total = new TextView(a);
        ImageView play = new ImageView(a), back = new ImageView(a), forward = new ImageView(a);
        MusicPlay p = new MusicPlay("/sdcard/record.mp3", bar, time, total, play, back, forward, a, true, true);
        // Skip back, skip forward and the end of a drag all happen before anything has been
        // loaded.
        back.performClick();
        forward.performClick();
        p.onStopTrackingTouch(bar);
        // The second tap comes before the looper is idled, so the player cannot have finished
        // preparing between the two taps.
        play.performClick();
        play.performClick();
        for (int i = 0; i < 100 && total.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("01:00", total.getText().toString());
        // A SeekBar clamps progress to its max, which is 100 by default. So 30000 ms showing as
        // 00:30 also requires the player to have set the bar's max from the duration.
        bar.setProgress(30000);
        assertEquals("00:30", time.getText().toString());
    }

    /** Both players, the recording screens' one and the story player's, say when a source cannot be loaded. */
    @Test
    public void aSourceThatCannotBeLoadedIsReported() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp3"), new IOException("unreachable"));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBar bar = new SeekBar(a);
        TextView time = new TextView(a), total = new TextView(a);
        new MusicPlay("/sdcard/gone.mp3", bar, time, total, new ImageView(a), null, null, a, false);
        assertEquals("无法播放", reported());
        // Clears the first player's toast so the second check cannot pass on it.
        ShadowToast.reset();
        new MusicPlay2("/sdcard/gone.mp3", bar, time, total, new ImageView(a), null, null, a);
        assertEquals("无法播放", reported());
    }

    private static String reported() throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
