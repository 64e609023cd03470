/*
 * Detail screen for one story-game entry, built entirely from intent extras: title, HTML content,
 * picture URL, start and end times, id and a share flag. onCreate reads the extras first, then
 * initView sets up the WebView and picture, setData fills in the time range and content, and
 * regisListener hooks up the two buttons. The right button only shows when isShare is "1"; tapping
 * it asks the server for a share URL and opens the share dialog with it. The left button closes
 * the screen.
 */
package com.bm.szs.StoryGame;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bm.util.ShareUtil;
import com.bm.util.Util;
import com.bumptech.glide.Glide;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.util.HashMap;

/**
 * 剧情通关详情
 */
public class StoryGameDetail extends BaseActivity implements View.OnClickListener {

    private ImageButton ib_left, ib_right;
    private WebView webView;
    /**
     * isShare must be read before initView, which uses it to show or hide the share button.
     */
    private String storyGameContent, storyGamePic, isShare, id, storyGameTitle;//内容，图片地址， 是否分享
    private String storyGameStartTime, storyGameEndTime;//开始，结束时间
    private ImageView iv_pic;
    private TextView tv_time;
    private Context context;

    /**
     * Keeps only the date part before the first space and splits it on "-" into year, month and
     * day, joined with the Chinese year, month and day characters. A value with fewer than three
     * "-" parts throws ArrayIndexOutOfBoundsException, and null throws NullPointerException.
     */
    private String fortmatTime(String time) {
        String start = time.split(" ")[0];
        String year = start.split("-")[0];
        String month = start.split("-")[1];
        String day = start.split("-")[2];
        return year + "年" + month + "月" + day + "日";
    }

    private void initView() {
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        if ("1".equals(isShare))
            ib_right.setVisibility(View.VISIBLE);
        else
            ib_right.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled so the content loaded in setData can run scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webView.getSettings().setMixedContentMode(0);    // 兼容https 加载http资源
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false); //水平不显示滚动条
        webView.setHorizontalScrollbarOverlay(false);
        tv_time = findTextViewById(R.id.tv_time);
        iv_pic = findImageViewById(R.id.iv_pic);
        // On pads the picture height is set to 400 dp, e.g. 800 pixels at density 2.0. That number
        // is assigned to a pixel height.
        if (App.getInstance().getIsPad()) {
            // This cast works only while iv_pic's parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_pic.getLayoutParams();
            layoutParams.height = (int) (400 * getResources().getDisplayMetrics().density + 0.5f);
            iv_pic.setLayoutParams(layoutParams);
        }
        // Glide shows pic_story_game_detail if the image fails to load.
        Glide.with(this).load(storyGamePic)
                .error(R.drawable.pic_story_game_detail)
                .crossFade().into(iv_pic);
    }

    /**
     * Converts pixels to dp, rounding to nearest: 800 px at density 2.0 gives 400 + 0.5, truncated
     * to 400.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private void regisListener() {
        ib_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
    }

    private void setData() {
        // Both start and end times must hold a date in the form fortmatTime expects, or this
        // throws.
        String time = fortmatTime(storyGameStartTime) + " 至 " + fortmatTime(storyGameEndTime);
        tv_time.setText(time);
        Util.initViewWebData(webView, storyGameContent);
        // After the page finishes, the WebView is measured again with no size limit so its size
        // follows the loaded content.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 重新测量
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // 重新测量
                webView.measure(w, h);
            }
        });
    }

    /**
     * Share URL returned by the last getUrl call.
     */
    private String url;

    /**
     * Shows a progress dialog, asks the share endpoint for the page of this entry with type
     * activityOnline, then opens the share dialog with the returned URL and the imgUrl extra.
     */
    public void getUrl() {
        showProgressDialog();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        param.put("type", "activityOnline");
        AsyncHttpHelp.httpGet(this, "https://www.kidsapp.example/app/share/getShareHtml.do", param, new ServiceCallback<StringResult>() {
            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }

            @Override
            public void done(int cmd, StringResult result) {
                hideProgressDialog();
                // A null result just closes the dialog and no share is shown.
                if (result != null) {
                    url = result.data;
                    ShareUtil.showShare(context, storyGameTitle, url,
                            getIntent().getStringExtra("imgUrl"), SZSUtil.SHARE_CONTENT, "1", id);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game_detail);
        storyGameContent = getIntent().getStringExtra("storyGameContent");
        storyGameStartTime = getIntent().getStringExtra("storyGameStartTime");
        storyGameEndTime = getIntent().getStringExtra("storyGameEndTime");
        storyGamePic = getIntent().getStringExtra("storyGamePic");
        storyGameTitle = getIntent().getStringExtra("storyGameTitle");
        id = getIntent().getStringExtra("id");
        isShare = getIntent().getStringExtra("isShare");
        // context is set before initView because the share callback in getUrl uses it.
        context = this;
        initView();
        setData();
        regisListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_right:
                getUrl();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and its field cleared before super.onDestroy.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
