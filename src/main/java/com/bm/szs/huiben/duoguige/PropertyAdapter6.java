/*
 * Builds each specification row from scratch on every bind and ignores convertView. After
 * notifyDataSetChanged, the highlighting always matches selectProMap. A tap stores the choice for
 * its group, redraws and then notifies the page listener. The page reads the same map back through
 * getSelectProMap.
 */
package com.bm.szs.huiben.duoguige;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.HuiBenDetail;

import java.util.HashMap;
import java.util.List;

/**
 * 多规格选择：每行一个规格组（spType），组内的规格名（spName）排在 MyViewGroupa 里，每组单选。
 * 选中的值按 spType 记在 selectProMap。第一组（与规格图片 spImage 一一对应）改选时回调 onChangeClick
 * 换图；每组都选好后回调 onClick，由页面拼出规格名去查规格详情。
 */
public class PropertyAdapter6 extends BaseAd<HuiBenDetail.SpGroupBean> {
    /**
     * Holds one entry per spType, so a new tap in a group replaces that group's old choice and the
     * map size counts the groups chosen so far.
     */
    private HashMap<String, String> selectProMap = new HashMap<String, String>();
    private MyOnClickListener myOnClickListener;

    public PropertyAdapter6(Handler handler, Activity activity, List<HuiBenDetail.SpGroupBean> list, List<String> images) {
        setActivity(activity, list);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        final HuiBenDetail.SpGroupBean group = mList.get(position);
        // A new row on each bind, so no view state carries over from another position.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(10, 10, 10, 10);
        TextView type = new TextView(context);
        type.setText(group.getSpType());
        type.setTextColor(ContextCompat.getColor(context, R.color.black));
        row.addView(type);
        MyViewGroupa names = new MyViewGroupa(context);
        row.addView(names);
        for (int i = 0; i < group.getSpName().size(); i++) {
            final int index = i;
            final String name = group.getSpName().get(i);
            // A name counts as chosen only if it equals the stored value for this group.
            // getSpName() and each name in it must be non-null, or this loop throws.
            boolean chosen = name.equals(selectProMap.get(group.getSpType()));
            TextView tv = new TextView(context);
            tv.setText(name);
            tv.setPadding(24, 12, 24, 12);
            //选中的蓝字蓝框，其余黑字
            tv.setTextColor(ContextCompat.getColor(context, chosen ? R.color.blue : R.color.black));
            tv.setBackgroundResource(chosen ? R.drawable.xuanzhongkuang : R.drawable.di8);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Store first, then redraw, so the callbacks below already see the new choice
                    // through getSelectProMap.
                    selectProMap.put(group.getSpType(), name);
                    notifyDataSetChanged();
                    // With no listener set, taps still record the choice and redraw.
                    if (myOnClickListener != null) {
                        // Only the first group reports the tapped index. For example, tapping its
                        // third name passes 2 as type.
                        if (position == 0) {
                            myOnClickListener.onChangeClick(v, index);
                        }
                        // Completion is counted by map size. With three groups, onClick first
                        // fires on the tap that fills the third entry, and again on every later
                        // tap in any group.
                        if (selectProMap.size() == mList.size()) {
                            myOnClickListener.onClick(v);
                        }
                    }
                }
            });
            names.addView(tv);
        }
        return row;
    }

    public HashMap<String, String> getSelectProMap() {
        return selectProMap;
    }

    public void setMyOnClicklistener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public interface MyOnClickListener {
        void onChangeClick(View v, int type);

        void onClick(View v);
    }
}
