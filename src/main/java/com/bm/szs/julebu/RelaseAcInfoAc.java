/*
 * Lets the user write an experience post and attach up to five photos, then uploads the text and
 * photo files in one multipart POST. uploadListImg holds the chosen photo paths, and listImg
 * mirrors it for the grid, with one trailing add-placeholder while fewer than five photos exist.
 * Photos from the chooser dialog arrive in onPhotoTaked, and the adapter's delete click arrives in
 * onItemClick. Both change uploadListImg and then call notifyList to rebuild listImg, so the two
 * lists must only change together through that method.
 */
package com.bm.szs.julebu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseCaptureActivity;
import com.bm.base.adapter.SendNewPostPicTwoAdapter;
import com.bm.dialog.ThreeButtonDialog;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;
import com.lib.widget.FuGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RelaseAcInfoAc extends BaseCaptureActivity implements SendNewPostPicTwoAdapter.OnItemClickListener, View.OnClickListener {

    private SendNewPostPicTwoAdapter adapterPic = null;
    private Context context;
    private FuGridView fgv_addImage;

    /**
     * Grid model: image entries in the same order as uploadListImg, followed by at most one
     * placeholder whose tag is true.
     */
    public List<ImageTag> listImg = new ArrayList<ImageTag>();

    /**
     * Local file paths of the chosen photos, at most five; this list is the source of the uploaded
     * files.
     */
    public List<String> uploadListImg = new ArrayList<String>();

    private boolean isShowDelete = false;
    private ThreeButtonDialog buttonDialog;

    private EditText et_content;
    private TextView tv_prompt, tv_submit;

    /**
     * Rejects empty text, then sends userId, content and every non-empty path as files under the
     * "images" part; on success it closes the screen, and on error it shows the server message.
     */
    private void saveExperience() {
        if (TextUtils.isEmpty(et_content.getText())) {
            dialogToast("请输入您经营幼儿园的经验");
            return;
        }
        showProgressDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", App.getInstance().getLoginUser().userId);
        params.put("content", et_content.getText().toString());
        List<File> files = new ArrayList<File>();

        for (int i = 0; i < uploadListImg.size(); i++) {
            if (!TextUtils.isEmpty(uploadListImg.get(i)))
                files.add(new File(uploadListImg.get(i)));
        }

        AsyncHttpHelp.httpPost(context, "https://api.example/app/experience/saveExperience.do", params, "images", files, new ServiceCallback<StringResult>() {

            @Override
            public void error(String errorMessage) {
                hideProgressDialog();
                dialogToast(errorMessage);
            }

            @Override
            public void done(int resultCode, StringResult result) {
                hideProgressDialog();
                toast("发布成功");
                finish();
            }

        });
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // The title bar's right button opens the history screen.
        startActivity(new Intent(context, HistroyRelaseAc.class));
    }

    public void initView() {
        tv_prompt = findTextViewById(R.id.tv_prompt);
        et_content = findEditTextById(R.id.et_content);
        tv_submit = findTextViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        fgv_addImage = (FuGridView) findViewById(R.id.fgv_addImage);
        // The grid starts with only the placeholder, so the first tap always opens the chooser.
        ImageTag imgTag = new ImageTag();
        imgTag.setImageStr("");
        imgTag.setImgTag(true);
        listImg.add(imgTag);

        adapterPic = new SendNewPostPicTwoAdapter(context, listImg);
        fgv_addImage.setAdapter(adapterPic);
        buttonDialog = new ThreeButtonDialog(context).setFirstButtonText("拍照").setBtn1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takePhoto();
            }
        }).setThecondButtonText("从手机相册选择").setBtn2Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        }).autoHide();

        fgv_addImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // notifyList keeps listImg at five entries or fewer, so this guard only fires if
                // the lists are changed elsewhere.
                if (listImg.size() > 5) {
                    dialogToast("最多只能上传5张图片！");
                    return;
                }
                if (listImg.size() == 1) {
                    buttonDialog.show();
                } else {
                    // Only a tap on the last cell, which is the placeholder, opens the chooser.
                    // For example, with 3 photos listImg has 4 entries and only position 3 opens
                    // it; with 5 photos there is no placeholder and uploadListImg.size() < 5
                    // blocks it.
                    if (listImg.size() > 1 && position == listImg.size() - 1 && uploadListImg.size() < 5) {
                        buttonDialog.show();

                        if (isShowDelete) {
                            isShowDelete = false;
                        }
                        adapterPic.setIsShowDelete(isShowDelete);
                    }
                }
            }
        });
        fgv_addImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each long press flips delete mode, and the adapter redraws to show or hide the
                // delete marks.
                if (isShowDelete) {
                    isShowDelete = false;
                } else {
                    isShowDelete = true;
                }
                adapterPic.setIsShowDelete(isShowDelete);
                return false;
            }
        });
        adapterPic.setClickListener(this);

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows a running character count, for example "12/5000"; it updates only after an
                // edit, not at start-up.
                tv_prompt.setText(s.length() + "/5000");
            }
        });
    }

    /**
     * Rebuilds listImg from uploadListImg and adds the placeholder only below five photos. For
     * example, 5 paths give 5 entries and no add cell.
     */
    public void notifyList() {
        listImg.clear();

        for (int i = 0; i < uploadListImg.size(); i++) {
            ImageTag imgTag = new ImageTag();
            imgTag.setImageStr(uploadListImg.get(i));
            imgTag.setImgTag(false);
            listImg.add(imgTag);
        }
        if (uploadListImg.size() < 5) {
            ImageTag imgTag = new ImageTag();
            imgTag.setImageStr("");
            imgTag.setImgTag(true);
            listImg.add(imgTag);
        }
        adapterPic.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                saveExperience();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_relaseinfo);
        // context must be set before initView, because the adapter and the dialog are built from
        // it.
        context = this;
        hideLeftText();
        setTitleName("我要发布");
        setRightName("历史发布");
        initView();
    }

    @Override
    public void onItemClick(ImageView view, int position) {
        // Positions match because image entries come first in listImg, in the same order as
        // uploadListImg.
        uploadListImg.remove(position);
        notifyList();
    }

    @Override
    protected void onPhotoTaked(String paths) {
        uploadListImg.add(paths);
        notifyList();
    }
}
