/*
 * Lists children with an avatar, a styled name, a selection checkbox and an unread-notice badge,
 * and tracks which rows are selected. isCheckMap holds each position's checked state and starts
 * all true from the constructor. checkedMap holds only the positions counted as checked, and its
 * size is reported to CheckChild after each change. Tapping the badge opens SmallBlackboardAc for
 * that child.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.BabayInfo;
import com.bm.shizishu.R;
import com.bm.szs.notice.SmallBlackboardAc;
import com.lib.widget.RoundImageViewSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.StringUtils;

/**
 * 孩子列表适配器，记录每个孩子的选中状态
 */
public class AddAnnAdapter extends BaseAdapter {

    private Context context;
    private List<BabayInfo> list = new ArrayList<BabayInfo>();

    String isCheckAll = "1";

    CheckChild checkChild;
    /**
     * Moves up and down with checks and unchecks, but it is the size of checkedMap, not this
     * counter, that gets reported.
     */
    int leng = 0;
    /**
     * A position is added when its box is checked, or is found checked on bind, and removed when
     * unchecked. Its size is the count passed to checkChild.
     */
    Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    /**
     * Must be set before the first getView, because binding a checked row calls checked without a
     * null check.
     */
    public void setCheckChild(CheckChild checkChild) {
        this.checkChild = checkChild;
    }

    /**
     * 是否被选中
     */
    public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

    public interface CheckChild { //定义接口
        void checked(int i);
    }

    /**
     * Keeps the list by reference and marks every current position as checked, so each row starts
     * selected.
     */
    public AddAnnAdapter(Context context, List<BabayInfo> list) {
        this.context = context;
        this.list = list;
        configCheckMap(true);
    }

    public void configCheckMap(boolean bool) {
        // Keys are positions 0 to size-1. Positions added to the list later get no entry until
        // getView puts false for them.
        for (int i = 0; i < list.size(); i++) {   //遍历list的长度，将isCheckMap中的值全部设为bool
            isCheckMap.put(i, bool);
        }
    }

    /**
     * 数据量
     */
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BabayInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * 数据的绑定
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = View.inflate(context, R.layout.item_list_child, null);
            /* 头像 */
            itemView.avatar = (RoundImageViewSize) convertView
                    .findViewById(R.id.img_head);
            // 名字
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // 选择框
            itemView.cbCheck = (CheckBox) convertView
                    .findViewById(R.id.child_check);
            //消息数量
            itemView.child_num = (TextView) convertView.findViewById(R.id.child_num);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        final BabayInfo model = list.get(position);

        // For "Tom(3)", "Tom" (0 to 3) gets style0 and "(3)" (3 to 6, end exclusive) gets style1.
        // Names without both brackets stay unstyled.
        SpannableString kidName = new SpannableString(model.kidName);
        if (model.kidName.contains("(") && model.kidName.contains(")")) { //括号前后的文字使用不同样式
            kidName.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, model.kidName.indexOf("("), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            kidName.setSpan(new TextAppearanceSpan(context, R.style.style1), model.kidName.indexOf("("), model.kidName.indexOf(")") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        itemView.tv_name.setText(kidName, TextView.BufferType.SPANNABLE);  //为名字赋值

        // 头像
        ImageLoader.getInstance().displayImage(model.image, itemView.avatar, App
                .getInstance().getHeadImageZ());

        itemView.cbCheck.setVisibility(View.VISIBLE);
        // The listener is set before setChecked below, so when a recycled box changes state, the
        // event carries this row's position and updates the maps for this row.
        itemView.cbCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean isChecked) {
                        if (isChecked) {
                            isCheckMap.put(position, isChecked); // 记录选中的position
                            checkedMap.put(position, isCheckMap.get(position));
                            leng++;
                        } else {
                            isCheckMap.remove(position);
                            checkedMap.remove(position);
                            leng--;
                        }
                        checkChild.checked(checkedMap.size());
                        Log.e("isCheckMap", "" + checkedMap.size());
                    }
                });

        // A position with no entry defaults to unchecked.
        if (isCheckMap.get(position) == null) {
            isCheckMap.put(position, false);
        }
        itemView.cbCheck.setChecked(isCheckMap.get(position));
        // A recycled box that was already checked fires no change event, so record the position here.
        if (isCheckMap.get(position) && !checkedMap.containsKey(position)) {
            checkedMap.put(position, true);
            leng++;
            checkChild.checked(checkedMap.size());
        }

        if (StringUtils.isNotEmpty(model.noticeNum)) {
            // The badge shows only for a positive count such as "5". "0", null or an empty value
            // hides it.
            if (Integer.parseInt(model.noticeNum) > 0) {
                itemView.child_num.setVisibility(View.VISIBLE);
                itemView.child_num.setText(model.noticeNum);
            } else {
                itemView.child_num.setVisibility(View.GONE);
            }
        } else {
            itemView.child_num.setVisibility(View.GONE);

        }

        itemView.child_num.setOnClickListener(new View.OnClickListener() {// 点击小黑板数量查看动态

            @Override
            public void onClick(View arg0) {
                // Passes the child's id and name, with pageType "noticeNum".
                Intent intent = new Intent(context, SmallBlackboardAc.class);// 跳转动态界面
                intent.putExtra("childId", model.id);
                intent.putExtra("childName", model.kidName);
                intent.putExtra("pageType", "noticeNum");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 信息
     */
    public static class ItemView {
        RoundImageViewSize avatar;
        TextView tv_name;
        TextView kid_name;
        public CheckBox cbCheck = null;
        TextView child_num;
    }
}
