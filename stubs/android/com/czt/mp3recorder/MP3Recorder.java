package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for MP3Recorder (com.czt.mp3recorder). Real MP3 encoding needs the native LAME library,
 * which can't be had here, so this records the microphone with AudioRecord (44.1 kHz, mono, 16 bit)
 * and writes it as a WAV file (PCM with a RIFF header) under the name it is given: MediaPlayer plays
 * it by its content. The header is brought up to date after each block, so the file is whole at
 * any pause. With no usable microphone the error handler gets message 22.
 */
public class MP3Recorder {
    public static final int ERROR_TYPE = 22;
    private static final int RATE = 44100;

    private final File file;
    private Handler errorHandler;
    private volatile boolean recording;
    private boolean pause;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void setErrorHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void start() throws IOException {
        if (recording) return;
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audio;
        try {
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        } catch (RuntimeException e) {
            error();
            return;
        }
        if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
            audio.release();
            error();
            return;
        }
        final RandomAccessFile out = new RandomAccessFile(file, "rw");
        out.setLength(0);
        header(out, 0);
        recording = true;
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[size];
                int len = 0;
                long read = 0, t0 = System.nanoTime();
                try {
                    audio.startRecording();
                    while (recording) {
                        int n = audio.read(buf, 0, buf.length);
                        // keeps pace with real time where read does not block (a host without a device)
                        long ahead = (read += Math.max(n, 0)) * 1000 / (RATE * 2) - (System.nanoTime() - t0) / 1000000;
                        if (ahead > 0) Thread.sleep(ahead);
                        if (n < 0) {
                            recording = false;
                            error();
                        } else if (n > 0) {
                            synchronized (MP3Recorder.this) {
                                if (!pause) {
                                    out.seek(44 + len);
                                    out.write(buf, 0, n);
                                    len += n;
                                    header(out, len);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    recording = false;
                    error();
                } finally {
                    audio.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }.start();
    }

    private void error() {
        if (errorHandler != null) errorHandler.sendEmptyMessage(ERROR_TYPE);
    }

    private static void header(RandomAccessFile out, int len) throws IOException {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        int32(h, 4, 36 + len);
        put(h, 8, "WAVEfmt ");
        int32(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        int32(h, 24, RATE);
        int32(h, 28, RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        int32(h, 40, len);
        out.seek(0);
        out.write(h);
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) h[at + i] = (byte) s.charAt(i);
    }

    private static void int32(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) h[at + i] = (byte) (v >> (8 * i));
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /** While paused the microphone is still read but nothing is written. */
    public synchronized void setPause(boolean pause) {
        this.pause = pause;
    }

    public synchronized boolean isPause() {
        return pause;
    }
}
