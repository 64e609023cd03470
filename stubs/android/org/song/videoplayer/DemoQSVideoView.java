package org.song.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for QSVideoPlayer's DemoQSVideoView: plays a URL or file through the platform MediaPlayer
 * on a SurfaceView, with a plain bar (play/pause, title, full screen). Full screen moves the view
 * over the window's content; back or quitWindowFullscreen() puts it back. Reports each status and
 * window mode to the PlayListener, and EVENT_ERROR once per setUp when the video can't be played.
 */
public class DemoQSVideoView extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSE = 4,
            STATE_AUTO_COMPLETE = 5, STATE_ERROR = 6;
    public static final int MODE_WINDOW_NORMAL = 100, MODE_WINDOW_FULLSCREEN = 101;
    public static final int EVENT_ERROR = 16;

    /** How the library enters full screen; kept for callers, full screen here always fills the window. */
    public int enterFullMode;
    private final Button playButton;
    private final TextView title;
    private PlayListener listener;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private String url;
    private int state, mode = MODE_WINDOW_NORMAL, seek;
    private boolean prepared, errorReported;
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalParams;
    private int normalIndex;

    public DemoQSVideoView(Context context) {
        this(context, null);
    }

    public DemoQSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) pause();
                else play();
            }
        });
        bar.addView(playButton);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button full = new Button(context);
        full.setText("全屏");
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_WINDOW_FULLSCREEN) quitWindowFullscreen();
                else enterWindowFullscreen();
            }
        });
        bar.addView(full);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Only AndroidMedia (the platform MediaPlayer) exists here. */
    public void setDecodeMedia(Class<?> media) {
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    /** objects[0], when given, is the title. */
    public void setUp(String url, Object... objects) {
        release();
        this.url = url;
        errorReported = false;
        title.setText(objects.length > 0 ? String.valueOf(objects[0]) : "");
    }

    public void play() {
        if (player != null) {
            if (prepared) {
                player.start();
                setState(STATE_PLAYING);
            }
            return;
        }
        if (url == null) return;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        setState(STATE_PREPARING);
        try {
            player.setDataSource(url);
            if (holder != null) player.setDisplay(holder);
            player.prepareAsync();
        } catch (Exception e) {
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            setState(STATE_PAUSE);
        }
    }

    /** ms; kept until the video is prepared. */
    public void seekTo(int position) {
        seek = position;
        if (player != null && prepared) player.seekTo(position);
    }

    public int getPosition() {
        return player != null && prepared ? player.getCurrentPosition() : seek;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        seek = 0;
        setState(STATE_NORMAL);
    }

    private void enterWindowFullscreen() {
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        if (content == null || !(getParent() instanceof ViewGroup)) return;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_WINDOW_FULLSCREEN);
    }

    public void quitWindowFullscreen() {
        if (mode != MODE_WINDOW_FULLSCREEN) return;
        ((ViewGroup) getParent()).removeView(this);
        normalParent.addView(this, normalIndex, normalParams);
        setMode(MODE_WINDOW_NORMAL);
    }

    /** true when it left full screen (the back press is used up). */
    public boolean onBackPressed() {
        if (mode != MODE_WINDOW_FULLSCREEN) return false;
        quitWindowFullscreen();
        return true;
    }

    private void setState(int s) {
        state = s;
        playButton.setText(s == STATE_PLAYING ? "暂停" : "播放");
        if (listener != null) listener.onStatus(s);
    }

    private void setMode(int m) {
        mode = m;
        if (listener != null) listener.onMode(m);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (seek > 0) mp.seekTo(seek);
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_AUTO_COMPLETE);
    }

    /** The player is dropped, so a later play() tries the video again. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player != null) player.release();
        player = null;
        prepared = false;
        setState(STATE_ERROR);
        if (!errorReported && listener != null) {
            errorReported = true;
            listener.onEvent(EVENT_ERROR, what, extra);
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) player.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (player != null) player.setDisplay(null);
    }
}
