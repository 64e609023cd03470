/*
 * Shows the device's MediaStore images in a grid, newest first, lets the user toggle up to a limit
 * of them, and returns the chosen paths. onCreate reads the limit, the camera option and the
 * preselected paths from the intent, then loads every image path once. It builds an adapter whose
 * cells depend on the shared selected list; each tap edits that list and redraws both the grid and
 * the count on the right title button. With the camera cell on, every grid position is shifted by
 * one relative to photos. A finished camera capture and the right button both end in clickRight,
 * which returns the list.
 */
package com.bm.szs.notice;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图（PhotoPickerIntent 打开）：列出本机相册（MediaStore）的图片，最新的在前，点选/取消，
 * 最多 max_select_count 张；show_camera 时第一格是"拍照"，拍好的照片直接选上并返回。
 * 打开时 default_result 里的路径已选中。右上角"完成"把所选路径以 "select_result" 交回（RESULT_OK）。
 */
public class PhotoPickerActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the camera's reply.
     */
    private static final int REQUEST_CAMERA = 1;
    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<String> selected;
    private int max;
    private boolean showCamera;
    /**
     * Target file handed to the camera; it is kept across recreation through onSaveInstanceState
     * so the result can still be located.
     */
    private File cameraFile;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_photo_picker);
        // Restores the camera target when the activity is rebuilt while the camera app was in
        // front.
        if (savedInstanceState != null && savedInstanceState.getString("camera_file") != null) {
            cameraFile = new File(savedInstanceState.getString("camera_file"));
        }
        setTitleName("选择图片");
        // Defaults are 9 images at most and no camera cell when the extras are missing.
        max = getIntent().getIntExtra("max_select_count", 9);
        showCamera = getIntent().getBooleanExtra("show_camera", false);
        // The preselected list becomes the working selection itself; a missing extra gives an
        // empty list.
        selected = getIntent().getStringArrayListExtra("default_result");
        if (selected == null) {
            selected = new ArrayList<String>();
        }
        // Only the file path column is read, ordered by DATE_ADDED descending, so index 0 of
        // photos is the newest image.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        // Cell height is a third of the screen width: 1080 px gives 360 px cells, and the tick
        // badge takes a quarter of that, 90 px.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Adds one extra cell for the camera entry when it is on.
                return photos.size() + (showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cells are built fresh on every call and convertView is not reused, so the badge
                // always reflects the current selected list.
                FrameLayout cell = new FrameLayout(PhotoPickerActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                TextView tv = new TextView(PhotoPickerActivity.this);
                if (showCamera && position == 0) {
                    tv.setText("拍照");
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundColor(Color.DKGRAY);
                    tv.setTextColor(Color.WHITE);
                    cell.addView(tv);
                    return cell;
                }
                // Subtracts one to skip the camera cell: with the camera on, grid position 3 shows
                // photos.get(2).
                String path = photos.get(showCamera ? position - 1 : position);
                ImageView iv = new ImageView(PhotoPickerActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(PhotoPickerActivity.this).load(new File(path)).into(iv);
                cell.addView(iv);
                //已选的右上角标 ✓
                if (selected.contains(path)) {
                    tv.setText("✓");
                    tv.setGravity(Gravity.CENTER);
                    tv.setBackgroundColor(Color.RED);
                    tv.setTextColor(Color.WHITE);
                    cell.addView(tv, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
                }
                return cell;
            }
        };
        GridView gv_photo = (GridView) findViewById(R.id.gv_photo);
        gv_photo.setAdapter(adapter);
        gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (showCamera && position == 0) {
                    takePhoto();
                    return;
                }
                String path = photos.get(showCamera ? position - 1 : position);
                // Tapping a selected image always removes it. A new image is added only while
                // fewer than max are chosen; otherwise a toast shows the limit, as on the tenth
                // tap with max 9.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                } else {
                    toast("最多选择" + max + "张");
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    private void showCount() {
        setRightName("完成(" + selected.size() + "/" + max + ")");
    }

    /**
     * Saves the capture into the app's external pictures folder under a millisecond timestamp
     * name, so each shot gets its own file.
     */
    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(it, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled capture leaves the picker open. A successful one adds the photo only if the
        // limit is not yet reached, then returns at once.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (selected.size() < max) {
                selected.add(cameraFile.getAbsolutePath());
            }
            clickRight();
        }
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // The result code is always RESULT_OK, even when the selection is empty.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", selected));
        finish();
    }
}
