/*
 * Plays one audio file in a MediaPlayer and keeps a SeekBar, elapsed and total time labels, and a
 * play/pause image or text button in step with it. A background MyThread creates and prepares the
 * player; onPrepared fills in the duration and, when flag is set, starts playback at once. A Timer
 * fires every second and posts to a Handler, which moves the SeekBar and the elapsed label while
 * playing; SeekBar changes feed playPosition, which the seek and skip controls use. An incoming
 * call pauses playback, and onDestroy releases the player and the timer. An optional
 * CompletePlayListener hears about preparation, play, pause and completion.
 */
package com.bm.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlay implements SeekBar.OnSeekBarChangeListener {

    /**
     * Runs the player setup off the calling thread, and also serves as the player's buffering,
     * prepared and completion listener.
     */
    class MyThread extends Thread implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // At the end the elapsed label shows the full duration, and the button goes back to
            // its play look.
            txtStartTime.setText(Utils.getMusicDuration(duration));
            if (isStoryGameRecord){
                if (null != ivPlayState) {
                    ivPlayState.setImageResource(R.drawable.play_story_game_record);
                }
                if (null != ivPlayStates) {
                    ivPlayStates.setText("播放");
                }
            }else {
                if (null != ivPlayState) {
                    ivPlayState.setImageResource(R.mipmap.icon_music_start);
                }
                if (null != ivPlayStates) {
                    ivPlayStates.setText("播放");
                }
            }
            if (null != completePlayListener) {
                completePlayListener.completePlay();
            }
        }

        /**
         * Setting prepareAll here unlocks the play/pause taps; before this runs, a tap can only
         * start the thread in flag mode.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            prepareAll = true;
            // Duration is in milliseconds and becomes the SeekBar maximum, so progress values are
            // player positions in ms.
            duration = mp.getDuration();
            sbProgress.setMax(duration);
            sbProgress.setProgress(0);
            txtStartTime.setText("00:00");
            txtEndTime.setText(Utils.getMusicDuration(duration));
            // Only flag mode starts playing here; otherwise the player stays prepared until the
            // user taps play.
            if (flag) {
                if (null != ivPlayState) {
                    ivPlayState.setImageResource(R.drawable.pause_story_game_record);
                }
                if (null != ivPlayStates) {
                    ivPlayStates.setText("暂停");
                }
                mp.start();
            }
            if (null != completePlayListener) {
                completePlayListener.prepareCompled();
            }
        }

        @Override
        public void run() {
            super.run();
            // mediaPlayer is assigned on this thread, so until this line runs it is null, and the
            // null checks elsewhere cover that gap.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // For a bad source musicPrepare reports 无法播放, onPrepared never runs and prepareAll
            // stays false.
            musicPrepare(musicFile);
        }

    }

    /**
     * ivPlayState is the image play/pause button and ivPlayStates the text one. Each constructor
     * sets only one of the two, and the shared code checks which one is present.
     */
    private ImageView ivPlayState, ivPlayLeft, ivPlayRight;
    private TextView txtStartTime, txtEndTime, ivPlayStates;
    private SeekBar sbProgress;
    private MediaPlayer mediaPlayer;
    /**
     * Fires mTimerTask once a second; it is scheduled at construction, or on the first play tap in
     * flag mode.
     */
    private Timer mTimer = new Timer();
    private MyThread mThread;
    private String musicFile;
    /**
     * Last position shown by the Handler, in ms, including its 400 ms lead.
     */
    private int current = 0;
    private Context context;
    private boolean isStoryGameRecord;
    private MyPhoneListener phoneListener = new MyPhoneListener();
    /**
     * Text-button variant: starts preparing at once, runs the progress timer and listens for call
     * state. regisClickListener is called after the views are stored because it registers
     * listeners only on non-null views.
     */
    public MusicPlay(String musicFile, SeekBar sbProgress, TextView txtStartTime, TextView txtEndTime, TextView ivPlayStates, ImageView ivPlayLeft, ImageView ivPlayRight, Context context, boolean isStoryGameRecord) {
        this.musicFile = musicFile;
        this.sbProgress = sbProgress;
        this.sbProgress.setOnSeekBarChangeListener(this);
        this.txtStartTime = txtStartTime;
        this.txtEndTime = txtEndTime;
        this.ivPlayStates = ivPlayStates;
        this.ivPlayLeft = ivPlayLeft;
        this.ivPlayRight = ivPlayRight;
        this.context = context;
        this.isStoryGameRecord = isStoryGameRecord;
        regisClickListener();
        mThread = new MyThread();
        mThread.start();
        mTimer.schedule(mTimerTask, 0, 1000);
        TelephonyManager tpm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
    }

    /**
     * Image-button variant, with the same immediate start as the text-button constructor.
     */
    public MusicPlay(String musicFile, SeekBar sbProgress, TextView txtStartTime, TextView txtEndTime, ImageView ivPlayState, ImageView ivPlayLeft, ImageView ivPlayRight, Context context, boolean isStoryGameRecord) {
        this.musicFile = musicFile;
        this.sbProgress = sbProgress;
        this.sbProgress.setOnSeekBarChangeListener(this);
        this.txtStartTime = txtStartTime;
        this.txtEndTime = txtEndTime;
        this.ivPlayState = ivPlayState;
        this.ivPlayLeft = ivPlayLeft;
        this.ivPlayRight = ivPlayRight;
        this.context = context;
        this.isStoryGameRecord = isStoryGameRecord;
        regisClickListener();
        mThread = new MyThread();
        mThread.start();
        mTimer.schedule(mTimerTask, 0, 1000);
        TelephonyManager tpm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
    }

    /**
     * 音乐准备
     *
     * @param url 地址
     */
    private void musicPrepare(String url) {
        // reset returns the player to the idle state, so setDataSource is allowed. prepare blocks
        // this background thread until the source is ready. Any exception other than IOException
        // is swallowed with no message.
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        } catch (IOException e) {
            App.toast("无法播放");
        } catch (Exception e) {
        }
    }

    /**
     * Track length in ms, set by onPrepared. It stays 0 until then, which caps a forward skip at
     * 0.
     */
    private int duration = 0;

    /**
     * The phone listener is always unregistered. All other cleanup happens only while mediaPlayer
     * is non-null, so a second call does nothing more.
     */
    public void onDestroy() {
        TelephonyManager tpm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tpm) {
            tpm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
            mTimer.cancel();
            mTimer = null;
            mTimerTask.cancel();
            mTimer = null;
            handler = null;
            mThread = null;
            ivPlayState = null;
            ivPlayStates = null;
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts message 0 and leaves view updates to the
     * Handler. It skips the post while the SeekBar is pressed, so a drag in progress is not
     * overwritten by the playback position.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (null == mediaPlayer) return;
            if (mediaPlayer.isPlaying() && !sbProgress.isPressed()) {
                handler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * Created without an explicit looper, so it delivers on the looper of the thread that
     * constructs MusicPlay.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Shows the position 400 ms ahead. For example, a position of 50 gives 450, which
                // is under 500, so the label shows 00:00; 1200 gives 1600, which is shown as that
                // time; anything past the duration shows the duration.
                current = mediaPlayer.getCurrentPosition() + 400;
                if (current < 500) {
                    txtStartTime.setText("00:00");
                } else if (current > mediaPlayer.getDuration()) {
                    txtStartTime.setText(Utils.getMusicDuration(mediaPlayer.getDuration()));
                } else {
                    txtStartTime.setText(Utils.getMusicDuration(current));
                }
                // When the value changes, setProgress triggers onProgressChanged, which copies it
                // into playPosition, so the skip buttons start from the displayed position.
                sbProgress.setProgress(current);
            }
        }

    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (null != mediaPlayer) {
            if (progress < 500) {
                txtStartTime.setText("00:00");
            } else if (progress > mediaPlayer.getDuration()) {
                txtStartTime.setText("00:00");
            } else {
                txtStartTime.setText(Utils.getMusicDuration(progress));
            }
        }
        playPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player is null before the first play tap in flag mode and after onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(playPosition);
        }
    }

    /**
     * Target seek position in ms. It is written by onProgressChanged and the skip buttons, and
     * read when a drag ends and by the skip buttons.
     */
    private int playPosition = 0;

    /**
     * Wires up whichever play/pause, back and forward controls are present. A play/pause tap
     * toggles the player once it is prepared. In flag mode the first tap instead starts MyThread
     * and the timer, and the NEW state check makes that happen at most once.
     */
    public void regisClickListener() {
        if (null != ivPlayState) {
            ivPlayState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (prepareAll && mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            if (isStoryGameRecord){
                                ivPlayState.setImageResource(R.drawable.play_story_game_record);
                            }else {
                                ivPlayState.setImageResource(R.mipmap.icon_music_start);
                            }
                            if (null != completePlayListener) {
                                completePlayListener.pausePlay();
                            }
                        } else {
                            mediaPlayer.start();
                            if (isStoryGameRecord){
                                ivPlayState.setImageResource(R.drawable.pause_story_game_record);
                            }else {
                                ivPlayState.setImageResource(R.mipmap.icon_music_pause);
                            }
                            if (null != completePlayListener) {
                                completePlayListener.playing();
                            }
                        }
                    } else if (flag && mThread.getState() == Thread.State.NEW) {
                        mThread.start();
                        mTimer.schedule(mTimerTask, 0, 1000);
                        if (null != completePlayListener) {
                            completePlayListener.playing();
                        }
                    }
                }
            });
        }
        if (null != ivPlayStates) {
            ivPlayStates.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (prepareAll && mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            if (isStoryGameRecord){
                                ivPlayStates.setText("播放");
                            }else {
                                ivPlayStates.setText("暂停");
                            }
                            if (null != completePlayListener) {
                                completePlayListener.pausePlay();
                            }
                        } else {
                            mediaPlayer.start();
                            if (isStoryGameRecord){
                                ivPlayStates.setText("暂停");
                            }else {
                                ivPlayStates.setText("播放");
                            }
                            if (null != completePlayListener) {
                                completePlayListener.playing();
                            }
                        }
                    } else if (flag && mThread.getState() == Thread.State.NEW) {
                        mThread.start();
                        mTimer.schedule(mTimerTask, 0, 1000);
                        if (null != completePlayListener) {
                            completePlayListener.playing();
                        }
                    }
                }
            });
        }
        if (null != ivPlayLeft) {
            ivPlayLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Steps back 5 s, clamped at 0: from 3000 ms the result -2000 becomes 0.
                    playPosition -= 5000;
                    if (playPosition < 0) {
                        playPosition = 0;
                    }
                    sbProgress.setProgress(playPosition);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(playPosition);
                    }
                }
            });
        }
        if (null != ivPlayRight) {
            ivPlayRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Steps forward 5 s, clamped at duration: with a 180000 ms track, 178000
                    // becomes 183000 and is then cut to 180000.
                    playPosition += 5000;
                    if (playPosition > duration) {
                        playPosition = duration;
                    }
                    sbProgress.setProgress(playPosition);
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(playPosition);
                    }
                }
            });
        }
    }

    /**
     * Becomes true once onPrepared runs; play/pause taps do not touch the player until then.
     */
    private boolean prepareAll = false;

    /**
     * The listener may be left unset; each call site checks it for null before calling.
     */
    public interface CompletePlayListener {
        /**
         * 播放完毕的回调
         */
        void completePlay();

        /**
         * 播放准备完毕调用
         */
        void prepareCompled();

        /**
         * 当前在播放的调用
         */
        void playing();

        /**
         * 当前暂停播放的回调
         */
        void pausePlay();
    }

    private CompletePlayListener completePlayListener;

    public void setCompletePlayListener(CompletePlayListener completePlayListener) {
        this.completePlayListener = completePlayListener;
    }

    /**
     * When true, preparation waits for the first play tap, and playback starts as soon as the
     * player is prepared.
     */
    private boolean flag = false;

    /**
     * With flag false this matches the image-button constructor. With flag true, neither the
     * thread nor the timer starts here; that is left to the first play tap.
     */
    public MusicPlay(String musicFile, SeekBar sbProgress, TextView txtStartTime, TextView txtEndTime, ImageView ivPlayState, ImageView ivPlayLeft, ImageView ivPlayRight, Context context, boolean isStoryGameRecord, boolean flag) {
        this.musicFile = musicFile;
        this.sbProgress = sbProgress;
        this.sbProgress.setOnSeekBarChangeListener(this);
        this.txtStartTime = txtStartTime;
        this.txtEndTime = txtEndTime;
        this.ivPlayState = ivPlayState;
        this.ivPlayLeft = ivPlayLeft;
        this.ivPlayRight = ivPlayRight;
        this.context = context;
        this.isStoryGameRecord = isStoryGameRecord;
        this.flag = flag;
        regisClickListener();
        mThread = new MyThread();
        if (!flag) {
            mThread.start();
            mTimer.schedule(mTimerTask, 0, 1000);
        }
        TelephonyManager tpm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tpm) {
            tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
        }
    }

    /**
     * Only the ringing state is handled: it pauses the player, updates whichever button is present
     * for the current mode and tells the listener. Other call states are ignored.
     */
    private final class MyPhoneListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    if (isStoryGameRecord){
                        if (null != ivPlayState) {
                            ivPlayState.setImageResource(R.drawable.play_story_game_record);
                        }
                        if (null != ivPlayStates) {
                            ivPlayStates.setText("暂停");
                        }
                    }else {
                        if (null != ivPlayState) {
                            ivPlayState.setImageResource(R.mipmap.icon_music_start);
                        }
                        if (null != ivPlayStates) {
                            ivPlayStates.setText("播放");
                        }
                    }
                    if (null != completePlayListener) {
                        completePlayListener.pausePlay();
                    }
                    break;
                }
            }
        }
    }
}
