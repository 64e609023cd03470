/*
 * Offers a dialog for an image at a URL. One item saves the image to external storage; a second
 * item, added only when the image decodes as a QR code, opens or shows the decoded text.
 * getImageType downloads and decodes on a worker thread, then posts to qrHandler, which adds the
 * second item to the adapter that showDialog creates. showDialog therefore has to run before that
 * message is handled, or adapter is still null. Saving runs in the SaveImage AsyncTask, and its
 * message goes to the listener set with setOnImageSaveCompletedListener.
 */
package com.bm.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

/**
 * 判断URL中的图片是否为二维码工具类
 * 保存图片到指定路径
 */

public class QrDecodeUtil {
    /**
     * Set by decodeImage. The second dialog item is added only after a decode that left this
     * non-null, so that item can read it.
     */
    private com.google.zxing.Result result;
    /**
     * Replaced on every getInstance call, so each call returns a new object rather than a shared
     * one.
     */
    private static QrDecodeUtil mInstance;
    private Context context;
    private ArrayAdapter<String> adapter;
    private boolean isQR;
    private String imgurl;
    private CustomDialog mCustomDialog;
    private OnImageSaveCompletedListener onImageSaveCompletedListener;

    public interface OnImageSaveCompletedListener {
        void onCompleted(String result);
    }

    /**
     * Created with no explicit Looper, so it binds to the looper of the thread that builds the
     * instance, and handleMessage runs there.
     */
    private Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 is the only message, sent by getImageType after decoding ends, whether or not
            // decoding succeeded.
            if (msg.what == 0) {

                if (isQR) {
                    adapter.add("识别图中二维码");
                }
                adapter.notifyDataSetChanged();
            }

        }
    };


    public QrDecodeUtil(Context context, String imgurl) {
        this.context = context;
        this.imgurl = imgurl;
    }

    public QrDecodeUtil() {
    }

    /**
     * Always builds a new instance for the given context and url; synchronized covers only the
     * assignment to mInstance.
     */
    public synchronized static QrDecodeUtil getInstance(Context context, String url) {

        mInstance = new QrDecodeUtil(context, url);
        return mInstance;
    }

    //这里使用了ZXing
    public boolean decodeImage(String url) {
        // Downloads and decodes on the calling thread, so it blocks on the network. A failed
        // download gives a null bitmap, which handleQRCodeFormBitmap turns into a null result and
        // isQR false.
        result = handleQRCodeFormBitmap(getBitmap(url));
        if (result == null) {
            isQR = false;
        } else {
            isQR = true;
        }
        return isQR;
    }


    public Bitmap getBitmap(String url) {
        URL imageUrl = null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl
                    .openConnection();
            // Timeout in milliseconds, applied only to connecting.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            // Any status other than 200, and any exception, leave bitmap null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    public void getImageType() {
        new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because decodeImage waits on the network.
                decodeImage(imgurl);
                qrHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    public Result handleQRCodeFormBitmap(Bitmap bitmap) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Result result = null;
        if (bitmap == null) {
            return result;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000x1000 image needs 1,000,000 ints. getPixels fills them row by
        // row with stride width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer turns the luminance values into the black-and-white grid that
        // QRCodeReader scans.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        // Checksum, format and not-found failures are all logged and leave result null. Callers
        // see the same null for an image with no QR code and for a damaged one.
        try {
            try {
                result = reader.decode(binaryBitmap, hints);
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }


    public void setOnImageSaveCompletedListener(OnImageSaveCompletedListener listener) {
        onImageSaveCompletedListener = listener;
    }

    public void showDialog() {
        // A fresh adapter starts with only the save item at position 0. qrHandler may add the QR
        // item at position 1 later, which is what the switch below relies on.
        adapter = new ArrayAdapter<String>(context, R.layout.item_dialog, R.id.tv_dialog);
        adapter.add("保存到手机");
        mCustomDialog = new CustomDialog(context, R.layout.custom_dialog) {
            @Override
            public void initViews() {
                final ListView listView = (ListView)
                        findViewById(R.id.lv_dialog);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                // The dialog closes at once; the download and save finish in the
                                // background.
                                new SaveImage().execute();
                                closeDialog();
                                break;
                            case 1:
                                closeDialog();
                                // Decoded text that either check accepts as a web URL opens
                                // through ACTION_VIEW; any other text is shown in a text dialog.
                                if (Patterns.WEB_URL.matcher(result.toString()).matches() || URLUtil.isValidUrl(result.toString())) {
                                    Uri uri = Uri.parse(result.toString());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                } else {
                                    UtilDialog.dialogText(context, "内容", result.toString());

                                }

                                break;
                        }
                    }
                });


            }
        };
        // A touch outside the dialog cancels it.
        mCustomDialog.setCanceledOnTouchOutside(true);
        mCustomDialog.show();
    }

    private class SaveImage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                File savedDir = new File(Environment.getExternalStorageDirectory().toString()
                        + "/Szs");
                if (!savedDir.exists()) {
                    savedDir.mkdirs();
                }
                // The extension runs from the last dot to the end, dot included: for a URL ending
                // in photo.png it is ".png". A URL with no dot gives index -1, substring throws,
                // and the outer catch turns that into the failure message.
                int index = imgurl.lastIndexOf(".");
                String ext = imgurl.substring(index);

                // Used only as the title passed to MediaStore; the file on disk builds its name
                // from its own timestamp.
                String filename = new Date().getTime() + ext;
                File file = new File(Environment.getExternalStorageDirectory().getPath() +
                        "/Szs/" + new Date().getTime() + ext);
                // The success text is set before the download, so it is returned unless an
                // exception replaces it with the failure text.
                result = "图片已保存至：" + file.getAbsolutePath();
                URL url = new URL(imgurl);
                InputStream in = null;
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                FileOutputStream fos = null;
                try {
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setConnectTimeout(20000);
                    // On any other status, in stays null, the read loop below throws, and the
                    // outer catch reports the failure.
                    if (httpURLConnection.getResponseCode() == 200) {
                        in = httpURLConnection.getInputStream();
                    }
                    // Copies the body in 4 KB chunks until read returns -1.
                    byte[] b = new byte[1024 * 4];
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = in.read(b)) != -1) {
                        fos.write(b, 0, len);
                    }
                } finally {
                    // The nested finally closes the input stream and drops the connection even if
                    // closing the file throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        httpURLConnection.disconnect();
                    }
                }
                try {
                    // Also registers a copy of the saved file in the system image store. A
                    // FileNotFoundException here is only logged and keeps the success message.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file
                            .getAbsolutePath(), filename, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                result = "保存失败！" + e.getLocalizedMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != onImageSaveCompletedListener) {
                onImageSaveCompletedListener.onCompleted(result);
            }
        }
    }

}
