/*
 * List adapter for the customer-service dialog that builds each row in code as one centered text
 * view. Rows are numbered from 1 and show the account from the matching list item.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.szs.kecheng.result.KeFuResult;

import java.util.List;

/**
 * 客服列表（我的页的联系客服弹窗）：每行一个客服 QQ 号。
 */
public class KeFuAdapter extends BaseAd<KeFuResult> {

    public KeFuAdapter(Context context, List<KeFuResult> date) {
        setActivity(context, date);
    }

    @Override
    protected View setConvertView(View view, int i) {
        TextView tv = (TextView) view;
        // Builds a view only when there is none to reuse; a recycled view keeps its padding and
        // style and only gets new text.
        if (tv == null) {
            tv = new TextView(context);
            // Twelve density-independent pixels of padding, for example 24 px at density 2.
            int p = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(p, p, p, p);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
        }
        tv.setText("QQ客服" + (i + 1) + "：" + mList.get(i).getQqAccount());
        return tv;
    }
}
