/*
 * Lists story recordings the user has made, either rebuilt from shared preferences or fetched from
 * the server, and uploads a chosen local recording. Local rows come from a comma-separated key
 * list stored under StoryGameJoin, with further preference entries per key for the image and audio
 * paths, flag, playId and isHide. Publishing first fetches an upload token. It then sends the
 * audio and then the cover image through UserManager, and only after both succeed does it submit
 * the work by one of two requests, advancing a progress dialog along the way. A successful
 * submission removes the row, its key and its image#file entry. The competition path also posts a
 * finish event and closes this screen.
 */
package com.bm.szs.StoryGame;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.StoryGamePublishAdapter;
import com.bm.entity.StoryGamePublishEntity;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.SmallAdapter;
import com.bm.szs.listenstory.storybean.PlayResult;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.ServiceCallback2;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.lib.tool.SharedPreferencesHelper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.bm.event.FinishEventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Activity whose two tabs, tv_local and tv_net, share one list and adapter; each tab switch clears
 * the list before refilling it.
 */
public class StoryGamePublish extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private TextView tv_local, tv_net;
    /**
     * Rows shown by adapter. Both the local and the network loaders append to it, so it must be
     * cleared first, which clearState does.
     */
    ArrayList<StoryGamePublishEntity> list = new ArrayList<>();
    private StoryGamePublishAdapter adapter;
    private ImageButton ib_left;
    /**
     * Raw StoryGameJoin value, comma-separated keys of the form title#createDate; deleteStory
     * edits this copy and writes it back.
     */
    private String titles;
    /**
     * titles split on commas. Java's split drops trailing empty pieces but keeps inner ones, which
     * the loaders skip.
     */
    private ArrayList<String> titleList;
    /**
     * playId2 is the activity id read from the playId preference and copied into each local row
     * for the publish check; weizhi, when non-empty, opens the network tab first.
     */
    private String playId2,weizhi;
    /**
     * Progress dialog parts, created in showJinduDialog; the upload callbacks check them for null
     * because they exist only once an upload has begun.
     */
    SmallAdapter adapter2;
    TextView textView;
    Dialog dialogJinDu;
    /**
     * Backing list for the progress dialog's RecyclerView, refilled with 25 entries each time the
     * dialog is built.
     */
    private List<String> date = new ArrayList<>();
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_game_publish);
        initView();
        regisListener();
        // initView must run first because it reads weizhi from the intent. An empty or missing
        // extra loads local rows without changing the tab colours; otherwise the click handler
        // runs the network tab path.
        if(TextUtils.isEmpty(weizhi)){
            getLocalData();
        }else{
            tv_net.performClick();
        }
    }

    private void initView() {
        lv = findListViewById(R.id.lv);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        tv_local = findTextViewById(R.id.tv_local);
        tv_net = findTextViewById(R.id.tv_net);
        adapter = new StoryGamePublishAdapter(this, list);
        lv.setAdapter(adapter);
        // Read once here; publish eligibility compares each row's playId to this value.
        playId2 = SharedPreferencesHelper.getString("playId");
        weizhi = getIntent().getStringExtra("weizhi");
    }

    private void regisListener() {
        adapter.setItemClickListener(new StoryGamePublishAdapter.ItemClickListener() {
            @Override
            public void delete(int position) {
                deleteStory(position);
            }

            @Override
            public void audioPlay(int position) {
                // Only local rows (no server id) are checked for a missing audio file; a server
                // row is passed to the player as is. The toast says the audio file does not exist.
                if (TextUtils.isEmpty(list.get(position).id) && (!new File(list.get(position).file).exists())) {
                    dialogToast("音频文件不存在");
                    return;
                }
                Intent intent = new Intent(StoryGamePublish.this, StoryGamePlay.class);
                intent.putExtra("title", list.get(position).title);
                intent.putExtra("audioPath", list.get(position).file);
                intent.putExtra("imgPath", list.get(position).image);
                startActivity(intent);
            }

            @Override
            public void publish(int position) {
                // Rows with flag "1" take the contribution path (type 0). Otherwise a row is
                // publishable only when its stored playId equals playId2, taking the competition
                // path (type 1). Any other row does nothing on tap, and a true Util.isFastClick
                // stops either path before a request.
                if (list.get(position).flag.equals("1")) {
                    if (Util.isFastClick())
                        return;
                    getUpToken(0, position);
                } else if (list.get(position).playId != null && list.get(position).playId2 != null && list.get(position).playId.equals(list.get(position).playId2)) {
                    if (Util.isFastClick())
                        return;
                    getUpToken(1, position);
                }
            }
        });
        ib_left.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        tv_net.setOnClickListener(this);
    }

    private void deleteStory(int position) {
        // The row's key is rebuilt from its title and createDate, so titleList need not match list
        // by position. This drops "key," from the stored key string, removes the row's image#file
        // preference, and then removes the key and the row from both lists.
        String key = list.get(position).title + "#" + list.get(position).createDate;
        SharedPreferencesHelper.saveString("StoryGameJoin", titles.replace(key + ",", ""));
        SharedPreferencesHelper.remove(key);
        titleList.remove(key);
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads titles and titleList from preferences, which deleteStory then uses. For each
     * non-empty key whose flag entry (key+key) is absent or "0", it writes "999" to its playId
     * entry (key+key+key). Example: key Bear#d1 with no flag stored gets Bear#d1Bear#d1Bear#d1 set
     * to 999. list is not touched, so the notify only redraws.
     */
    private void getLocalData2() {
        if (!TextUtils.isEmpty(titles = SharedPreferencesHelper.getString("StoryGameJoin", ""))) {
            String[] s = titles.split(",");
            titleList = new ArrayList<>(Arrays.asList(s));
            for (int i = 0; i < s.length; i++) {
                if (!TextUtils.isEmpty(s[i])) {
                    if (SharedPreferencesHelper.getString(s[i] + s[i], "0").equals("0")) {
                        SharedPreferencesHelper.saveString(s[i] + s[i] + s[i], "999");
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one row per stored key k. k maps to image#file, k+k to the flag (default "0"), k+k+k
     * to the playId (default "0"), and k+k+k+k to isHide (default empty). Example: key Bear#d1
     * with value cover.png#rec.aac yields title Bear, createDate d1, image cover.png and file
     * rec.aac.
     */
    private void getLocalData() {
        // An empty or absent StoryGameJoin leaves titleList as it was and adds no rows, so only a
        // redraw happens.
        if (!TextUtils.isEmpty(titles = SharedPreferencesHelper.getString("StoryGameJoin", ""))) {
            String[] s = titles.split(",");
            titleList = new ArrayList<>(Arrays.asList(s));
            for (int i = 0; i < s.length; i++) {
                if (TextUtils.isEmpty(s[i]))
                    continue;
                String[] imagePath = SharedPreferencesHelper.getString(s[i], "").split("#");
                String flag = SharedPreferencesHelper.getString(s[i] + s[i], "0");
                String[] title = s[i].split("#");
                String playId = SharedPreferencesHelper.getString(s[i] + s[i] + s[i], "0");
                String isHide = SharedPreferencesHelper.getString(s[i] + s[i] + s[i] + s[i], "");
                // A key or a stored value that does not split into exactly two parts on # produces
                // no row.
                if (imagePath.length == 2 && title.length == 2) {
                    StoryGamePublishEntity storyGamePublishEntity = new StoryGamePublishEntity();
                    storyGamePublishEntity.title = title[0];
                    storyGamePublishEntity.createDate = title[1];
                    storyGamePublishEntity.image = imagePath[0];
                    storyGamePublishEntity.file = imagePath[1];
                    storyGamePublishEntity.flag = flag;
                    storyGamePublishEntity.playId = playId;
                    // Every row gets the same playId2, so the publish check compares the row's own
                    // playId against the current activity id.
                    storyGamePublishEntity.playId2 = playId2;
                    storyGamePublishEntity.isHide = isHide;
                    list.add(storyGamePublishEntity);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests with flag 1 for the current activity, sending the stored playId as referenceId when
     * present and a fixed id otherwise. It then sets playId2 from the reply's activity id and
     * reloads local rows so they carry it.
     */
    private void getNetworkFile1() {
        HashMap<String, String> params = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
            params.put("userLeavel", App.getInstance().getLoginUser().userLevel);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        if (SharedPreferencesHelper.getString("playId") != null) {
            params.put("referenceId", SharedPreferencesHelper.getString("playId"));
        } else {
            params.put("referenceId", "13a4d4e8f49e4840b437bc18550e45d3");
        }
        params.put("flag", "1");
        AsyncHttpHelp.httpGet(this, "https://www.story-app.example/app/persimmonStory/getNetworkFile.do", params, new ServiceCallback<CommonResult<PlayResult>>() {
            @Override
            public void error(String e) {

            }

            @Override
            public void done(int resultCode, CommonResult<PlayResult> result) {
                playId2 = result.data.getActivityId();
                getLocalData();
            }
        });
    }

    /**
     * Fetches server-side works for the logged-in user and child, when present, and appends them.
     * No flag or referenceId is sent, unlike getNetworkFile1. The progress dialog is hidden on
     * both outcomes, and a null data list only redraws.
     */
    private void getNetworkFile() {
        HashMap<String, String> params = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        showProgressDialog();
        AsyncHttpHelp.httpGet(this, "https://www.story-app.example/app/persimmonStory/getNetworkFile.do", params, new ServiceCallback<CommonListResult<StoryGamePublishEntity>>() {
            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
            }

            @Override
            public void done(int resultCode, CommonListResult<StoryGamePublishEntity> result) {
                hideProgressDialog();
                if (result.data != null)
                    list.addAll(result.data);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * type 0 asks for resourceType 6 and later calls getStoryUpload2; type 1 asks for resourceType
     * 5 and later calls getStoryUpload. images and voices of 1 request one upload key each.
     */
    private void getUpToken(final int type, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneType", "A");
        if (type == 0){
            params.put("resourceType", "6");
        } else {
            params.put("resourceType", "5");
        }
        params.put("images", "1");
        params.put("voices", "1");
        final int uploadType = type; // 回调类里的 type 是 ServiceCallback 的字段，会遮住参数

        AsyncHttpHelp.httpGet(this, "https://www.story-app.example/app/qiniu/getUpToken.do", params, new ServiceCallback<CommonResult<MyTokenResult>>() {

            @Override
            public void done(int resultCode, CommonResult<MyTokenResult> result) {
                // The first voice key and the first image key are used with the one token; they
                // name the uploaded objects and are later sent as voices and images.
                final String token = result.data.getToken();
                final String voice = result.data.getVoiceList().get(0);
                final String image = result.data.getImageList().get(0);

                // The dialog appears only once a token arrives, so a token request error shows
                // just a toast.
                showJinduDialog();

                // Upload the audio first, then the cover image, then submit the work
                UserManager.getInstance().setCon(new File(list.get(position).file), voice, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            if (adapter2 != null) {
                                // setNumber gets 15 after the audio and 25 after the image,
                                // against the 25 entries built in showJinduDialog; the label moves
                                // to 60% and then to 100%.
                                adapter2.setNumber(15);
                                adapter2.notifyDataSetChanged();
                            }
                            if (textView != null) {
                                textView.setText("60%");
                            }
                            // The image upload reuses the token with the image key and starts only
                            // after the audio upload reported success.
                            UserManager.getInstance().setCon(new File(list.get(position).image), image, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        if (adapter2 != null) {
                                            adapter2.setNumber(25);
                                            adapter2.notifyDataSetChanged();
                                        }
                                        if (textView != null) {
                                            textView.setText("100%");
                                        }
                                        // 0 goes to the contribution request, getStoryUpload2; any
                                        // other value goes to the competition request,
                                        // getStoryUpload.
                                        if (uploadType == 0)
                                            getStoryUpload2(position, voice, image);
                                        else
                                            getStoryUpload(position, voice, image);
                                    } else {
                                        // Either failed upload shows the toast and closes the
                                        // progress dialog without submitting anything.
                                        App.toast("上传失败");
                                        if (dialogJinDu != null) {
                                            dialogJinDu.dismiss();
                                        }
                                    }
                                }
                            });
                        } else {
                            App.toast("上传失败");
                            if (dialogJinDu != null) {
                                dialogJinDu.dismiss();
                            }
                        }

                    }
                });
            }

            @Override
            public void error(String e) {
                dialogToast(e);
            }
        });
    }

    /**
     * Submits a competition work with the uploaded storage keys rather than the local paths,
     * adding the row's playId as activityId when it is set. Both a logged-in user and a child are
     * required. If either is missing, a toast is shown (not logged in, or the login role is not a
     * parent) and the progress dialog closes before any request.
     */
    final void getStoryUpload(final int position, String voices, String images) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", list.get(position).title);
        if (App.getInstance().getLoginUser() == null) {
            dialogToast("尚未登录");
            if (dialogJinDu != null && dialogJinDu.isShowing()) {
                dialogJinDu.dismiss();
            }
            return;
        }
        if (App.getInstance().getChild() == null) {
            dialogToast("登录身份不是家长");
            if (dialogJinDu != null && dialogJinDu.isShowing()) {
                dialogJinDu.dismiss();
            }
            return;
        }
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("childId", App.getInstance().getChild().id);
        params.put("userLevel", App.getInstance().getLoginUser().userLevel);
        List<String> images1 = new ArrayList<>();
        images1.add(list.get(position).image);
        List<String> voice = new ArrayList<>();
        voice.add(list.get(position).file);
        // A local row whose audio file no longer exists is not submitted.
        if (TextUtils.isEmpty(list.get(position).id) && (!new File(list.get(position).file).exists())) {
            dialogToast("音频文件不存在");
            return;
        }
        if (list.get(position).playId != null)
        params.put("activityId", list.get(position).playId);
        // images and voices here are the keys returned with the token, which now hold the uploaded
        // files.
        params.put("images", images);
        params.put("voices", voices);
        AsyncHttpHelp.httpGet2(this, "https://www.story-app.example/app/persimmonStory/uploadCompetitionWorks.do", params, new ServiceCallback2<StringResult>() {
            @Override
            public void error(String e) {
                hideProgressDialog();
                dialogToast(e);
                if (dialogJinDu != null && dialogJinDu.isShowing()) {
                    dialogJinDu.dismiss();
                }
            }

            @Override
            public void progress(long progress, long max) {

            }

            @Override
            public void done(int resultCode, StringResult result) {
                hideProgressDialog();
                dialogToast(result.data);
                if (adapter2 != null) {
                    adapter2.setNumber(25);
                    adapter2.notifyDataSetChanged();
                }
                if (textView != null) {
                    textView.setText("100%");
                }
                if (dialogJinDu != null && dialogJinDu.isShowing()) {
                    dialogJinDu.dismiss();
                }
                // Only the exact reply text 上传成功 (upload succeeded) counts as success; any other
                // text is shown as a toast and the row stays.
                if ("上传成功".equals(result.data)) {
                    // getLocalData2 runs before deleteStory so the key list it edits is freshly
                    // read; then the finish event is posted and this screen closes.
                    getLocalData2();
                    deleteStory(position);
                    EventBus.getDefault().post(new FinishEventMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Submits a contribution through UserManager.getContribute. It passes the token keys in params
     * and the row's local image and audio paths as single-item lists. The login and child checks
     * match getStoryUpload, while the user level goes under userLeavel here.
     */
    final void getStoryUpload2(final int position, String voices, String images) {
        HashMap<String, String> params = new HashMap<>();
        params.put("title", list.get(position).title);
        if (App.getInstance().getLoginUser() == null) {
            dialogToast("尚未登录");
            if (dialogJinDu != null && dialogJinDu.isShowing()) {
                dialogJinDu.dismiss();
            }
            return;
        }
        if (App.getInstance().getChild() == null) {
            dialogToast("登录身份不是家长");
            if (dialogJinDu != null && dialogJinDu.isShowing()) {
                dialogJinDu.dismiss();
            }
            return;
        }
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("childId", App.getInstance().getChild().id);
        params.put("userLeavel", App.getInstance().getLoginUser().userLevel);
        List<String> images1 = new ArrayList<>();
        images1.add(list.get(position).image);
        List<String> voice = new ArrayList<>();
        voice.add(list.get(position).file);
        params.put("images", images);
        params.put("voices", voices);
        if (TextUtils.isEmpty(list.get(position).id) && (!new File(list.get(position).file).exists())) {
            dialogToast("音频文件不存在");
            return;
        }
        // Unlike getStoryUpload, success here removes the row but keeps this screen open.
        UserManager.getInstance().getContribute(this, params, images1, voice, new ServiceCallback2<StringResult>() {

            @Override
            public void error(String e) {
                dialogToast(e);
                if (dialogJinDu != null && dialogJinDu.isShowing()) {
                    dialogJinDu.dismiss();
                }
            }

            @Override
            public void progress(long progress, long max) {

            }

            @Override
            public void done(int resultCode, StringResult result) {
                // The row is removed before the toast and dialog are updated, using whatever
                // titles and titleList the last local load left.
                if ("上传成功".equals(result.data)) {
                    deleteStory(position);
                }
                hideProgressDialog();
                dialogToast(result.data);
                if (adapter2 != null) {
                    adapter2.setNumber(25);
                    adapter2.notifyDataSetChanged();
                }
                if (textView != null) {
                    textView.setText("100%");
                }
                if (dialogJinDu != null && dialogJinDu.isShowing()) {
                    dialogJinDu.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.tv_local:

                // clearState greys both tabs and empties list. The tapped tab is then drawn white
                // with dark text and refilled, so switching tabs never duplicates rows.
                clearState();
                tv_local.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_local.setTextColor(Color.parseColor("#333333"));
                getLocalData();
                break;
            case R.id.tv_net:
                clearState();
                tv_net.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_net.setTextColor(Color.parseColor("#333333"));
                getNetworkFile();
                break;
            default:
                break;
        }
    }

    private void clearState() {
        tv_local.setBackgroundColor(Color.parseColor("#ececec"));
        tv_local.setTextColor(Color.parseColor("#999999"));
        tv_net.setBackgroundColor(Color.parseColor("#ececec"));
        tv_net.setTextColor(Color.parseColor("#999999"));
        list.clear();
    }

    /**
     * Builds a new titleless progress dialog on each call and replaces dialogJinDu, textView and
     * adapter2, so the upload callbacks always update the newest one.
     */
    final void showJinduDialog() {
        dialogJinDu = new Dialog(this, R.style.MyDialog);
        dialogJinDu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //LayoutInflater主要作用：要把某个xml文件中定义的View实例化成View对象
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_dindu, null);
        RecyclerView recycle = (RecyclerView) contentView.findViewById(R.id.recycle1);
        textView = (TextView) contentView.findViewById(R.id.text);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle.setLayoutManager(linearLayoutManager);
        date.clear();
        // 25 entries, the same value setNumber reaches after the image upload.
        for (int i = 0; i < 25; i++) {
            date.add("1");
        }
        adapter2 = new SmallAdapter(this, date);
        recycle.setAdapter(adapter2);
        dialogJinDu.setContentView(contentView);//设置布局
        dialogJinDu.setTitle(null);
        dialogJinDu.show();//对话框显示出来
    }
}
