/*
 * Binds recommended videos to the same item_kechengdetail layout used by KCdetailAdapter, caching
 * child views in a ViewHolder stored as the row tag. Each row gets title, introduction, time
 * length and view count, plus a Picasso image when a URL is present. shiting visibility follows
 * isFree and isVip. Unlike KCdetailAdapter, this adapter has no scroll gating, learning status or
 * file-based styling. re1's background and ll_time stay as inflated. Taps on re1 are reported as
 * (view, position) to the listener.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.TuiJianResult;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KCdetailAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TuiJianResult.RecommendedVideoBean> date;



    public KCdetailAdapter2(Context context, List<TuiJianResult.RecommendedVideoBean> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0, so a click's position is the only key a
        // caller gets; it must index its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_kechengdetail, null, false);
            viewHolder = new ViewHolder();
            viewHolder.picture = (RoundImageView3) view.findViewById(R.id.picture);
            viewHolder.name = (TextView) view.findViewById(R.id.name);
            viewHolder.jieshao = (TextView) view.findViewById(R.id.jieshao);
            viewHolder.shijian = (TextView) view.findViewById(R.id.shijian);
            viewHolder.bofang = (TextView) view.findViewById(R.id.bofang);
            viewHolder.shiting = (TextView) view.findViewById(R.id.shiting);
            viewHolder.re1 = (RelativeLayout) view.findViewById(R.id.re1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An item with an empty image leaves the picture view untouched, so it shows whatever the
        // recycled row last displayed.
        if (!TextUtils.isEmpty(date.get(i).getImage())) {
            Picasso.with(context).load(date.get(i).getImage()).into(viewHolder.picture);
        }
        viewHolder.shijian.setText(date.get(i).getFileTimeLength());
        viewHolder.bofang.setText(date.get(i).getViewCount());
        viewHolder.name.setText(date.get(i).getTitle());
        viewHolder.jieshao.setText(date.get(i).getIntroduction());
        // shiting is shown only when isFree is "1" and isVip is "0". isVip must be non-null in
        // that case, and any other isFree value besides "0" and "1" leaves visibility as it was.
        if (!TextUtils.isEmpty(date.get(i).getIsFree())) {
            if (date.get(i).getIsFree().equals("0")) {//免费的
                viewHolder.shiting.setVisibility(View.GONE);
            } else if (date.get(i).getIsFree().equals("1")) {//非免费的
                if (date.get(i).getIsVip().equals("0")) {//非VIP
                    viewHolder.shiting.setVisibility(View.VISIBLE);
                } else {//VIP
                    viewHolder.shiting.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.shiting.setVisibility(View.GONE);
        }
        // The listener is rebuilt per bind so the captured i matches the item now in this row.
        viewHolder.re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myOnClickListener != null) {
                    myOnClickListener.onClick(view, i);
                }
            }
        });


        return view;
    }

    class ViewHolder {
        RoundImageView3 picture;
        TextView name, jieshao, shijian, bofang, shiting;
        RelativeLayout re1;
    }

    /**
     * setData only replaces the reference; the caller must call notifyDataSetChanged for the list
     * to redraw.
     */
    public void setData(List<TuiJianResult.RecommendedVideoBean> date) {
        this.date = date;
    }



    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Stays null until set, in which case taps do nothing.
     */
    private KCdetailAdapter2.MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(KCdetailAdapter2.MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

}
