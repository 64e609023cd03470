package org.song.videoplayer;

/** Stand-in for QSVideoPlayer's listener: status and window-mode changes and events (see DemoQSVideoView). */
public interface PlayListener {
    void onStatus(int status);

    void onMode(int mode);

    void onEvent(int what, Integer... extra);
}
