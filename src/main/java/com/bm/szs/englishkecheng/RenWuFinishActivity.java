/*
 * Shows the result screen after the last question: the gold and correct-answer counts passed in
 * the intent, with buttons to redo, close or share. initData reads every extra once. The redo
 * button sends the same IDs back to ProblemAnsActivity so the exercise starts again. Sharing
 * copies the share text to the clipboard, then calls ShareUtil with the share image.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.shizishu.R;
import com.bm.util.ShareUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.io.File;
import java.util.HashMap;

/**
 * 任务完成页面
 */

public class RenWuFinishActivity extends Activity implements View.OnClickListener {
    private TextView all, ti, allJinBi, daTi;
    private Button xueAgain;
    private ImageView chacha, fenxiang;

    private String gold;
    private String score;
    private String numcorrect;
    private String shareImage;
    private String shareText;
    private String commodityId;
    private String qsId;
    private String zyId;
    private String aavId;
    private String title;
    private String referenceId;
    private String video_path;
    private String fileType;

    /**
     * initView must run before initData, which writes into the views it finds, and before
     * initListener, which attaches to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_renwufinish);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        xueAgain.setOnClickListener(this);
        chacha.setOnClickListener(this);
        fenxiang.setOnClickListener(this);
    }

    private void initView() {
        all = (TextView) findViewById(R.id.all);
        ti = (TextView) findViewById(R.id.ti);

        allJinBi = (TextView) findViewById(R.id.all_jinbi);
        daTi = (TextView) findViewById(R.id.ti_da);

        xueAgain = (Button) findViewById(R.id.xue_again);
        chacha = (ImageView) findViewById(R.id.chacha);
        fenxiang = (ImageView) findViewById(R.id.fenxiang);
    }

    private void initData() {
        gold = getIntent().getStringExtra("gold");//拿到的金币数
        score = getIntent().getStringExtra("score");//'总分数'
        numcorrect = getIntent().getStringExtra("numCorrect");//'答对题目数
        shareImage = getIntent().getStringExtra("shareImage");///'分享图片(正方形)
        shareText = getIntent().getStringExtra("shareText");//'分享文案',
        commodityId = getIntent().getStringExtra("commodityId");//"商品id", 这个发这个ID回来才能给他算金币，等待用户重做的时候需要这个
        qsId = getIntent().getStringExtra("qsId");//'子二级id',(期数id)
        zyId = getIntent().getStringExtra("zyId");//'资源id',
        aavId = getIntent().getStringExtra("aavId");//'学习记录大标题id',
        title = getIntent().getStringExtra("title");
        referenceId = getIntent().getStringExtra("referenceId");//"分享课程id" 当前绘本对应的课程Id
        video_path = getIntent().getStringExtra("video_path");//"视频路径"
        fileType = getIntent().getStringExtra("fileType");//"文件后缀名"

        // all and ti show the value with an "x" prefix, while allJinBi and daTi show it bare; for
        // example, gold "5" gives "x5" and "5". An absent extra concatenates to "xnull".
        all.setText("x" + gold);
        allJinBi.setText(gold);
        ti.setText("x" + numcorrect);
        daTi.setText(numcorrect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //继续学习
            case R.id.xue_again:
                // Redo starts a new ProblemAnsActivity with the same IDs and finishes this screen,
                // so Back does not return to the result.
                Intent intent = new Intent(this, ProblemAnsActivity.class);
                intent.putExtra("commodityId", commodityId);
                intent.putExtra("qsId", qsId);
                intent.putExtra("zyId", zyId);
                intent.putExtra("aavId", aavId);
                intent.putExtra("title", title);
                intent.putExtra("referenceId", referenceId);
                intent.putExtra("video_path", video_path);
                intent.putExtra("fileType", fileType);
                startActivity(intent);
                finish();
                break;

            case R.id.chacha:
                finish();
                break;

            case R.id.fenxiang:
            //将文字保存到剪切板
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", shareText));

                // The text is already on the clipboard when ShareUtil runs, and the toast tells
                // the user to paste it.
                ShareUtil.showShare3(this, shareText, "", shareImage, SZSUtil.SHARE_CONTENT, "1", "");
                App.toast("内容已复制剪切板，请粘贴分享");
                break;
        }
    }

    /**
     * Builds an ACTION_SEND chooser. A null or empty imgPath sends plain text, and a path to an
     * existing file attaches it as a file-URI stream typed image/jpg. Any other path leaves the
     * type unset. FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }


    /**
     * Asks the server for the share page of type "activityOnline"; both callbacks are empty, so
     * the reply changes nothing on screen.
     */
    public void getUrl() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "activityOnline");

        String url = "https://www.learn-app.example/app/share/getShareHtml.do";
        AsyncHttpHelp.httpGet(this, url, hashMap, new ServiceCallback<StringResult>() {
            @Override
            public void done(int code, StringResult data) {
            }

            @Override
            public void error(String error) {
            }
        });

    }
}
