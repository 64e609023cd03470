/*
 * Plays one video full-screen from the "video_path" intent extra and reports a browse record once
 * playback completes; when the server's flag is "0" it opens KeChengFinishActivity with the same
 * identifiers and closes itself. onCreate copies the intent extras into fields, links the video
 * view to its controller, registers this activity as the view callback and posts the step that
 * sets the video path. The completion listener is the only caller of updateBrowseRecords, whose
 * HTTP callback decides whether to move on. onScaleChange switches the layout between a 16:9 width
 * fitted to screen height and full width at cachedHeight.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.play.UniversalMediaController2;
import com.bm.play.UniversalVideoView2;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.BrowseRecordsResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;

import java.io.File;
import java.util.HashMap;

public class VideoPlayAc extends Activity implements UniversalVideoView2.VideoViewCallback2 {

    private static final String TAG = "MainActivity";
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    UniversalVideoView2 mVideoView;
    UniversalMediaController2 mMediaController;

    View mVideoLayout;

    /**
     * Height for the non-fullscreen layout: 9/16 of the screen width, computed in the posted
     * runnable (a 720 px wide screen gives 405). It stays 0 until that runnable runs.
     */
    private int cachedHeight;
    private boolean isFullscreen;

    /**
     * Only read by the log in onRestoreInstanceState; nothing in this class assigns it.
     */
    private int mSeekPosition;
    /**
     * Filled from media metadata by getVideoSize.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * All copied from intent extras in onCreate and possibly null. id, referenceId and fileType go
     * to the server, and every one is forwarded to the finish screen.
     */
    private String id;
    private String referenceId;
    private String fileType;
    private String commodityId;
    private String qsId;
    private String zyId;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_videoplay);
        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView2)findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController2)findViewById(R.id.media_controller);
        // The controller is attached before the layout step is posted and before this activity
        // becomes the callback.
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        mMediaController.setEnabled(false);
        mMediaController.setTouch(false);
        mVideoView.seekTo(0);
        // A missing or empty name shows a fixed label, but the title field below keeps the raw
        // extra, which may be null.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("video_name"))){
            mMediaController.setTitle(getIntent().getStringExtra("video_name"));
        }else{
            mMediaController.setTitle("视频");
        }
        id=getIntent().getStringExtra("id");
        referenceId=getIntent().getStringExtra("referenceId");
        fileType=getIntent().getStringExtra("fileType");
        commodityId=getIntent().getStringExtra("commodityId");
        qsId=getIntent().getStringExtra("qsId");
        zyId=getIntent().getStringExtra("zyId");
        title=getIntent().getStringExtra("video_name");
        mVideoView.setFullscreen(true);
        // Completion is the only event that triggers the browse-record request.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                updateBrowseRecords();

            }
        });


        mVideoView.start();
    }

    private void setVideoAreaSize() {
        // Posting defers the body to the UI thread's queue, so the path is set and the layout
        // adjusted after onCreate has returned.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                // With no path the activity finishes. finish() does not return early, so the
                // layout lines below still run.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("video_path"))) {
                mVideoView.setVideoPath(getIntent().getStringExtra("video_path"));
            } else {
                finish();
            }
                //获取view的布局参数
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                // Only the width is changed here; the height from the layout file stays, and
                // cachedHeight is kept for onScaleChange.
                videoLayoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
                cachedHeight = (int) (App.getInstance().getScreenWidth()*9f/16f);
                mVideoLayout.setLayoutParams(videoLayoutParams);
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * userId and childId are sent only when a user or child is loaded. id, referenceId and
     * fileType go as the intent gave them, possibly null. The completion listener calls this.
     */
    private void updateBrowseRecords() {
        // HashMap accepts null values, so a missing id, referenceId or fileType is still put in as
        // a key with a null value.
        HashMap<String, String> params = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("id", id);
        params.put("referenceId", referenceId);
        params.put("fileType", fileType);

        // The reply arrives through ServiceCallback: done with the parsed result, or error with a
        // message.
        AsyncHttpHelp.httpGet(VideoPlayAc.this, "https://www.videoapp.example/app/englishTeaching/updateBrowseRecords.do", params, new ServiceCallback<CommonResult<BrowseRecordsResult>>() {

            @Override
            public void done(int i, CommonResult<BrowseRecordsResult> commonResult) {
                // Any non-null result stops playback, whatever the flag. Only flag "0" moves on to
                // the finish screen.
                if (commonResult != null) {
                    mVideoView.stopPlayback();
                    if(commonResult.data.getFlag().equals("0")){
                        // The video id goes out under the key "aavId", and the path is read again
                        // from this activity's intent.
                        Intent intent = new Intent(VideoPlayAc.this, KeChengFinishActivity.class);
                        intent.putExtra("commodityId", commodityId);
                        intent.putExtra("zyId", zyId);
                        intent.putExtra("qsId", qsId);
                        intent.putExtra("aavId", id);
                        intent.putExtra("title", title);
                        intent.putExtra("video_path", getIntent().getStringExtra("video_path"));
                        intent.putExtra("fileType", fileType);
                        intent.putExtra("referenceId", referenceId);
                        startActivity(intent);
                        // Finishing removes the player from the back stack, so leaving the finish
                        // screen does not return to it.
                        finish();
                    }

                }
            }

            // A failed request shows a toast, and playback is left as it was.
            @Override
            public void error(String e) {
                Toast.makeText(VideoPlayAc.this, e, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only logs; no position is read from the bundle or applied to the player.
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only logs the current position; nothing is added to outState beyond what super stores.
        Log.d(TAG, "onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
    }
    /**
     * An existing local file is opened by path; anything else is passed with an empty header map,
     * as for a network URI. The height and width metadata strings are parsed into the fields. Any
     * exception shows a toast, blocks the calling thread for 1.5 s and then finishes the activity.
     */
    protected void getVideoSize(String fileName) throws InterruptedException {
        MediaMetadataRetriever media_metadata_retriever = new MediaMetadataRetriever();
        try {
            if (new File(fileName).exists()) {
                media_metadata_retriever.setDataSource(fileName);
            } else {
                media_metadata_retriever.setDataSource(fileName,new HashMap());
            }
            String height = media_metadata_retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = media_metadata_retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            videoHeight = Integer.parseInt(height);
            videoWidth = Integer.parseInt(width);
            media_metadata_retriever.release();
        } catch (Exception ex) {
            Toast.makeText(this,"无效资源",Toast.LENGTH_LONG).show();
            Thread.sleep(1500);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause ");
        // Pauses only while playing, so a stopped or finished video is left alone.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            //重头播放
            mVideoView.seekTo(0);
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
    }

    //视频开始事件
    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onStart UniversalVideoView callback");
    }

    //视频暂停事件
    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        Log.d(TAG, "onPause UniversalVideoView callback");
    }

    //视频切换事件
    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Stored, but nothing else in this class reads it.
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Width is the screen height scaled to 16:9; a 1080 px tall screen gives 1920.
            layoutParams.width = (int)(App.getInstance().getScreenHeight()*(16.0/9.0));
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Restores the height computed in the posted runnable; before that runs it is still 0.
            layoutParams.height = cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
