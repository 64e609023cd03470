/*
 * Pages through a list of image paths and lets the user drop the one in view, handing the
 * remaining list back on close. show rebuilds every page from paths and runs again after each
 * removal. finish attaches the current list as the result, so every way out, including the back
 * key, reports it.
 */
package com.bm.szs.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bm.base.BaseActivity;
import com.bm.base.ViewPagerAdapter;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览（PhotoPreviewIntent 打开）：左右滑看图，右上角"删除"去掉当前这张。
 * 关闭时把剩下的路径以 "preview_result" 交回（RESULT_OK），调用方用它替换已选的图片。
 */
public class PhotoPreviewActivity extends BaseActivity {

    private ViewPager vp_photo;
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_photo_preview);
        // The extra must be present, because show iterates this list and the page listener reads
        // its size.
        paths = getIntent().getStringArrayListExtra("extra_photos");
        setRightName("删除");
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitleName((position + 1) + "/" + paths.size());
            }
        });
        show(getIntent().getIntExtra("extra_current_item", 0));
    }

    private void show(int current) {
        List<View> views = new ArrayList<View>();
        for (String path : paths) {
            ImageView iv = new ImageView(this);
            Glide.with(this).load(path).into(iv);
            views.add(iv);
        }
        vp_photo.setAdapter(new ViewPagerAdapter(views));
        // Clamps to the last page: removing the last of three images (index 2) shows the new last
        // one, index 1.
        current = Math.min(current, paths.size() - 1);
        vp_photo.setCurrentItem(current);
        setTitleName((current + 1) + "/" + paths.size());
    }

    @Override
    public void clickRight() {
        super.clickRight();
        int current = vp_photo.getCurrentItem();
        // Removing the final image closes the screen with an empty result.
        paths.remove(current);
        if (paths.isEmpty()) {
            finish();
        } else {
            show(current);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("preview_result", paths));
        super.finish();
    }
}
