package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.MedalListResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 已获得勋章的网格：每格一枚勋章图片。
 */
public class XunZhangAdapter extends BaseAdapter {
    private Activity activity;
    private List<? extends MedalListResult.AcquiredBean> date;

    public XunZhangAdapter(Activity activity, List<? extends MedalListResult.AcquiredBean> date) {
        this.activity = activity;
        this.date = date;
    }

    public void setData(List<? extends MedalListResult.AcquiredBean> date) {
        this.date = date;
    }

    @Override
    public int getCount() {
        return date == null ? 0 : date.size();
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
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_xunzhang, viewGroup, false);
        }
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        if (!TextUtils.isEmpty(date.get(i).getUrl())) {
            Picasso.with(activity).load(date.get(i).getUrl()).into(picture);
        }
        return view;
    }
}
