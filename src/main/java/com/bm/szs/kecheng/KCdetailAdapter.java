/*
 * Binds course video entries to item_kechengdetail rows, reusing rows through a ViewHolder kept in
 * the view tag. Each row shows title, introduction, time length and view count. It also shows a
 * shiting marker driven by isFree and isVip. For "firstAcademy" items with fileType "2", a
 * learning status is read from SharedPreferencesHelper. Picasso loads images unless
 * setScrollState(true) is in effect. Taps on re1 are forwarded with the row position to the
 * listener from setMyOnClickListener. setData swaps the list, but the caller must notify the
 * adapter itself.
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.kecheng.result.KeChengDetail;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.lib.tool.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KCdetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<KeChengDetail.VideoListBean> date;
    private int start_index = 0;
    private int end_index = 8;
    /**
     * While true, getView skips image loads, so rows bound during that time keep whatever picture
     * the recycled view already showed.
     */
    private boolean scrollState;


    public KCdetailAdapter(Context context, List<KeChengDetail.VideoListBean> date) {
        this.context = context;
        this.date = date;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // date is read directly, so it must be non-null whenever the list view asks for a count.
        return date.size();
    }

    @Override
    public Object getItem(int i) {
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
            viewHolder.ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Images load only when the URL is non-empty and scrolling is not flagged; otherwise the
        // picture view is left untouched.
        if (!TextUtils.isEmpty(date.get(i).getImage()) && !scrollState) {
            Picasso.with(context).load(date.get(i).getImage()).into(viewHolder.picture);
        }
        viewHolder.shijian.setText(date.get(i).getFileTimeLength());
        viewHolder.bofang.setText(date.get(i).getViewCount());
        viewHolder.name.setText(date.get(i).getTitle());
        viewHolder.jieshao.setText(date.get(i).getIntroduction());
        // shiting is shown only when isFree is "1" and isVip is "0". For example, isFree "1" with
        // isVip "1" hides it. isFree "2" runs neither branch, so the recycled row's visibility
        // stays as it was.
        if (!TextUtils.isEmpty(date.get(i).getIsFree())) {
            if (date.get(i).getIsFree().equals("0")) {//免费的
                viewHolder.shiting.setVisibility(View.GONE);
            } else if (date.get(i).getIsFree().equals("1")) {//非免费的
                // isVip is consulted only when isFree is "1", and it must be non-null there.
                if (date.get(i).getIsVip().equals("0")) {//非VIP
                    viewHolder.shiting.setVisibility(View.VISIBLE);
                } else {//VIP
                    viewHolder.shiting.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.shiting.setVisibility(View.GONE);
        }
        // getSpecificForm must be non-null. "firstAcademy" shows bofang, and any other value hides
        // it.
        if (date.get(i).getSpecificForm().equals("firstAcademy")) {//根据是否是首推课程显示播放状态
            viewHolder.bofang.setVisibility(View.VISIBLE);
            // For a fileType other than "2", bofang keeps the view count set above; only fileType
            // "2" overwrites it with status text.
            if (date.get(i).getFileType() != null && date.get(i).getFileType().equals("2")) {//只有文件类型为2时才判断是否播放完成或者播放到哪里了
                if (App.getInstance().getLoginUser() != null) {
                    // The key is the getLoginUser() object, then the video id, then a suffix; the
                    // object's string form decides the prefix. Suffix "2" holding "wancheng" means
                    // finished; suffix "0" holds progress text shown as is.
                    if (SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + date.get(i).getId() + "2") != null && SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + date.get(i).getId() + "2").equals("wancheng")) {
                        viewHolder.bofang.setText("已学完");
                    } else if (SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + date.get(i).getId() + "0") != null) {
                        viewHolder.bofang.setText(SharedPreferencesHelper.getString(App.getInstance().getLoginUser() + date.get(i).getId() + "0"));
                    } else {
                        viewHolder.bofang.setText("未学习");
                    }
                } else {
                    // Guests use the same scheme without the user prefix. For an id of "12", the
                    // finished flag is read from key "122" and the progress text from key "120".
                    if (SharedPreferencesHelper.getString(date.get(i).getId() + "2") != null && SharedPreferencesHelper.getString(date.get(i).getId() + "2").equals("wancheng")) {
                        viewHolder.bofang.setText("已学完");
                    } else if (SharedPreferencesHelper.getString(date.get(i).getId() + "0") != null) {
                        viewHolder.bofang.setText(SharedPreferencesHelper.getString(date.get(i).getId() + "0"));
                    } else {
                        viewHolder.bofang.setText("未学习");
                    }
                }
            }
        } else {
            viewHolder.bofang.setVisibility(View.GONE);
        }
        // Both branches set both the background and the ll_time visibility, so a recycled row
        // never carries over the other item's state. An empty file gets the zhihui colour with
        // ll_time hidden.
        if (TextUtils.isEmpty(date.get(i).getFile())) {
            viewHolder.re1.setBackgroundColor(ContextCompat.getColor(context, R.color.zhihui));
            viewHolder.ll_time.setVisibility(View.GONE);
        } else {
            viewHolder.re1.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.ll_time.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind so it captures the current i rather than the
        // position the row was first created for.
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
        LinearLayout ll_time;
        TextView name, jieshao, shijian, bofang, shiting;
        RelativeLayout re1;
    }

    public void setData(List<KeChengDetail.VideoListBean> date) {
        this.date = date;
    }

    public void pageImgLoad(int start_index, int end_index) {
        this.start_index = start_index;
        this.end_index = end_index;
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public interface MyOnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Stays null until setMyOnClickListener is called; taps are then ignored.
     */
    private KCdetailAdapter.MyOnClickListener myOnClickListener;

    public void setMyOnClickListener(KCdetailAdapter.MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

}
