/*
 * Base screen that gets a photo from the camera or the gallery, can crop it to a square through a
 * system crop activity, and passes the final local file path to onPhotoTaked. photoFile is the
 * shared target: takePhoto writes the camera image there, got replaces it with the crop output,
 * and the REQ_CROP result reads it back. For that reason it is saved and restored when the
 * activity is recreated. Gallery results are content URIs, so they are first copied into a new
 * local file.
 */
package com.bm.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.bm.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 带拍照/相册选图的基础Activity：takePhoto()/pickPhoto() 取到图片（isCrop 时先裁成方图）后，
 * 以本地文件路径回调 onPhotoTaked(path)。子类重写 onActivityResult 时须先调 super。
 */
public class BaseCaptureActivity extends BaseActivity {

    /** 取图后是否先裁剪 */
    public boolean isCrop = true;
    /**
     * Distinct codes let onActivityResult route each result to its own branch.
     */
    private static final int REQ_TAKE = 0x3A1, REQ_PICK = 0x3A2, REQ_CROP = 0x3A3;
    private File photoFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera or crop screen may outlive this activity instance, and without the saved path
        // the result could not find its file.
        if (photoFile != null) outState.putString("photoFile", photoFile.getPath());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String p = savedInstanceState.getString("photoFile");
        if (p != null) photoFile = new File(p);
    }

    private File newFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the code falls
        // back to the internal cache directory.
        if (dir == null) dir = getCacheDir();
        dir.mkdirs();
        // The millisecond timestamp keeps successive files apart.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        photoFile = newFile();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(it, REQ_TAKE);
    }

    public void pickPhoto() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_PICK);
    }

    /** 取到的图片路径，子类重写 */
    protected void onPhotoTaked(String path) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed requests end here with no callback.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQ_TAKE) {
            got(photoFile);
        } else if (requestCode == REQ_PICK && data != null && data.getData() != null) {
            // 相册返回的是 content:// 地址，复制成本地文件供上传
            File f = newFile();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = getContentResolver().openInputStream(data.getData());
                out = new FileOutputStream(f);
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                out.close();
            } catch (Exception e) {
                dialogToast("读取图片失败");
                return;
            } finally {
                FileUtil.closeQuietly(in);
                FileUtil.closeQuietly(out);
            }
            got(f);
        } else if (requestCode == REQ_CROP) {
            onPhotoTaked(photoFile.getPath());
        }
    }

    private void got(File f) {
        if (isCrop) {
            photoFile = newFile();
            Intent it = new Intent("com.android.camera.action.CROP");
            it.setDataAndType(Uri.fromFile(f), "image/*");
            // Asks for a 1:1 aspect and a 300x300 output; return-data false makes the crop app
            // write to EXTRA_OUTPUT instead of returning a bitmap in the intent.
            it.putExtra("crop", "true");
            it.putExtra("aspectX", 1);
            it.putExtra("aspectY", 1);
            it.putExtra("outputX", 300);
            it.putExtra("outputY", 300);
            it.putExtra("return-data", false);
            it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            // 没有裁剪程序时直接用原图
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(it, REQ_CROP);
                return;
            }
        }
        onPhotoTaked(f.getPath());
    }
}
