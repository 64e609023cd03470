/*
 * Probes whether the microphone can really record by starting an 8000 Hz mono 16-bit capture and
 * reading one block of audio.
 */
package com.bm.szs.listenstory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 录音权限判断
 */

public class RecordPanDuan {

    /**
     * Returns false when the recorder cannot be built or started, is not in the recording state,
     * or reads nothing. The 640-byte block is 320 samples, or 40 ms of audio. The recorder is
     * released on every path.
     */
    private static boolean hasRecordPermission() {
        int minBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        byte[] point = new byte[640];
        int readSize = 0;
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }
        readSize = audioRecord.read(point, 0, point.length);
        if (readSize <= 0) {
            audioRecord.stop();
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
