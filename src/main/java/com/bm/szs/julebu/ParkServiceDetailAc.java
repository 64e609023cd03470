/*
 * Shows the detail page for one item fetched by the "id" intent extra, where the "pageType" extra
 * picks which of two detail requests runs, which controls are visible and which collectType ("4"
 * or "5") is sent with collect requests. A successful response is stored in curriculm, rendered by
 * setData, and its docNameList is appended to list, which the attachment adapter displays. Taps
 * then branch from the loaded curriculm: video playback through Player started in MyTask, audio
 * through SZSUtil, collect toggling through HttpUtils with results posted back to handler, and
 * downloads through DownloadService, whose finish broadcast mReceiver reports. onCreate must set
 * context before initView, because the adapter and requests use it.
 */
package com.bm.szs.julebu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.AttachmentAdapter;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.bm.util.CircularProgressBar;
import com.bm.util.HttpUtils;
import com.bm.util.Player;
import com.bm.util.RecordButtonUtil;
import com.bm.util.Util;
import com.bm.util.download.Constant;
import com.bm.util.download.DownloadService;
import com.bm.util.download.FileInfo;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.widget.FuListView;
import com.lib.widget.RoundImageViewFive;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParkServiceDetailAc extends BaseActivity implements AttachmentAdapter.OnSeckillClick, View.OnClickListener, RecordButtonUtil.OnPlayListener {
    private AttachmentAdapter adapter;
    RecordButtonUtil buttonUtil;
    private Context context;
    PersimmonTreeExclusive curriculm;
    private FrameLayout fl_video;
    private ImageView img_bg;
    private ImageView img_collect;
    private ImageView img_down;
    private RoundImageViewFive img_pic;
    private ImageView img_video;
    private LinearLayout ll_fj;
    private LinearLayout ll_wordfj;
    private FuListView lv_attachment;
    private Player player;
    private MyPhoneListener phoneListener;
    private CircularProgressBar skbProgress;
    private TextView tv_con;
    private TextView tv_down;
    private TextView tv_send;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_type;
    private WebView webview_f;
    private List<PersimmonTreeExclusive> list = new ArrayList<>();
    String strTag = "";
    String strTeachingName = "";
    private boolean collect = false;
    String collectType = "";
    private boolean isFirst = true;
    private boolean isPlay = false;
    private boolean resumeVideo = false;
    /**
     * Receives the results of the collect requests in onClick: add-collection is given codes 1 and
     * 2, cancel-collection codes 3 and 4. Codes 2 and 4 set the collected state and icon; codes 1
     * and 3 show msg.obj as text, so those messages must carry a non-null obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.dialogToast(msg.obj.toString());
                    break;
                case 2:
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.collect = true;
                    ParkServiceDetailAc.this.img_collect.setImageResource(R.drawable.icon_collect);
                    break;
                case 3:
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.dialogToast(msg.obj.toString());
                    break;
                case 4:
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.img_collect.setImageResource(R.drawable.icon_collect_off);
                    ParkServiceDetailAc.this.collect = false;
                    break;
            }
        }
    };
    /**
     * Registered in initView for both ACTION_FINISH and ACTION_UPDATE, but only ACTION_FINISH is
     * acted on. It asks the media scanner to index the finished file, then shows a toast with the
     * folder, which is keyed by the logged-in user's id.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FINISH".equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted external
                // storage, the app-private folder path is reported instead of
                // Constant.DOWNLAOD_PATH.
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    ParkServiceDetailAc.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File("/data/data/com.bm.szs/" + App.getInstance().getLoginUser().userId + "/" + fileInfo.getFileName()))));
                    Toast.makeText(ParkServiceDetailAc.this.getApplicationContext(), fileInfo.getFileName() + "下载完成在/data/data/com.bm.szs/" + App.getInstance().getLoginUser().userId + "/", Toast.LENGTH_SHORT).show();
                    return;
                }
                ParkServiceDetailAc.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(Constant.DOWNLAOD_PATH + "/" + App.getInstance().getLoginUser().userId + "/" + fileInfo.getFileName()))));
                Toast.makeText(ParkServiceDetailAc.this.getApplicationContext(), fileInfo.getFileName() + "下载完成在" + Constant.DOWNLAOD_PATH + "/" + App.getInstance().getLoginUser().userId + "/", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Starts a background download via DownloadService, or shows a toast when the name or URL is
     * empty; the name is checked first, so an item with neither gets only the name message.
     */
    private void getDownloadFile(String strName, String strPath) {
        if (TextUtils.isEmpty(strName)) {
            dialogToast("资源名为空！");
            return;
        }
        if (!TextUtils.isEmpty(strPath)) {
            dialogToast("资源已开始下载！");
            Intent intent = new Intent(this.context, DownloadService.class);
            // random id for the download task
            FileInfo fileInfo = new FileInfo(strName, (int) ((Math.random() * 100000.0d) + 1.0d), strPath, 0, 0);
            intent.putExtra("fileInfo", fileInfo);
            intent.setAction("ACTION_START");
            startService(intent);
            return;
        }
        dialogToast("资源下载地址为空！");
    }

    /**
     * Requests the principal-window detail. The attachment list is cleared before the login check,
     * so with no logged-in user the list is emptied but the adapter is not notified and no request
     * is sent.
     */
    public void getPrinceiPalnDetail() {
        this.list.clear();
        if (App.getInstance().getLoginUser() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(this.context, "https://www.school-app.example/app/principalWindow/getPrincipalDetail.do", map, new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String strError) {
                ParkServiceDetailAc.this.hideProgressDialog();
                ParkServiceDetailAc.this.dialogToast(strError);
                // Leaves the page in its no-data state, the same state onCreate sets before any
                // response arrives.
                ParkServiceDetailAc.this.isHaveData(false);
            }

            @Override
            public void done(int requestCode, CommonResult<PersimmonTreeExclusive> xResult) {
                ParkServiceDetailAc.this.hideProgressDialog();
                if (xResult.data != null) {
                    // Attachments are appended only after setData, so the header views are filled
                    // before the list grows; notifyDataSetChanged runs even when docNameList is
                    // empty.
                    ParkServiceDetailAc.this.curriculm = null;
                    ParkServiceDetailAc.this.curriculm = xResult.data;
                    ParkServiceDetailAc.this.setData();
                    if (xResult.data.docNameList.size() > 0) {
                        ParkServiceDetailAc.this.list.addAll(xResult.data.docNameList);
                    }
                    ParkServiceDetailAc.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends every attachment in list to the user's mailbox as one JSON string parameter; with no
     * attachments it shows a toast and sends nothing.
     */
    public void getSendEmail() {
        if (this.list.size() > 0) {
            // build a JSON array of the attachments
            String strList = "[";
            for (int i = 0; i < this.list.size(); i++) {
                // Values are inserted as-is between quotes, with a comma after every entry.
                strList = strList + "{\"fileName\":\"" + this.list.get(i).fileName + "\",\"filePath\":\"" + this.list.get(i).filePath + "\"},";
            }
            // Drops the last comma and closes the array: two entries give "[{...},{...},]" before
            // and "[{...},{...}]" after.
            String strList2 = strList.substring(0, strList.length() - 1) + "]";
            HashMap<String, String> map = new HashMap<>();
            map.put("docNameList", strList2);
            map.put("userId", App.getInstance().getLoginUser().userId);
            showProgressDialog();
            AsyncHttpHelp.httpGet(this.context, "https://www.school-app.example/app/member/sendEmalAttachment.do", map, new ServiceCallback<StringResult>() {
                @Override
                public void error(String strError) {
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.dialogToast(strError);
                }

                @Override
                public void done(int requestCode, StringResult xResult) {
                    ParkServiceDetailAc.this.hideProgressDialog();
                    ParkServiceDetailAc.this.dialogToast("成功发送至邮箱,请注意查收");
                }
            });
            return;
        }
        dialogToast("暂无附件内容，无法发送至邮箱");
    }

    /**
     * Requests the teaching-share detail with the same parameters as getPrinceiPalnDetail. Unlike
     * that method it does not clear list first, so attachments are appended to whatever list
     * already holds.
     */
    public void getTeachingSahreDetail() {
        if (App.getInstance().getLoginUser() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(this.context, "https://www.school-app.example/app/teachingShare/getShareDetail.do", map, new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String strError) {
                ParkServiceDetailAc.this.hideProgressDialog();
                ParkServiceDetailAc.this.dialogToast(strError);
                ParkServiceDetailAc.this.isHaveData(false);
            }

            @Override
            public void done(int requestCode, CommonResult<PersimmonTreeExclusive> xResult) {
                ParkServiceDetailAc.this.hideProgressDialog();
                if (xResult.data != null) {
                    ParkServiceDetailAc.this.curriculm = xResult.data;
                    ParkServiceDetailAc.this.setData();
                    if (xResult.data.docNameList.size() > 0) {
                        ParkServiceDetailAc.this.list.addAll(xResult.data.docNameList);
                    }
                    ParkServiceDetailAc.this.adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds views, registers mReceiver (unregistered in onDestroy) and picks the request and
     * collectType from pageType. strTag is compared with equals, so the "pageType" extra must be
     * present.
     */
    public void initView() {
        this.skbProgress = (CircularProgressBar) findViewById(R.id.skbProgress);
        this.buttonUtil = new RecordButtonUtil();
        this.buttonUtil.setListener(this);
        this.webview_f = (WebView) findViewById(R.id.webview_f);
        this.webview_f.setBackgroundColor(Color.TRANSPARENT);
        this.webview_f.getBackground().setAlpha(0);
        this.ll_fj = findLinearLayoutById(R.id.ll_fj);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FINISH");
        filter.addAction("ACTION_UPDATE");
        registerReceiver(this.mReceiver, filter);
        this.strTag = getIntent().getStringExtra("pageType");
        this.fl_video = (FrameLayout) findViewById(R.id.fl_video);
        this.fl_video.setOnClickListener(this);
        this.tv_send = findTextViewById(R.id.tv_send);
        this.tv_send.setOnClickListener(this);
        this.tv_con = findTextViewById(R.id.tv_con);
        this.tv_time = findTextViewById(R.id.tv_time);
        this.img_collect = findImageViewById(R.id.img_collect);
        this.img_down = findImageViewById(R.id.img_down);
        this.img_video = findImageViewById(R.id.img_video);
        this.img_bg = findImageViewById(R.id.img_bg);
        this.tv_title = findTextViewById(R.id.tv_title);
        this.tv_type = findTextViewById(R.id.tv_type);
        this.ll_wordfj = findLinearLayoutById(R.id.ll_wordfj);
        this.tv_down = findTextViewById(R.id.tv_down);
        this.lv_attachment = (FuListView) findViewById(R.id.lv_attachment);
        // The adapter holds the same list instance that the detail requests fill, which is why
        // they only clear and add to it and never replace it.
        this.adapter = new AttachmentAdapter(this.context, this.list);
        this.lv_attachment.setAdapter(this.adapter);
        this.adapter.setOnSeckillClick(this);
        this.img_collect.setOnClickListener(this);
        this.img_down.setOnClickListener(this);
        this.img_pic = (RoundImageViewFive) findViewById(R.id.img_pic);
        // Controls a branch does not touch keep their layout defaults.
        if (this.strTag.equals(com.bm.im.tool.Constant.GARDENINFORMATION)) {
            getPrinceiPalnDetail();
            this.collectType = "5";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.CURRICULUMAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.VISIBLE);
            getTeachingSahreDetail();
            this.collectType = "4";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.SERVICEPLANAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.GONE);
            this.img_collect.setVisibility(View.VISIBLE);
            this.ll_fj.setVisibility(View.VISIBLE);
            this.ll_wordfj.setVisibility(View.VISIBLE);
            this.img_pic.setVisibility(View.VISIBLE);
            getPrinceiPalnDetail();
            this.collectType = "5";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.MONTHLYPLANAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.GONE);
            this.img_collect.setVisibility(View.VISIBLE);
            this.ll_fj.setVisibility(View.VISIBLE);
            this.ll_wordfj.setVisibility(View.VISIBLE);
            this.img_pic.setVisibility(View.VISIBLE);
            getPrinceiPalnDetail();
            this.collectType = "5";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.WEEKPLANAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.GONE);
            this.img_collect.setVisibility(View.VISIBLE);
            this.ll_fj.setVisibility(View.VISIBLE);
            this.ll_wordfj.setVisibility(View.VISIBLE);
            this.img_pic.setVisibility(View.VISIBLE);
            getPrinceiPalnDetail();
            this.collectType = "5";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.PARENTSPLANAC)) {
            // Same as the three plan cases above, except that img_pic is left at its layout
            // default.
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.GONE);
            this.img_collect.setVisibility(View.VISIBLE);
            this.ll_fj.setVisibility(View.VISIBLE);
            this.ll_wordfj.setVisibility(View.VISIBLE);
            getPrinceiPalnDetail();
            this.collectType = "5";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.ACTIVITYRECOMMENDATIONAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.VISIBLE);
            getTeachingSahreDetail();
            this.collectType = "4";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.CHARACTERISTICEDUCATIONAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.VISIBLE);
            this.img_collect.setVisibility(View.VISIBLE);
            getTeachingSahreDetail();
            this.collectType = "4";
        } else if (this.strTag.equals(com.bm.im.tool.Constant.GAMEAC)) {
            this.img_down.setVisibility(View.GONE);
            this.tv_send.setVisibility(View.VISIBLE);
            this.img_collect.setVisibility(View.VISIBLE);
            getTeachingSahreDetail();
            this.collectType = "4";
        } else if (this.strTag.equals("MyCollectionAc")) {
            this.collectType = getIntent().getStringExtra("collectType");
            String strShareType = getIntent().getStringExtra("shareType");
            if (this.collectType.equals("4")) {
                getTeachingSahreDetail();
                if (!"3".equals(strShareType) && !"4".equals(strShareType)) {
                    this.tv_send.setVisibility(View.GONE);
                } else {
                    this.tv_send.setVisibility(View.VISIBLE);
                }
            } else if (this.collectType.equals("5")) {
                this.ll_wordfj.setVisibility(View.VISIBLE);
                getPrinceiPalnDetail();
                this.img_down.setVisibility(View.GONE);
                this.tv_send.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every branch reads curriculm, so taps before a detail response arrives operate on a null
     * item.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_video:
                if (this.curriculm.file.length() == 0) {
                    dialogToast("视频播放地址为空，请与后台联系");
                    return;
                }
                // For fileType "3" the first tap starts playback through MyTask; after MyTask
                // finishes, isFirst is false and later taps only toggle pause. pause() returning
                // true is treated as "now paused" and shows the play icon, while false shows the
                // playing icon.
                if (this.curriculm.fileType.equals("3")) {
                    if (!this.isFirst) {
                        if (this.player.pause()) {
                            this.img_video.setBackgroundResource(R.drawable.icon_video);
                            this.isPlay = false;
                            return;
                        } else {
                            this.img_video.setBackgroundResource(R.drawable.ic_video_play);
                            this.isPlay = true;
                            return;
                        }
                    }
                    new MyTask().execute(new String[0]);
                    return;
                }
                // fileType "2" is handed to SZSUtil.playVoice; any other fileType does nothing on
                // tap.
                if (this.curriculm.fileType.equals("2")) {
                    SZSUtil.playVoice(this.curriculm.file, this.context, this.curriculm.fileName);
                    return;
                }
                return;
            case R.id.tv_send:
                getSendEmail();
                return;
            case R.id.img_collect:
                // The request sent depends on the current collect flag, which setData and handler
                // keep in step with the icon.
                if (this.collect) {
                    showProgressDialog();
                    HttpUtils.getCancelCollection(this.context, this.curriculm.id, this.collectType, this.handler, 3, 4);
                    return;
                } else {
                    showProgressDialog();
                    HttpUtils.getAddCollection(this.context, this.curriculm.id, this.collectType, this.handler, 1, 2);
                    return;
                }
            case R.id.img_down:
                // Downloads the item's main file, while ll_wordfj and tv_down download the
                // separate word attachment.
                getDownloadFile(this.curriculm.fileName, this.curriculm.fullPath);
                return;
            default:
                return;
        }
    }

    /**
     * Callback from RecordButtonUtil: resets the icon to the idle video image and clears isPlay.
     */
    @Override
    public void stopPlay() {
        this.img_video.setBackgroundResource(R.drawable.icon_video);
        this.isPlay = false;
    }

    /**
     * Playback has started, so the progress dialog shown while loading is closed here.
     */
    @Override
    public void starPlay() {
        this.img_video.setBackgroundResource(R.drawable.ic_video_play);
        this.isPlay = true;
        hideProgressDialog();
    }

    /**
     * isHaveData(false) puts the page in its no-data state until setData calls isHaveData(true).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_parkservice_detai);
        this.context = this;
        initView();
        isHaveData(false);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initView; it runs first so no download broadcast reaches
        // a destroyed activity.
        unregisterReceiver(this.mReceiver);
        if (this.phoneListener != null) {
            ((TelephonyManager) getSystemService("phone")).listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
            this.phoneListener = null;
        }
        this.buttonUtil.stopPlay();
        if (this.player != null) {
            this.player.detory();
        }
        this.isFirst = true;
        super.onDestroy();
    }

    /**
     * A playing video is paused here and started again in onResume. pause() starts a paused
     * player, so that one is paused again at once.
     */
    @Override
    protected void onPause() {
        if (this.player != null && !this.isFirst && !(this.resumeVideo = this.player.pause())) {
            this.player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.resumeVideo) {
            // The flag is cleared before toggling, so a second onResume without an onPause in
            // between does not toggle the player again.
            this.resumeVideo = false;
            this.player.pause();
        }
    }

    /**
     * Renders curriculm into the views and ends the no-data state. It runs again after every
     * successful detail response.
     */
    public void setData() {
        ImageLoader.getInstance().displayImage(this.curriculm.image, this.img_bg, App.getInstance().getListViewDisplayImageOptions());
        setTitleName(this.curriculm.title);
        this.tv_time.setText(getNullData(this.curriculm.createDate));
        // Only "0" means not collected; any other value shows the item as collected.
        if (this.curriculm.isCollect.equals("0")) {
            this.img_collect.setImageResource(R.drawable.icon_collect_off);
            this.collect = false;
        } else {
            this.img_collect.setImageResource(R.drawable.icon_collect);
            this.collect = true;
        }
        // fileType "1" is HTML shown in the web view in place of the cover and video icon; with
        // null content the web view is shrunk to 0 by 0 so it takes no space.
        if (this.curriculm.fileType.equals("1")) {
            this.webview_f.setVisibility(View.VISIBLE);
            this.img_bg.setVisibility(View.GONE);
            this.img_video.setVisibility(View.GONE);
            if (this.curriculm.content != null) {
                Util.initViewWebData(this.webview_f, "" + this.curriculm.content);
            } else {
                this.webview_f.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        } else if (this.curriculm.fileType.equals("2")) {
            this.tv_con.setVisibility(View.VISIBLE);
            // The leading spaces indent the first line of the text for audio ("2") and video ("3")
            // items.
            this.tv_con.setText(getNullData("          " + this.curriculm.content));
        } else if (this.curriculm.fileType.equals("3")) {
            this.tv_con.setVisibility(View.VISIBLE);
            this.tv_con.setText(getNullData("          " + this.curriculm.content));
        }
        // The word attachment name is split on dots: "plan.docx" gives title "plan" and type
        // "docx", and "a.b.c" gives title "a" and type "b". A name without a dot keeps the old
        // title and shows an unknown type.
        if (!TextUtils.isEmpty(this.curriculm.fileNameWord)) {
            if (this.curriculm.fileNameWord.split("\\.").length > 1) {
                this.tv_title.setText(this.curriculm.fileNameWord.split("\\.")[0]);
                this.tv_type.setText("类型：" + this.curriculm.fileNameWord.split("\\.")[1]);
            } else {
                this.tv_type.setText("类型：未知");
            }
        }
        // Both listeners read curriculm when tapped, so after a reload they download the newest
        // item's word file.
        this.ll_wordfj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkServiceDetailAc.this.getDownloadFile(ParkServiceDetailAc.this.curriculm.fileNameWord, ParkServiceDetailAc.this.curriculm.fileWord);
            }
        });
        this.tv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkServiceDetailAc.this.getDownloadFile(ParkServiceDetailAc.this.curriculm.fileNameWord, ParkServiceDetailAc.this.curriculm.fileWord);
            }
        });
        isHaveData(true);
    }

    /**
     * Starts the first playback of a video item. onPreExecute and onPostExecute run on the UI
     * thread, and play() runs on a worker thread.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {
        private MyTask() {
        }

        @Override
        protected void onPreExecute() {
            ParkServiceDetailAc.this.showProgressDialog();
            // A new Player is built for each first play, with skbProgress as its progress view and
            // this activity as its play listener.
            ParkServiceDetailAc.this.player = new Player(ParkServiceDetailAc.this.curriculm.file, ParkServiceDetailAc.this.skbProgress, ParkServiceDetailAc.this);
            // listen for call state changes (LISTEN_CALL_STATE)
            if (ParkServiceDetailAc.this.phoneListener == null) {
                ParkServiceDetailAc.this.phoneListener = new MyPhoneListener();
                ((TelephonyManager) ParkServiceDetailAc.this.getSystemService("phone")).listen(ParkServiceDetailAc.this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            ParkServiceDetailAc.this.player.setListener(new Player.OnListener() {
                @Override
                public void stopPlay() {
                    // Resetting isFirst makes the next tap on the video start a fresh MyTask
                    // instead of toggling pause.
                    ParkServiceDetailAc.this.isFirst = true;
                    ParkServiceDetailAc.this.img_video.setBackgroundResource(R.drawable.icon_video);
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            ParkServiceDetailAc.this.player.play();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            ParkServiceDetailAc.this.img_video.setBackgroundResource(R.drawable.ic_video_play);
            // From here on, taps on the video toggle pause instead of starting a new task.
            ParkServiceDetailAc.this.isFirst = false;
            ParkServiceDetailAc.this.hideProgressDialog();
            super.onPostExecute(result);
        }
    }

    /**
     * Forwards call-state changes to the current player: ringing calls callIsComing and idle calls
     * callIsDown, while the off-hook state is ignored.
     */
    private final class MyPhoneListener extends PhoneStateListener {
        private MyPhoneListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    ParkServiceDetailAc.this.player.callIsDown();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    ParkServiceDetailAc.this.player.callIsComing();
                    break;
            }
        }
    }

    /**
     * Called by the attachment adapter; position indexes the same list the adapter shows, and the
     * attachment's fileName and fullPath are downloaded.
     */
    @Override
    public void onSeckillClick(int position) {
        getDownloadFile(this.list.get(position).fileName, this.list.get(position).fullPath);
    }
}
