package org.song.videoplayer.media;

/** Stand-in for QSVideoPlayer's AndroidMedia decoder choice: the platform MediaPlayer, the only one DemoQSVideoView here has. */
public class AndroidMedia {
}
