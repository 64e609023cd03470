/*
 * Ranking list adapter on BaseAd. Each row shows a rank, the child avatar, a name, a date and the
 * coin award from one GoldCoinRankingResult item. setData only swaps the backing list, so the
 * caller refreshes the view.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.GoldCoinRankingResult;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 金币排行榜：每行名次、头像、名字、时间和金币数。
 */
public class JinBiPaiHangAdapter extends BaseAd<GoldCoinRankingResult.ListBean> {

    public JinBiPaiHangAdapter(Activity activity, List<GoldCoinRankingResult.ListBean> date) {
        setActivity(activity, date);
    }

    public void setData(List<GoldCoinRankingResult.ListBean> date) {
        mList = date;
    }

    @Override
    protected View setConvertView(View view, int i) {
        if (view == null) {
            view = mInflater.inflate(R.layout.item_jinbi_paihang, mParent, false);
        }
        // When the server gives no ranking, the row position plus one is shown. For example, the
        // third row, at position 2, shows 3.
        GoldCoinRankingResult.ListBean bean = mList.get(i);
        ((TextView) view.findViewById(R.id.number)).setText(TextUtils.isEmpty(bean.getRanking()) ? String.valueOf(i + 1) : bean.getRanking());
        ((TextView) view.findViewById(R.id.name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.time)).setText(bean.getCreate_date());
        ((TextView) view.findViewById(R.id.jinbi)).setText(bean.getAward());
        ImageView touxiang = (ImageView) view.findViewById(R.id.touxiang);
        // An empty photo url sets the default avatar directly, which also replaces any picture
        // left on a reused row. A url that fails to load falls back to the same image through
        // error().
        if (TextUtils.isEmpty(bean.getChild_photo())) {
            touxiang.setImageResource(R.drawable.touxiangne);
        } else {
            Picasso.with(context).load(bean.getChild_photo()).error(R.drawable.touxiangne).into(touxiang);
        }
        return view;
    }
}
