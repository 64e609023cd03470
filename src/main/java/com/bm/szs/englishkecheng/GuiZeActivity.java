/*
 * Shows the rules text passed in the "rule" extra, rendered from HTML. It has a back button that
 * closes the screen.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bm.shizishu.R;

/**
 * 课程地图的规则说明：显示打开者传来的 "rule"（HTML 文本）。
 */
public class GuiZeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guize);
        String rule = getIntent().getStringExtra("rule");
        // A missing or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(rule)) {
            ((TextView) findViewById(R.id.content)).setText(Html.fromHtml(rule));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
