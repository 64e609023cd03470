/*
 * A background thread downloads the story image into StoryRecord66.AUDOI_DIR, then opens
 * StoryRecord66 for a result on the UI thread. A RESULT_OK return records the work in
 * SharedPreferences under a title-and-time key and opens StoryGamePublish. This page finishes
 * after any result.
 */
package com.bm.szs.StoryGame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bm.base.BaseActivity2;
import com.lib.http.ServerConfig;
import com.lib.tool.SharedPreferencesHelper;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 参加故事大赛（ChooseStoryRecordAc 选好主题故事后打开，带 content、storyimage、gametitle）。
 * 先把故事图片存到本地（发布页上传的是本地图片），再用 StoryRecord66 对着故事内容录音；
 * 录好后把作品记进本地作品列表 "StoryGameJoin"（键为 标题#时间，格式见 StoryGamePublish.getLocalData），
 * 记上当前比赛的 playId，然后打开发布页 StoryGamePublish 去上传参赛。
 */
public class StoryGameJoin extends BaseActivity2 {

    private String gametitle;
    /**
     * Stays "" when there is no image or the download fails, so both the recording page and the
     * saved entry then get an empty path.
     */
    private String imgPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gametitle = getIntent().getStringExtra("gametitle");
        final String storyimage = getIntent().getStringExtra("storyimage");
        final String content = getIntent().getStringExtra("content");
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(storyimage)) {
                    try {
                        File dir = new File(StoryRecord66.AUDOI_DIR);
                        dir.mkdirs();
                        // Millisecond timestamps keep image file names distinct between joins.
                        File file = new File(dir, System.currentTimeMillis() + ".jpg");
                        ChooseStoryRecordAc.writeToLocal(file.getPath(), new URL(ServerConfig.url(storyimage)).openStream());
                        imgPath = file.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(StoryGameJoin.this, StoryRecord66.class);
                        intent.putExtra("imgPath", imgPath);
                        // The story content travels under the "gametitle" key, and the title under
                        // "textv".
                        intent.putExtra("gametitle", content);
                        intent.putExtra("textv", gametitle);
                        startActivityForResult(intent, 1);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The key is the title, "#", and the local time to the second, so two joins of the
            // same title within one second share a key.
            String key = gametitle + "#" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // New keys are prepended to the comma-separated list, so the newest comes first.
            SharedPreferencesHelper.saveString("StoryGameJoin", key + "," + SharedPreferencesHelper.getString("StoryGameJoin", ""));
            // The value joins the image path and the returned data URI with "#"; with RESULT_OK,
            // data must be non-null or this throws.
            SharedPreferencesHelper.saveString(key, imgPath + "#" + data.getData().toString());
            // The playId is stored under the key repeated three times, a slot separate from the
            // entry itself.
            SharedPreferencesHelper.saveString(key + key + key, SharedPreferencesHelper.getString("playId"));
            startActivity(new Intent(this, StoryGamePublish.class));
        }
        finish();
    }
}
