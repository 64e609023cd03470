/*
 * Shows an "about" page whose HTML text, picture and optional media come from one of two backend
 * endpoints chosen by the "type" extra. "persimmonTree" uses the default endpoint and a fixed
 * title, while "kindergarten" sends the schoolId extra to the school-detail endpoint and uses
 * schoolName as the title. getBackInfo keeps the response in info and, when enough fields are
 * present, setData fills the WebView and image and sets strPlayUrl. Depending on fileType, tapping
 * the media frame either starts a Player through MyTask and then toggles pause, or hands the file
 * to SZSUtil.playVoice2. A phone-state listener and the lifecycle methods pause, resume and
 * release the Player.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.entity.AboutEntity;
import com.bm.shizishu.R;
import com.bm.util.CircularProgressBar;
import com.bm.util.Player;
import com.bm.util.RecordButtonUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 关于我们
 *
 */
public class AboutPersimmonTreeAc extends BaseActivity implements View.OnClickListener, RecordButtonUtil.OnPlayListener {
    private Context context;
    private WebView webview;

    RecordButtonUtil buttonUtil;
    private ImageView iv,img_video;
    private Player player;
    /**
     * True until MyTask has started a Player, and onClick uses it to choose between building a new
     * Player and toggling the existing one. The Player's stopPlay callback and onDestroy set it
     * back to true.
     */
    public boolean isFirst = true;
    private boolean isPlay = false;
    private CircularProgressBar skbProgress;
    private FrameLayout fl_video;

    String strType = "";
    String strPlayUrl="";
    String schoolId;
    String schoolName;
    private AboutEntity info;
    /**
     * Registered with TelephonyManager by MyTask and unregistered in onDestroy; at most one is
     * registered at a time because MyTask removes the old one first.
     */
    private MyPhoneListener phoneListener;
    /**
     * Set in onPause when a playing video was paused there, so onResume knows to start it again.
     */
    private boolean resumeVideo = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_aboutl_kindergarten);
		context = this;
		initView();
	}

    public void initView()
    {
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);

        strType = getIntent().getStringExtra("type");
        iv = findImageViewById(R.id.iv);
        img_video = findImageViewById(R.id.img_video);
        fl_video = (FrameLayout) findViewById(R.id.fl_video);
        fl_video.setOnClickListener(this);

        skbProgress = (CircularProgressBar) findViewById(R.id.skbProgress);

        if(strType.equals("persimmonTree"))
        {
            setTitleName("关于柿子树");
        }
        else if(strType.equals("kindergarten"))
        {
            schoolId = getIntent().getStringExtra("schoolId");
            schoolName = getIntent().getStringExtra("schoolName");
            setTitleName(schoolName);
        }
        getBackInfo();
    }

    /**
     * Called once from initView; the progress dialog shown here is hidden in both the error and
     * done callbacks.
     */
    private void getBackInfo() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        String url = "https://www.app-backend.example/app/member/getPersimmon.do";

        if(strType.equals("kindergarten"))
        {
            map.put("schoolId", schoolId);
            url ="https://www.app-backend.example/app/member/getSchoolDetail.do";
        }

        AsyncHttpHelp.httpGet(context, url, map,
                new ServiceCallback<CommonResult<AboutEntity>>() {
                    public void error(String message) {
                        hideProgressDialog();
                        dialogToast(message);
                    }

                    @Override
                    public void done(int code,
                                     CommonResult<AboutEntity> result) {
                        hideProgressDialog();

                        if (result.data != null) {
                            info = result.data;
                            // A school page is drawn only when it has detail text, a picture or
                            // file, and a file type, while a persimmonTree page needs only a
                            // picture. Otherwise info is kept but the view stays empty and
                            // strPlayUrl stays empty, so taps on the media frame do nothing.
                            if(!TextUtils.isEmpty(result.data.schoolDetail)&&(!TextUtils.isEmpty(result.data.image)||!TextUtils.isEmpty(result.data.file)) && !TextUtils.isEmpty(result.data.fileType))
                            {
                                setData();
                            }
                            else if(strType.equals("persimmonTree")&&!TextUtils.isEmpty(result.data.image))
                            {
                                setData();
                            }
                        }
                    }
                });
    }

    private void setData() {
        webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("");
        // Detail text wins over content: a school entry with both shows schoolDetail, and an entry
        // without schoolDetail shows content.
        if(!TextUtils.isEmpty(info.schoolDetail))
            webview.loadDataWithBaseURL(null, info.schoolDetail, "text/html", "utf-8", null);
        else
            webview.loadDataWithBaseURL(null, info.content, "text/html", "utf-8", null);
        if (!TextUtils.isEmpty(info.image))
            ImageLoader.getInstance().displayImage(info.image, iv,
                    App.getInstance().getListViewDisplayImageOptions());

        // Clearing the URL when no file is present makes onClick return early for a page without
        // media.
        if (!TextUtils.isEmpty(info.file)) {
            strPlayUrl = info.file;
        }
        else
            strPlayUrl="";

        // Type 1 hides the play icon and type 2 shows it; any other value, including 3, leaves its
        // visibility as the layout set it.
        if (!TextUtils.isEmpty(info.fileType)) {
            if ("1".equals(info.fileType))
            {
                img_video.setVisibility(View.INVISIBLE);
            }
            else if ("2".equals(info.fileType))
            {
                img_video.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fl_video:
                // strPlayUrl is only non-empty after setData ran, so returning here also keeps the
                // code below from reading a null info.
                if(TextUtils.isEmpty(strPlayUrl))
                    return;

                // Type 3 plays inside this page: the first tap builds and starts a Player in the
                // background, and later taps toggle pause. A true result from pause() means
                // playback is now paused.
                if("3".equals(info.fileType))
                {
                    if(isFirst)
                    {
                        MyTask myTask = new MyTask();
                        myTask.execute();
                    }
                    else
                    {
                        if (player.pause()) {
                            img_video.setBackgroundResource(R.drawable.icon_video);
                            isPlay=false;
                        } else {
                            img_video.setBackgroundResource(R.drawable.ic_video_play);
                            isPlay=true;
                        }
                    }
                }
                else if("2".equals(info.fileType))
                {
                    // Type 2 plays through SZSUtil.playVoice2 instead, passing the loaded entry's
                    // school name (through getNullData), id and specificForm.
                    SZSUtil.playVoice2(strPlayUrl,context,getNullData(info.schoolName),info.id,info.specificForm);
                }
                break;
        }
    }


    /**
     * onPreExecute runs on the UI thread to build the Player and phone listener, doInBackground
     * calls play() off that thread, and onPostExecute marks playback as started.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            player = new Player(strPlayUrl, skbProgress,
                    AboutPersimmonTreeAc.this);
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Drops the listener from an earlier run before registering a new one, so only one
            // listener receives call-state events.
            if (phoneListener != null)
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = new MyPhoneListener();
            telephonyManager.listen(phoneListener,
                    PhoneStateListener.LISTEN_CALL_STATE);

            // When playback ends by itself, isFirst returns to true so the next tap builds a fresh
            // Player rather than toggling a stopped one.
            player.setListener(new Player.OnListener() {

                @Override
                public void stopPlay() {
                    isFirst = true;
                    img_video.setBackgroundResource(R.drawable.icon_video);
                }
            });
        }

        @Override
        protected String doInBackground(String... arg0) {
            player.play();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            img_video.setBackgroundResource(R.drawable.ic_video_play);
            // From here on, taps on the frame toggle pause instead of starting another task.
            isFirst = false;
            hideProgressDialog();
            super.onPostExecute(result);
        }

    }

    /**
     * 电话监听
     *
     */
    private final class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // player is set here because the listener is registered only after MyTask builds the
            // Player. Ringing calls callIsComing and a return to idle calls callIsDown, while an
            // answered call (OFFHOOK) changes nothing.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    player.callIsComing();
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    player.callIsDown();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops RecordButtonUtil playback, releases the Player if one was built, and unregisters
        // the phone listener so no call events reach a destroyed page.
        buttonUtil.stopPlay();
        if(player!=null)
            player.detory();
        if (phoneListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
        isFirst = true;
    }

    @Override
    protected void onPause() {
        // Leaving the page pauses the player, resets the icon and stops buttonUtil playback.
        // isFirst is left as it is; onResume starts a video paused here again.
        // pause() starts a paused player, so that one is paused again at once.
        if (player != null && !isFirst && !(resumeVideo = player.pause()))
            player.pause();
        img_video.setBackgroundResource(R.drawable.icon_video);
        isPlay = false;
        buttonUtil.stopPlay();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before use so a second onResume does not toggle the Player again.
        // player is non-null here because onPause sets the flag only after checking it.
        if (resumeVideo) {
            resumeVideo = false;
            // A false result from pause() means the Player is now playing, so the playing icon is
            // put back.
            if (!player.pause())
                img_video.setBackgroundResource(R.drawable.ic_video_play);
        }
    }

    @Override
    public void starPlay() {
        img_video.setBackgroundResource(R.drawable.ic_video_play);
        isPlay = true;
        hideProgressDialog();
    }

    @Override
    public void stopPlay() {
        // Callback from RecordButtonUtil when its playback ends; it restores the idle icon.
        img_video.setBackgroundResource(R.drawable.icon_video);
        isPlay = false;
    }
}
