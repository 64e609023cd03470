package com.bm.szs.kecheng;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bm.szs.kecheng.result.KeFuResult;

import java.util.List;

/**
 * 客服列表（我的页的联系客服弹窗）：每行一个客服 QQ 号。
 */
public class KeFuAdapter extends BaseAdapter {
    private Context context;
    private List<KeFuResult> date;

    public KeFuAdapter(Context context, List<KeFuResult> date) {
        this.context = context;
        this.date = date;
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv = (TextView) view;
        if (tv == null) {
            tv = new TextView(context);
            int p = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(p, p, p, p);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
        }
        tv.setText("QQ客服" + (i + 1) + "：" + date.get(i).getQqAccount());
        return tv;
    }
}
