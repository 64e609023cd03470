/*
 * Base screen that wraps a page layout in a shared frame with a title bar and a "no data" view,
 * and wires the bar's left and right controls to click hooks that subclasses can override.
 * contentView inflates the page into the frame. onContentChanged runs after every setContentView
 * and looks up the bar views again, so a page that sets its own layout and includes the bar gets
 * the same behaviour. The setters for the title and the right side do nothing when their view is
 * absent. The class also owns a progress dialog created in onCreate, toast helpers and typed
 * findViewById shortcuts.
 */
package com.bm.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.shizishu.R;
import com.bm.util.ProDialoging;

/**
 * 带标题栏的基础Activity：contentView(layout) 把页面布局放进 ac_base 的内容区，
 * 标题栏（ac_base_title）：左返回 ib_left/tv_left，中间标题 tv_center，右文字 tv_right，右图片 ib_right。
 * 页面若自己 setContentView 且布局里 include 了 ac_base_title，标题栏同样可用。
 */
public class BaseActivity extends FragmentActivity {

    public RelativeLayout rl_top;
    public ImageButton ib_left, ib_right;
    public TextView tv_left, tv_center, tv_right;
    /** 内容区与"暂无数据"提示，见 isHaveData */
    private View v_content, tv_nodata;
    public ProDialoging progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before any content is set, because a window feature cannot be requested
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        progressDialog = new ProDialoging(this);
    }

    /** 以标题栏包住页面布局 */
    public void contentView(int layout) {
        setContentView(R.layout.ac_base);
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_base_content);
        // Inflating against fl without attaching keeps the page root's own layout params, and
        // index 0 places the page beneath any views already in the frame.
        v_content = getLayoutInflater().inflate(layout, fl, false);
        fl.addView(v_content, 0);
        tv_nodata = findViewById(R.id.tv_nodata);
    }

    /** 每次设置布局后取标题栏控件（布局里没有的为 null），并接上左右点击 */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ib_right = (ImageButton) findViewById(R.id.ib_right);
        // One listener serves all four controls: tv_right and ib_right go to their own hooks, and
        // everything else (ib_left, tv_left) goes to clickLeft.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == tv_right) {
                    clickRight();
                } else if (v == ib_right) {
                    ibClickRight();
                } else {
                    clickLeft();
                }
            }
        };
        View[] vs = {ib_left, tv_left, tv_right, ib_right};
        for (View v : vs) {
            // The null check lets layouts with no bar, or with only part of one, still load.
            if (v != null) v.setOnClickListener(l);
        }
    }

    /** 左上返回：关闭页面 */
    public void clickLeft() {
        finish();
    }

    /** 右侧文字（或 setRightImg 的图）点击，子类重写 */
    public void clickRight() {
    }

    /** 右侧图片按钮点击，子类重写 */
    public void ibClickRight() {
    }

    public void setTitleName(String name) {
        if (tv_center != null) tv_center.setText(name);
    }

    public void setRightName(String name) {
        if (tv_right == null) return;
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(name);
    }

    /** 右侧文字位换成图片 */
    public void setRightImg(int resId) {
        if (tv_right == null) return;
        tv_right.setVisibility(View.VISIBLE);
        // Clearing the text leaves only the background image visible, while clicks still go to
        // clickRight.
        tv_right.setText("");
        tv_right.setBackgroundResource(resId);
    }

    public void setIbRightImg(int resId) {
        if (ib_right == null) return;
        ib_right.setVisibility(View.VISIBLE);
        ib_right.setImageResource(resId);
    }

    /** 隐藏"返回"文字，只留箭头 */
    public void hideLeftText() {
        if (tv_left != null) tv_left.setVisibility(View.GONE);
    }

    /** 隐藏箭头，只留文字 */
    public void hideLeftButton() {
        if (ib_left != null) ib_left.setVisibility(View.GONE);
    }

    /** 隐藏整个左侧返回 */
    public void hideLeft() {
        hideLeftText();
        hideLeftButton();
    }

    /** true 显示内容，false 显示"暂无数据" */
    public void isHaveData(boolean have) {
        // Only pages built with contentView have the content and no-data views; on any other page
        // the call does nothing.
        if (v_content == null) return;
        v_content.setVisibility(have ? View.VISIBLE : View.GONE);
        tv_nodata.setVisibility(have ? View.GONE : View.VISIBLE);
    }

    public void showProgressDialog() {
        // Skipping a finishing activity avoids attaching a dialog to a window that is going away,
        // and the isShowing check prevents a second show.
        if (!isFinishing() && !progressDialog.isShowing()) progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when the dialog is already hidden.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 屏幕中间的提示框 */
    public void dialogToast(String msg) {
        dialogToastWithBackground(msg, R.drawable.toast_bg);
    }

    /** 屏幕中间以 resId 为底的提示框（文字可为空，只显示图） */
    public void dialogToastWithBackground(String msg, int resId) {
        Toast t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        TextView tv = new TextView(this);
        tv.setBackgroundResource(resId);
        tv.setTextColor(0xFFFFFFFF);
        tv.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, for example 32 px at density 2.0.
        int p = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(p, p, p, p);
        tv.setText(msg);
        // The custom view replaces the toast's default layout, so msg is drawn by tv on the resId
        // background.
        t.setView(tv);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** null 显示为空串 */
    public static String getNullData(String s) {
        return s == null ? "" : s;
    }

    /** 空值显示为 0 */
    public String getNullDataFor0(String s) {
        // Both null and "" become "0"; text made only of spaces is returned unchanged.
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /**
     * The cast is unchecked, so a view of another type throws ClassCastException.
     */
    public TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView findImageViewById(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    public Button findButtonById(int id) {
        return (Button) findViewById(id);
    }

    public ListView findListViewById(int id) {
        return (ListView) findViewById(id);
    }

    public LinearLayout findLinearLayoutById(int id) {
        return (LinearLayout) findViewById(id);
    }

    public RelativeLayout findRelativeLayoutById(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public ScrollView findScrollViewById(int id) {
        return (ScrollView) findViewById(id);
    }
}
