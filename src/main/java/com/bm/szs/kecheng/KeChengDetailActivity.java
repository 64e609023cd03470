/*
 * Course detail screen. It requests the course by the "id" extra and sends the "state" extra to
 * the server as "stage". The user and child ids are added when they exist. The reply fills the
 * header and swaps the lesson list in the adapter. A tapped lesson opens either the video player
 * or MyStoryPlayActivity, going by its file type.
 */
package com.bm.szs.kecheng;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.KeChengDetail;
import com.bm.szs.listenstory.MyStoryPlayActivity;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程详情：课程（"id"，阶段 "state"）的图片、名称、简介和课时列表；点有文件的课时播放
 * （fileType "2" 为视频，进 PlayActivity2，其他进 MyStoryPlayActivity）。
 */
public class KeChengDetailActivity extends BaseActivity2 {
    private ImageView picture;
    private TextView title, name, content;
    private KCdetailAdapter adapter;
    /**
     * Starts empty and is replaced by the server's list, so code that reads it always sees the
     * list the adapter shows.
     */
    private List<KeChengDetail.VideoListBean> date = new ArrayList<>();
    private ProDialoging proDialoging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_kecheng_detail);
        picture = (ImageView) findViewById(R.id.picture);
        title = (TextView) findViewById(R.id.title);
        name = (TextView) findViewById(R.id.name);
        content = (TextView) findViewById(R.id.content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        proDialoging = new ProDialoging(this);
        // The adapter is attached with the empty list before the request, so the list view exists
        // while loading.
        adapter = new KCdetailAdapter(this, date);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        adapter.setMyOnClickListener(new KCdetailAdapter.MyOnClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The field is read at click time, so after a reload the position indexes the list
                // that replaced the old one.
                KeChengDetail.VideoListBean bean = date.get(position);
                // Lessons without a file are ignored, so neither player opens with nothing to
                // play.
                if (TextUtils.isEmpty(bean.getFile())) {
                    return;
                }
                if ("2".equals(bean.getFileType())) {
                    SZSUtil.playVoice2(bean.getFile(), KeChengDetailActivity.this, bean.getTitle(), bean.getId(), bean.getSpecificForm());
                } else {
                    Intent intent = new Intent(KeChengDetailActivity.this, MyStoryPlayActivity.class);
                    // The other player gets only the category and id, not the file itself.
                    intent.putExtra("category", bean.getCategory());
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);
                }
            }
        });
        getDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从播放页回来时刷新学习进度
        adapter.notifyDataSetChanged();
    }

    private void getDetail() {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", getIntent().getStringExtra("id"));
        map.put("stage", getIntent().getStringExtra("state"));
        // Guest users and accounts with no child still get the detail; the ids are simply left
        // out.
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            map.put("childId", App.getInstance().getChild().id);
        }
        AsyncHttpHelp.httpGet(this, BaseApi.API_GETCOURSEDETAIL, map, new ServiceCallback<CommonResult<KeChengDetail>>() {
            @Override
            public void done(int code, CommonResult<KeChengDetail> result) {
                proDialoging.dismiss();
                KeChengDetail detail = result.data;
                // An empty reply leaves the screen unchanged, with the loading dialog already
                // closed.
                if (detail == null) {
                    return;
                }
                title.setText(detail.getCommodityName());
                // The course name is shown twice, as the title bar and as the name under the
                // picture.
                name.setText(detail.getCommodityName());
                content.setText(detail.getIntroduction());
                // The full image is preferred and the thumbnail is the fallback, for example an
                // empty image with a thumbnail URL loads the thumbnail.
                String image = TextUtils.isEmpty(detail.getImage()) ? detail.getThumbnailUrl() : detail.getImage();
                if (!TextUtils.isEmpty(image)) {
                    Picasso.with(KeChengDetailActivity.this).load(image).into(picture);
                }
                // A missing video list keeps the earlier list rather than clearing it.
                if (detail.getVideoList() != null) {
                    date = detail.getVideoList();
                    adapter.setData(date);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String message) {
                proDialoging.dismiss();
                App.toast(message);
            }
        });
    }
}
