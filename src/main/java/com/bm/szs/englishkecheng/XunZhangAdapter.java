/*
 * Medal grid adapter on BaseAd that shows one image per cell. Items are AcquiredBean or any
 * subtype. The constructor passes null to setActivity and then stores the real list through
 * setData, which accepts subtype lists.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.MedalListResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 已获得勋章的网格：每格一枚勋章图片。
 */
public class XunZhangAdapter extends BaseAd<MedalListResult.AcquiredBean> {

    public XunZhangAdapter(Activity activity, List<? extends MedalListResult.AcquiredBean> date) {
        setActivity(activity, null);
        setData(date);
    }

    /** 列表只读，子类型的列表（未获得勋章）也可直接用 */
    @SuppressWarnings("unchecked")
    public void setData(List<? extends MedalListResult.AcquiredBean> date) {
        // For example, a List<NotObtainedBean> is stored as is. Each element is read only as an
        // AcquiredBean, through the inherited getUrl.
        mList = (List<MedalListResult.AcquiredBean>) date;
    }

    @Override
    protected View setConvertView(View view, int i) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_xunzhang, mParent, false);
        }
        ImageView picture = (ImageView) view.findViewById(R.id.picture);
        // Nothing is loaded for an empty url.
        if (!TextUtils.isEmpty(mList.get(i).getUrl())) {
            Picasso.with(context).load(mList.get(i).getUrl()).into(picture);
        }
        return view;
    }
}
