package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.ResourcelisResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 资源网格：每格一张资源图片和标题；medals 不为 "0" 的资源未解锁，显示“未解锁”。
 */
public class EnglishGirdAdapter extends BaseAdapter {
    private List<ResourcelisResult.ListBean> date;
    private Activity activity;

    public EnglishGirdAdapter(List<ResourcelisResult.ListBean> date, Activity activity) {
        this.date = date;
        this.activity = activity;
    }

    public void setDate(List<ResourcelisResult.ListBean> date) {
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
            view = activity.getLayoutInflater().inflate(R.layout.item_english_grid, viewGroup, false);
        }
        ResourcelisResult.ListBean bean = date.get(i);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        if (!TextUtils.isEmpty(bean.getImage())) {
            Picasso.with(activity).load(bean.getImage()).into(picture);
        }
        ((TextView) view.findViewById(R.id.name)).setText(bean.getTitle());
        view.findViewById(R.id.suo1).setVisibility("0".equals(bean.getMedals()) ? View.GONE : View.VISIBLE);
        return view;
    }
}
