package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.GoldCoinRankingResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 金币排行榜：每行名次、头像、名字、时间和金币数。
 */
public class JinBiPaiHangAdapter extends BaseAdapter {
    private Activity activity;
    private List<GoldCoinRankingResult.ListBean> date;

    public JinBiPaiHangAdapter(Activity activity, List<GoldCoinRankingResult.ListBean> date) {
        this.activity = activity;
        this.date = date;
    }

    public void setData(List<GoldCoinRankingResult.ListBean> date) {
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
            view = activity.getLayoutInflater().inflate(R.layout.item_jinbi_paihang, viewGroup, false);
        }
        GoldCoinRankingResult.ListBean bean = date.get(i);
        ((TextView) view.findViewById(R.id.number)).setText(TextUtils.isEmpty(bean.getRanking()) ? String.valueOf(i + 1) : bean.getRanking());
        ((TextView) view.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.time)).setText(bean.getCreate_date());
        ((TextView) view.findViewById(R.id.jinbi)).setText(bean.getAward());
        ImageView touxiang = (ImageView) view.findViewById(R.id.touxiang);
        if (TextUtils.isEmpty(bean.getChild_photo())) {
            touxiang.setImageResource(R.drawable.touxiangne);
        } else {
            Picasso.with(activity).load(bean.getChild_photo()).error(R.drawable.touxiangne).into(touxiang);
        }
        return view;
    }
}
