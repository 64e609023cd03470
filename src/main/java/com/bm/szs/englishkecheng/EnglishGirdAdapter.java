/*
 * Grid adapter on BaseAd for course resources. Each cell shows the item image loaded by Picasso,
 * its title and a lock marker. setDate only swaps the backing list and does not call
 * notifyDataSetChanged, so the caller must refresh the grid.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.ResourcelisResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 资源网格：每格一张资源图片和标题；medals 不为 "0" 的资源未解锁，显示“未解锁”。
 */
public class EnglishGirdAdapter extends BaseAd<ResourcelisResult.ListBean> {

    public EnglishGirdAdapter(List<ResourcelisResult.ListBean> date, Activity activity) {
        setActivity(activity, date);
    }

    public void setDate(List<ResourcelisResult.ListBean> date) {
        mList = date;
    }

    @Override
    protected View setConvertView(View view, int i) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_english_grid, mParent, false);
        }
        // Cells are reused, so every view in the cell is set again from the bean at this position.
        ResourcelisResult.ListBean bean = mList.get(i);
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        if (!TextUtils.isEmpty(bean.getImage())) {
            Picasso.with(context).load(bean.getImage()).into(picture);
        }
        ((TextView) view.findViewById(R.id.name)).setText(bean.getTitle());
        // The lock shows for every medals value except exactly "0", including null. For example,
        // "1" and "" both show it.
        view.findViewById(R.id.suo1).setVisibility("0".equals(bean.getMedals()) ? View.GONE : View.VISIBLE);
        return view;
    }
}
