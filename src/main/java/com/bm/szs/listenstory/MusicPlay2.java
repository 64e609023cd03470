/*
 * Drives a MediaPlayer that is tied to a SeekBar, two time labels, a play/pause icon and optional
 * 5-second back and forward buttons. MyThread creates and prepares the player. A Timer fires every
 * second and posts a message to the handler, which moves the bar and start label while audio plays
 * and the bar is not being held. The first constructor starts loading at once. The second one can
 * defer loading until the play icon is clicked, and can suppress autoplay. A ringing call pauses
 * playback. onDestroy cancels the timer, unregisters the call listener and releases the player.
 */
package com.bm.szs.listenstory;

import android.annotation.SuppressLint;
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
import com.bm.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlay2 implements SeekBar.OnSeekBarChangeListener {
    private MediaPlayer mediaPlayer;
    private SeekBar sbProgress;// 歌曲拖动条
    private TextView txtStartTime;// 刚开始时间
    private TextView txtEndTime;// 歌曲总时间
    private ImageView ivPlayState;// 播放或停止图片
    private ImageView ivPlayLeft;//向左
    private ImageView ivPlayRight;//向右
    private Timer mTimer = new Timer();
    private String musicFile;
    private Context context;
    private MyThread mThread;
    /**
     * Position values are MediaPlayer milliseconds, and the SeekBar max is set to the duration, so
     * progress is in milliseconds too.
     */
    private int current = 0;// 当前播放位置
    private int duration = 0;// 歌曲总时间
    /**
     * The last position reported by the SeekBar, whether set by the user or by the handler. The
     * skip buttons and onStopTrackingTouch seek from it.
     */
    private int playPosition = 0;// 播放的位置
    private boolean prepareAll = false;//准备完成
    /**
     * When true, onPrepared shows the playing icon and starts playback. In the second constructor
     * it also means loading waits for the play icon click.
     */
    private boolean flag = false;//最先准备完毕是否播放
    private boolean canPlay = true;//准备完毕后是否自动播放
    private MyPhoneListener phoneListener;//电话监听

    // 计时器
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The fields are copied into locals because onDestroy may null them while this runs on
            // the Timer thread.
            MediaPlayer mp = mediaPlayer;
            Handler h = handler;
            if (mp == null || h == null)
                return;
            try {
                // The bar is not updated while it is pressed, so a drag is not overwritten.
                // isPlaying can throw IllegalStateException on a released player, which is caught
                // below.
                if (mp.isPlaying() && !sbProgress.isPressed()) {
                    h.sendEmptyMessage(0);
                }
            } catch (IllegalStateException e) {
            }
        }
    };

    /**
     * @param musicFile     音频的地址
     * @param sbProgress    音频拖动条
     * @param tvBigTime     开始刷新时间,显示在拖动条左
     * @param tvSmallTime   刷新时间结束,显示在拖动条右
     * @param iv_pause_play 实现音频播放暂停点击事件图片
     * @param iv_play_left  向左点击图片
     * @param iv_play_right 向右点击图片
     * @param context       MusicPlay类所依托的上下文环境
     */
    public MusicPlay2(String musicFile, SeekBar sbProgress, TextView tvBigTime, TextView tvSmallTime,
                      ImageView iv_pause_play, ImageView iv_play_left, ImageView iv_play_right,
                      Context context) {
        this.flag = false;
        this.musicFile = musicFile;
        this.sbProgress = sbProgress;
        // Registering here means each progress change, including the handler's updates, refreshes
        // the start label and playPosition.
        sbProgress.setOnSeekBarChangeListener(this);
        this.txtStartTime = tvBigTime;
        this.txtEndTime = tvSmallTime;
        this.ivPlayState = iv_pause_play;
        this.ivPlayLeft = iv_play_left;
        this.ivPlayRight = iv_play_right;
        this.context = context;
        regisClickListener();
        mThread = new MyThread();
        // The thread creates and prepares the player, so getMediaPlayer may return null until it
        // has run.
        mThread.start();
        // 计时器
        mTimer.schedule(mTimerTask, 0, 1000);
        //电话监听
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        MyPhoneListener listener = new MyPhoneListener();
        phoneListener = listener;
        // Calls are tracked until onDestroy switches the listener off with LISTEN_NONE.
        mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // 播放准备
    private void musicPrepare(String mediaFile) {
        try {
            mediaPlayer.reset();// 重置
            mediaPlayer.setDataSource(mediaFile);
            // prepare is synchronous and runs on MyThread, off the UI thread. When canPlay is
            // true, playback starts here without waiting for onPrepared.
            mediaPlayer.prepare();
            if (canPlay) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            // Only I/O failures show a toast. Any other exception from reset, setDataSource or
            // prepare is swallowed, and the player stays unprepared.
            App.toast("无法播放");
        } catch (Exception e) {
        }
    }
    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    /**
     * 生命周期执行事件
     * 释放播放器，停止定时器，释放定时器，以及其它
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The task is also cancelled, so a Timer created later cannot run it again.
        mTimerTask.cancel();
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            mTimer = null;
            mTimer = null;
            // Nulling the handler makes any timer tick that is still running return early.
            handler = null;
            mThread = null;
            ivPlayState = null;
        }
    }

    /**
     * 拖动条进度改变是的事件setOnSeekBarChangeListener
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        txtStartTime.setText(Utils.getMusicDuration(progress));
        playPosition = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer != null) {
            // The seek is applied only when the drag ends, while the label follows the drag live
            // through onProgressChanged.
            mediaPlayer.seekTo(playPosition);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    current = mediaPlayer.getCurrentPosition();// 获取数据资源的当前播放位置
                    //播放时间
                    txtStartTime.setText(Utils.getMusicDuration(current));
                    // seekBar随着歌曲播放而运动
                    sbProgress.setProgress(current);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    class MyThread extends Thread implements MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
        @Override
        public void run() {
            super.run();
            // MyThread has no Looper, so the player's listener callbacks go to the main Looper,
            // and the UI updates in them run on the main thread.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            musicPrepare(musicFile);
        }
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
        @Override
        public void onCompletion(MediaPlayer arg0) {
            // When playback finishes, the start label shows the full duration and the icon
            // switches to paused before the listener is told.
            txtStartTime.setText(Utils.getMusicDuration(duration));//播放时间
            ivPlayState.setImageResource(R.drawable.zanting2);
            if (completePlayListener != null) {
                completePlayListener.completePlay();
            }
        }

        @Override
        public void onPrepared(MediaPlayer arg0) {
            // prepareAll gates the play/pause toggle, so clicks before this point take the
            // deferred-start path instead.
            prepareAll = true;
            duration = arg0.getDuration();// 获取音乐总时间
            // 设置SeekBar的最大长度
            sbProgress.setMax(duration);
            sbProgress.setProgress(0);
            // 根据获取到的结果设置音乐时间
            txtEndTime.setText(Utils.getMusicDuration(duration));//播放结束时间
            // 准备完毕即播放时，显示播放状态并开始播放
            if (flag) {
                ivPlayState.setImageResource(R.drawable.bofang2);
                arg0.start();
            }
            // The listener is told about preparation whether or not playback started.
            if (completePlayListener != null) {
                completePlayListener.prepareCompled();
            }
        }

    }

    // 播放点击事件
    public void palyStop() {
        // Same toggle as the play icon click, but without starting a deferred load when the player
        // is not ready.
        if (prepareAll && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                ivPlayState.setImageResource(R.drawable.zanting2);
                if (completePlayListener != null) {
                    completePlayListener.pausePlay();
                }
            } else {
                mediaPlayer.start();
                ivPlayState.setImageResource(R.drawable.bofang2);
                if (completePlayListener != null) {
                    completePlayListener.playing();
                }
            }
        }
    }

    public void regisClickListener() {
        ivPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepareAll && mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        ivPlayState.setImageResource(R.drawable.zanting2);
                        if (completePlayListener != null) {
                            completePlayListener.pausePlay();
                        }
                    } else {
                        mediaPlayer.start();
                        ivPlayState.setImageResource(R.drawable.bofang2);
                        if (completePlayListener != null) {
                            completePlayListener.playing();
                        }
                    }
                } else {
                    // The deferred load runs at most once, because a Thread can only be started
                    // while its state is NEW. The timer is scheduled here because the deferring
                    // constructor skipped it.
                    if (flag && mThread.getState() == Thread.State.NEW) {
                        mThread.start();
                        mTimer.schedule(mTimerTask, 0, 1000);
                        if (completePlayListener != null) {
                            completePlayListener.playing();
                        }
                    }
                }
            }
        });
        if (ivPlayLeft != null) {
            ivPlayLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Steps back 5000 ms from the last bar position and clamps at 0. For example,
                    // 3000 becomes 0 and 62000 becomes 57000.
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
        if (ivPlayRight != null) {
            ivPlayRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    playPosition += 5000;
                    // Clamped to the prepared duration. Before onPrepared the duration is 0, so
                    // this button moves the bar to 0.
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
     * 音频播放完成或者准备完成时监听接口回调
     */
    public interface CompletePlayListener {
        void completePlay();

        void pausePlay();

        void playing();

        void prepareCompled();
    }

    /**
     * Optional listener. Every call site checks it for null, so leaving it unset is allowed.
     */
    private CompletePlayListener completePlayListener;

    /**
     * 音频播放完成或者开始准备完成时进行的事件
     *
     * @param completePlayListener
     */
    public void setCompletePlayListener(
            CompletePlayListener completePlayListener) {
        this.completePlayListener = completePlayListener;
    }

    /**
     * 电话监听事件，在来电时停止背景动画音乐进行的回调方法、
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only the ringing state is handled. Playback is paused and is not resumed when
                // the call ends.
                case TelephonyManager.CALL_STATE_RINGING:// 来电
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();// 暂停的方法
                    }
                    ivPlayState.setImageResource(R.drawable.zanting2);
                    if (completePlayListener != null) {
                        completePlayListener.pausePlay();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public MusicPlay2(String musicFile, SeekBar sbProgress, TextView tvBigTime,
                      TextView tvSmallTime, ImageView iv_pause_play,
                      ImageView iv_play_left, ImageView iv_play_right,
                      Context context, boolean isCanPlay, boolean isClick) {
        this.musicFile = musicFile;
        this.sbProgress = sbProgress;
        sbProgress.setOnSeekBarChangeListener(this);
        this.txtStartTime = tvBigTime;
        this.txtEndTime = tvSmallTime;
        this.ivPlayState = iv_pause_play;
        this.ivPlayLeft = iv_play_left;
        this.ivPlayRight = iv_play_right;
        this.context = context;
        // isClick defers the thread and timer until the play icon is clicked, and also sets flag
        // so playback starts once preparation finishes.
        this.flag = isClick;
        // isCanPlay decides whether musicPrepare starts playback right after prepare.
        this.canPlay = isCanPlay;
        regisClickListener();
        mThread = new MyThread();
        if (!isClick) {
            mThread.start();
            // 计时器
            mTimer.schedule(mTimerTask, 0, 1000);
        }
        // 电话监听
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        MyPhoneListener listener = new MyPhoneListener();
        phoneListener = listener;
        mTelephonyMgr.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Needs the player to exist, so it must be called after MyThread has run and before onDestroy.
     * While looping is on, the player repeats and does not reach onCompletion.
     */
    public void setIsdanqu(boolean isdun) {
        if (isdun) {
            mediaPlayer.setLooping(true);
        } else {
            mediaPlayer.setLooping(false);
        }
    }

    public void startThis() {
        // Like setIsdanqu, this needs a created player, and it does not check prepareAll.
        mediaPlayer.start();
        ivPlayState.setImageResource(R.drawable.bofang2);
        if (completePlayListener != null) {
            completePlayListener.playing();
        }
    }
}
