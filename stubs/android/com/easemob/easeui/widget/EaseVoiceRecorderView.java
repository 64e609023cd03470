package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * Stand-in for easeui's EaseVoiceRecorderView: while the speak button is held it records the
 * microphone (MediaRecorder, AMR) into the chat voice folder and shows "松开发送"; on release a
 * recording of at least one second is handed to the callback with its length in seconds.
 */
public class EaseVoiceRecorderView extends TextView {
    public interface EaseVoiceRecorderCallback {
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }

    private MediaRecorder recorder;
    private File file;
    private long start;

    public EaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xAA000000);
        setTextColor(Color.WHITE);
        setText("松开发送");
        setVisibility(INVISIBLE);
    }

    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                file = new File(PathUtil.getInstance().getVoicePath(), System.currentTimeMillis() + ".amr");
                recorder = new MediaRecorder();
                try {
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    recorder.setOutputFile(file.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    start = System.currentTimeMillis();
                    setVisibility(VISIBLE);
                } catch (Exception e) {
                    recorder.release();
                    recorder = null;
                }
                return true;
            // Sliding up does not cancel here, unlike easeui. Only a system cancel, a failed stop
            // or a recording under one second drops the file, and no notice is shown.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recorder == null) return true;
                setVisibility(INVISIBLE);
                int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
                boolean ok = true;
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    ok = false;
                }
                recorder.release();
                recorder = null;
                if (ok && seconds >= 1 && event.getAction() == MotionEvent.ACTION_UP)
                    callback.onVoiceRecordComplete(file.getAbsolutePath(), seconds);
                else file.delete();
                return true;
            default:
                return true;
        }
    }
}
