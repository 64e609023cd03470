/*
 * Shows the detail of one healthcare record, chosen by the "id" intent extra, and lets the user
 * open its document, download it through DownloadService or have it emailed as an attachment.
 * onCreate calls initView, which registers the download receiver, wires the click listeners and
 * starts the detail request. The record that request returns is stored in environment, and setData
 * and every click handler read that field. A download click starts the service and shows a
 * progress dialog, which mReceiver hides when a finish or failure broadcast arrives. The receiver
 * is unregistered in onDestroy.
 */
package com.bm.szs.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.bm.util.download.Constant;
import com.bm.util.download.DownloadService;
import com.bm.util.download.FileInfo;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import java.io.File;
import java.util.HashMap;

public class HealthWorkDetailAc extends BaseActivity implements View.OnClickListener {

    private TextView tv_time, tv_send;
    private ImageView img_pic, img_down;
    private Intent intent;
    private Context context;


    /**
     * Holds the loaded record. It stays null until the detail request succeeds, and the click
     * handlers and the email request dereference it.
     */
    PersimmonTreeExclusive environment;

    /**
     * Asks the server to email the record's document to the logged-in user. It is guarded only on
     * environment.file, even though the payload uses fileName and filePath.
     */
    public void getSendEmail() {
        if (environment.file.length() == 0) {
            dialogToast("文件地址为空，不能发送至邮箱");
            return;
        }
        // Builds a one-element JSON array by string concatenation. For example, fileName a.pdf and
        // filePath /f/a.pdf give [{"fileName":"a.pdf","filePath":"/f/a.pdf"}].
        String File = "[{\"fileName\":" + "\"" + environment.fileName + "\",\"filePath\":" + "\"" + environment.filePath + "\"}]";
        HashMap<String, String> maps = new HashMap<>();
        maps.put("docNameList", File);
        maps.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://api.service.example/app/member/sendEmalAttachment.do", maps, new ServiceCallback<StringResult>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
            }

            @Override
            public void done(int responseCode, StringResult info) {
                // Any completed response is reported as sent. The StringResult content is not
                // inspected.
                hideProgressDialog();
                dialogToast("成功发送至邮箱,请注意查收");

            }
        });
    }


    /**
     * Loads the record named by the "id" extra. It returns silently when nobody is logged in, so
     * the screen stays in the no-data state.
     */
    public void getHealthWorkDetail() {
        if (App.getInstance().getLoginUser() == null) return;

        HashMap<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        params.put("userId", App.getInstance().getLoginUser().userId);
        showProgressDialog();

        AsyncHttpHelp.httpGet(context, "https://api.service.example/app/healthcare/getHealthCareDetail.do", params, new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {
            @Override
            public void error(String error) {
                hideProgressDialog();
                dialogToast(error);
                // A failed request leaves the screen in its no-data state.
                isHaveData(false);
            }

            @Override
            public void done(int responseCode, CommonResult<PersimmonTreeExclusive> info) {
                hideProgressDialog();
                // When data is null, nothing is stored or shown, and the no-data state set in
                // onCreate remains.
                if (info.data != null) {
                    environment = info.data;
                    setData();
                }
            }
        });
    }

    /**
     * Registers the receiver before any download can be started, so completion broadcasts are not
     * missed. It also wires the clicks and then triggers the detail request.
     */
    public void initView() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("ACTION_FINISH");
        intent.addAction("ACTION_NULL");
        intent.addAction("ACTION_UPDATE");
        registerReceiver(mReceiver, intent);
        img_down = findImageViewById(R.id.img_down);
        img_down.setOnClickListener(this);
        tv_send = findTextViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_time = findTextViewById(R.id.tv_time);
        img_pic = findImageViewById(R.id.img_pic);
        img_pic.setOnClickListener(this);
        getHealthWorkDetail();
    }


    public void setData() {
        setTitleName(environment.title);
        tv_time.setText(getNullData(environment.createDate));
        // Switches to the has-data state only after the title and time are filled in.
        isHaveData(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so the receiver is not left registered after
        // the activity is gone.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_healthwork_detail);
        context = this;
        initView();
        // Runs after initView has sent the request and marks the screen as empty. setData later
        // switches it back to true once a record has been shown.
        isHaveData(false);
    }

    /**
     * Handles the broadcasts about download results. The reported location depends on whether
     * external storage is mounted, and both branches build the path from the logged-in userId and
     * the file name.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_FINISH".equals(intent.getAction())) {//下载完成
                FileInfo file = (FileInfo) intent.getSerializableExtra("fileInfo");
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {//sdcard存在
                    // Asks the media scanner to index the new file under the user's folder in
                    // Constant.DOWNLAOD_PATH, so other apps can see it.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(Constant.DOWNLAOD_PATH + "/" + App.getInstance().getLoginUser().userId + "/" + file.getFileName()))));
                    Toast.makeText(getApplicationContext(), file.getFileName() + "下载完成在" + Constant.DOWNLAOD_PATH + "/" + App.getInstance().getLoginUser().userId + "/", Toast.LENGTH_SHORT).show();
                } else {
                    // When no external storage is mounted, the file is reported under a fixed
                    // internal data path for the same user folder.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File("/data/data/com.bm.szs/" + App.getInstance().getLoginUser().userId + "/" + file.getFileName()))));
                    Toast.makeText(getApplicationContext(), file.getFileName() + "下载完成在/data/data/com.bm.szs/" + App.getInstance().getLoginUser().userId + "/", Toast.LENGTH_SHORT).show();
                }
                // Closes the dialog that was opened in onClick when the download started.
                hideProgressDialog();//隐藏dialog
            } else if ("ACTION_NULL".equals(intent.getAction())) {//下载失败
                hideProgressDialog();
                dialogToast("资源失效！");
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_pic:
                intent = new Intent(context, DocumentViewAc.class);
                intent.putExtra("url", environment.file);
                startActivity(intent);
                break;
            case R.id.img_down:
                if (TextUtils.isEmpty(environment.fileName)) {
                    dialogToast("资源名为空！");
                    return;
                }
                if (TextUtils.isEmpty(environment.file)) {
                    dialogToast("资源下载地址为空！");
                    return;
                }
                intent = new Intent(context, DownloadService.class);
                // Gives the download an id from 1 to 100000. Math.random() returns a value in
                // [0,1), which times 100000 plus 1 truncates into that range; for example, 0.5
                // gives 50001.
                FileInfo file = new FileInfo(environment.fileName, (int) (Math.random() * 100000 + 1), environment.file, 0, 0);
                intent.putExtra("fileInfo", file);
                // DownloadService is started with the action ACTION_START and the FileInfo as the
                // "fileInfo" extra.
                intent.setAction("ACTION_START");
                startService(intent);//启动service
                showProgressDialog();//显示dialog
                break;
            case R.id.tv_send:
                getSendEmail();
                break;
        }
    }


}
