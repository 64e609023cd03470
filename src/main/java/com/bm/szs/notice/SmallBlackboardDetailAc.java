/*
 * Shows one notice's detail and reloads it from the server on every resume. The response fills the
 * HTML body, the date, an optional voice row, the unread-user list for some page types and user
 * levels, and a grid with the video first and then the images. Http links in the body are
 * re-spanned so that tapping one opens HtmlAc. Taps on the voice row toggle RecordButtonUtil
 * playback, and its callbacks drive the speaker animation and reset the isPlay flag.
 */
package com.bm.szs.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.IndexGridsAdapter;
import com.bm.base.adapter.RelasePicAdapter;
import com.bm.entity.ImageTag;
import com.bm.entity.Model;
import com.bm.entity.NoticeEntity;
import com.bm.jpush.MyReceiver;
import com.bm.shizishu.R;
import com.bm.szs.ImageViewActivity;
import com.bm.szs.notice.widget.HtmlAc;
import com.bm.util.RecordButtonUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.widget.FuGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmallBlackboardDetailAc extends BaseActivity implements View.OnClickListener, RecordButtonUtil.OnPlayListener {

    private Context context;
    private List<Model> listPerson = new ArrayList<Model>();
    private TextView tv_time, tv_content, tv_voiceTime;
    private RelativeLayout rl;
    private ImageView iv;
    /**
     * Stays null until a response carries data, and is replaced on each later successful reload.
     */
    private NoticeEntity noticeEntity = null;
    RecordButtonUtil buttonUtil;
    private FuGridView gv_pic;
    private RelasePicAdapter picAdapter;
    private LinearLayout ll_noreaduser;
    private TextView tv_noreaduser;
    private String picArr[] = {"http://img1.imgtn.bdimg.com/it/u=3818065457,3511576554&fm=21&gp=0.jpg",
            "http://pica.nipic.com/2007-11-17/2007111718100609_2.jpg",
            "http://img4.imgtn.bdimg.com/it/u=206591298,381030322&fm=206&gp=0.jpg",
            "http://pica.nipic.com/2007-11-17/2007111718100609_2.jpg",
            "http://pic18.nipic.com/20111231/8534374_050938536000_2.jpg"};
    /**
     * Grid items, rebuilt on each setData; when a video exists it sits at index 0, ahead of the
     * images.
     */
    private ArrayList<ImageTag> list = new ArrayList<ImageTag>();
    private AnimationDrawable animationDrawable;
    /**
     * True while playback has been requested; the stopPlay callback and onPause both clear it, so
     * the next tap starts playback again.
     */
    private boolean isPlay = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        contentView(R.layout.ac_smallblackboard_detail);
        context = this;

        // Both "history" and "noticeNum" get the edit label; any other value, or no extra at all,
        // gets an empty label.
        setTitleName("公告");
        // 若是历史公告，显示编辑按钮
        if ("history".equals(getIntent().getStringExtra("strPageType")))
            setRightName("编辑");
            // 若刚刚发布公告，显示编辑按钮
        else if ("noticeNum".equals(getIntent().getStringExtra("strPageType")))
            setRightName("编辑");
        else
            setRightName("");

        initView();
        // Marks the screen as empty until setData finishes and passes true.
        isHaveData(false);

        // 消息已读请求
        MyReceiver.indexSmallReadShow(IndexGridsAdapter.SBLACK_CLICK);
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Same two page types as in onCreate, so the button opens the edit screen only where it is
        // labelled; the notice id is passed on unchanged.
        if ("history".equals(getIntent().getStringExtra("strPageType")) || "noticeNum".equals(getIntent().getStringExtra("strPageType"))) {
            Intent intent = new Intent(context, EditAnnouncementAc.class);
            intent.putExtra("id", getIntent().getStringExtra("id"));
            context.startActivity(intent);
        }
    }

    public void initView() {
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);
        rl = (RelativeLayout) findViewById(R.id.rl);
        iv = (ImageView) findViewById(R.id.iv);
        rl.setOnClickListener(this);
        tv_voiceTime = findTextViewById(R.id.tv_voiceTime);
        tv_time = findTextViewById(R.id.tv_time);
        tv_content = findTextViewById(R.id.tv_content);
        gv_pic = (FuGridView) findViewById(R.id.gv_pic);
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.comment_animation);
        iv.setBackgroundDrawable(animationDrawable);
        ll_noreaduser = findLinearLayoutById(R.id.ll_noreaduser);
        tv_noreaduser = findTextViewById(R.id.tv_noreaduser);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including on return from the edit screen, so the detail always
        // reflects the server's current copy.
        getNoticeDetials();

    }

    /**
     * 公告详情获取
     */
    private void getNoticeDetials() {
        // "id" is always sent. With a logged-in user, "userLevel" is added, plus "childId" from
        // preferences for level "4" or "userId" for any other level.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", getIntent().getStringExtra("id"));
        if (App.getInstance().getLoginUser() != null) {
            map.put("userLevel", App.getInstance().getLoginUser().userLevel);
            if ("4".equals(App.getInstance().getLoginUser().userLevel)) {
                map.put("childId", SharedPreferencesHelper.getString("baBayId"));
            } else {
                map.put("userId", App.getInstance().getLoginUser().userId);
            }
        }

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.school.example/app/notice/getNoticeDetail.do", map, new ServiceCallback<CommonResult<NoticeEntity>>() {

            @Override
            public void error(String url) {
                hideProgressDialog();
                // Shows the string the callback supplies and keeps the screen marked empty.
                dialogToast(url);
                isHaveData(false);
            }

            @Override
            public void done(int arg0, CommonResult<NoticeEntity> arg1) {
                hideProgressDialog();
                // Empty data is reported as a deleted notice; the screen keeps whatever it showed
                // before.
                if (arg1.data != null) {
                    noticeEntity = arg1.data;
                    setData(arg1.data);
                } else {
                    dialogToast("该公告已被删除，无法查看!");
                }
            }
        });
    }

    private void interceptHyperLink(TextView tv) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());// 不加这一句点击是不会触发相应响应
        CharSequence c = tv.getText();
        // Text that is not Spannable, or that has no URLSpan, is left as it is.
        if (c instanceof Spannable) {
            int end = c.length();
            Spannable spannable = (Spannable) tv.getText();
            URLSpan[] spans = spannable.getSpans(0, end, URLSpan.class);
            if (spans.length == 0) {
                return;
            } else {
                // Works on a copy of the text, which is put back into the view only after new
                // spans have been added over the same ranges as the matching links.
                SpannableStringBuilder ssb = new SpannableStringBuilder(c);
                for (URLSpan span : spans) {
                    String link = span.getURL();
                    if (link.indexOf("http://") == 0) {
                        int start = spannable.getSpanStart(span);
                        int end2 = spannable.getSpanEnd(span);
                        // 设置超链接
                        CustomUrlSpan jumpUrlSpan = new CustomUrlSpan(SmallBlackboardDetailAc.this, link);
                        ssb.setSpan(jumpUrlSpan, start, end2,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                tv.setText(ssb);
            }
        }
    }

    /**
     * 超链接实体类
     */
    public class CustomUrlSpan extends ClickableSpan {
        private Context context;
        private String url;

        public CustomUrlSpan(Context c, String url) {
            context = c;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // HtmlAc reads the "url" extra and loads it in its WebView.
            Intent intent = new Intent(context, HtmlAc.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    private void setData(NoticeEntity entity) {
        tv_content.setText(Html.fromHtml(entity.content));
        // Once the content (its web addresses linked by the layout) is set, its http links open HtmlAc.
        interceptHyperLink(tv_content);
        tv_time.setText(entity.createDate);
        // The voice row appears only when a voice address exists; its length label comes from
        // audioTime.
        if (TextUtils.isEmpty(entity.voice)) {
            rl.setVisibility(View.GONE);
        } else {
            rl.setVisibility(View.VISIBLE);
            tv_voiceTime.setText(entity.audioTime);
        }

        // 历史公告--拿未读用户数据
        if ("history".equals(getIntent().getStringExtra("strPageType"))
                || "noticeNum".equals(getIntent().getStringExtra("strPageType"))) {
            // Unread users are shown only for the two editable page types and for levels "2" or
            // "3"; nothing here hides the row again.
            if (App.getInstance().getLoginUser() != null) {
                if ("2".equals(App.getInstance().getLoginUser().userLevel)
                        || "3".equals(App.getInstance().getLoginUser().userLevel)) {
                    ll_noreaduser.setVisibility(View.VISIBLE);
                    tv_noreaduser.setText(entity.noReadUser);
                }
            }
        }


        // paths holds only image addresses, in server order, while list also holds the video. For
        // example, 3 images plus a video give paths length 3 and list size 4.
        final String[] paths = new String[entity.images.size()];
        // Needed because setData runs on each resume reload; without clearing, tiles from earlier
        // loads would pile up.
        list.clear();
        for (int i = 0; i < entity.images.size(); i++) {
            paths[i] = entity.images.get(i);
            ImageTag tag = new ImageTag();
            tag.setImageStr(entity.images.get(i));
            list.add(tag);

        }
        if (!TextUtils.isEmpty(entity.video)) {
            ImageTag videoTag = new ImageTag();
            videoTag.setImageStr(entity.video);
            videoTag.setVideo(true);
            list.add(0, videoTag);
        }


        // A fresh adapter per load, bound to the rebuilt list.
        picAdapter = new RelasePicAdapter(context, list);
        gv_pic.setAdapter(picAdapter);
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (list.get(position).isVideo()) {
                    // The video tile hands its address to SZSUtil.playVoice rather than to the
                    // image viewer.
                    SZSUtil.playVoice(list.get(position).getImageStr(), context, null);
                } else {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    Bundle bundle = new Bundle();

                    String[] paths1 = new String[paths.length];
                    for (int i = 0; i < paths.length; i++) {
                        // Drops any query string, so "a.jpg?w=1" becomes "a.jpg"; because idx must
                        // be above 0, a "?" at index 0 leaves the path unchanged.
                        int idx = paths[i].lastIndexOf("?");
                        paths1[i] = idx > 0 ? paths[i].substring(0, idx) : paths[i];
                    }
                    bundle.putSerializable("images", paths1);
                    // This is the tapped grid position, less the video tile when one is shown.
                    bundle.putInt("position", list.get(0).isVideo() ? position - 1 : position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        isHaveData(true);// 取到数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:// 点击播放或停止
                // isPlay flips on taps here and clears when playback stops. Playback uses noticeEntity.voice from the last
                // successful load.
                if (isPlay) {
                    buttonUtil.stopPlay();
                    isPlay = false;
                } else {
                    // Uses the voice address from the last successful load; the starPlay and
                    // stopPlay callbacks then follow the playback state.
                    buttonUtil.startPlay(noticeEntity.voice, context);
                    isPlay = true;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void starPlay() {
        // Playback started, as reported by RecordButtonUtil.
        animationDrawable.start();
    }

    @Override
    public void stopPlay() {
        // Called when playback ends, so the animation halts and the next tap starts playback
        // instead of stopping it.
        animationDrawable.stop();
        isPlay = false;
    }

    @Override
    protected void onPause() {
        // Stops sound and animation whenever the screen leaves the foreground, and resets the flag
        // to match.
        animationDrawable.stop();
        buttonUtil.stopPlay();
        isPlay = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback again as the activity is torn down.
        buttonUtil.stopPlay();
    }
}
