package com.pbq.imagepicker.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pbq.imagepicker.VideoPicker;
import com.pbq.imagepicker.bean.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.pbq.imagepicker's VideoGridActivity: lists the device's videos from MediaStore
 * (within VideoPicker's size and length limits), optionally records a new one with the camera, and
 * answers with result code 1003, extras "extra_result_items" (ArrayList of VideoItem) and "dur"
 * (length of the first, in seconds).
 */
public class VideoGridActivity extends Activity {
    public static final int RESULT_CODE_ITEMS = 1003;
    private final VideoPicker picker = VideoPicker.getInstance();
    private final List<String> paths = new ArrayList<String>();
    private final List<Integer> durs = new ArrayList<Integer>();
    private ListView list;
    private File recorded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        List<String> names = new ArrayList<String>();
        String[] cols = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME};
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                int dur = (int) (c.getLong(1) / 1000);
                if (dur < picker.minTime || picker.selectLimitSize > 0 && c.getLong(2) > picker.selectLimitSize * 1048576L) continue;
                paths.add(c.getString(0));
                durs.add(dur);
                names.add(c.getString(3) + "  " + dur / 60 + ":" + String.format("%02d", dur % 60));
            }
        } catch (RuntimeException e) {
            Toast.makeText(this, "无法读取视频", Toast.LENGTH_SHORT).show();
        }
        if (picker.showCamera) root.addView(button("拍摄视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorded = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
                Intent in = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(recorded));
                if (picker.recordLimitTime > 0) in.putExtra(MediaStore.EXTRA_DURATION_LIMIT, picker.recordLimitTime);
                if (picker.videoQuality >= 0) in.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, picker.videoQuality);
                startActivityForResult(in, 1);
            }
        }));
        // Videos appear as a plain text list of name and length with no thumbnails, unlike the
        // library's activity, which shows them as a grid of thumbnails.
        list = new ListView(this);
        list.setChoiceMode(picker.multiMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        list.setAdapter(new ArrayAdapter<String>(this, picker.multiMode
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!picker.multiMode) {
                    done(position);
                } else if (list.getCheckedItemCount() > picker.selectLimit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(VideoGridActivity.this, "最多选择" + picker.selectLimit + "个视频", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (picker.multiMode) root.addView(button("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                List<Integer> chosen = new ArrayList<Integer>();
                for (int i = 0; i < paths.size(); i++) if (checked.get(i)) chosen.add(i);
                if (chosen.isEmpty()) Toast.makeText(VideoGridActivity.this, "请选择视频", Toast.LENGTH_SHORT).show();
                else done(chosen.toArray(new Integer[0]));
            }
        }));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(l);
        return b;
    }

    private void done(Integer... positions) {
        ArrayList<VideoItem> items = new ArrayList<VideoItem>();
        for (int p : positions) {
            VideoItem item = new VideoItem();
            item.path = paths.get(p);
            items.add(item);
        }
        setResult(RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", items).putExtra("dur", durs.get(positions[0])));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || recorded == null || !recorded.exists()) return;
        int dur = 0;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(recorded.getAbsolutePath());
            dur = Integer.parseInt(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (Exception ignored) {
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
        paths.add(0, recorded.getAbsolutePath());
        durs.add(0, dur);
        done(0);
    }
}
