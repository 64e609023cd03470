/*
 * Expandable-list adapter over a list of PersimmonTreeExclusive items: each item is a group headed
 * by its title with a ＋ or － marker, and its docNameList entries are the children. Both kinds of
 * row are plain single-line TextViews built by row, with a fixed height taken from a dimension
 * resource. Children get 36 dp of left padding against 16 dp for groups, so they read as indented.
 */
package com.bm.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;

import java.util.ArrayList;

/**
 * ParentAdapter 每个子行里嵌套的二级列表：组为一条的标题（＋/－ 表示展开），子项为它的 docNameList 各条标题。
 * 每行高 parent_expandable_list_height，与 ParentAdapter 算的列表高度一致。
 */
public class ChildAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<PersimmonTreeExclusive> list;

    public ChildAdapter(Context context, ArrayList<PersimmonTreeExclusive> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null docNameList counts as zero children, so the group still shows but opens onto no
        // rows.
        return list.get(groupPosition).docNameList == null ? 0 : list.get(groupPosition).docNameList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).docNameList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which are not stable when the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 16);
        tv.setTextColor(Color.BLACK);
        // The marker follows the state passed in, for example "－ Title" when expanded and "＋
        // Title" when collapsed; a null title shows as just the marker.
        tv.setText((isExpanded ? "－ " : "＋ ") + BaseAd.getNullData(list.get(groupPosition).title));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 36);
        tv.setTextColor(Color.DKGRAY);
        tv.setText(BaseAd.getNullData(list.get(groupPosition).docNameList.get(childPosition).title));
        return tv;
    }

    private TextView row(View convertView, int padDp) {
        // convertView is reused only if it is a TextView, and layout params and padding are reset
        // each time because a recycled row may come from either kind.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.parent_expandable_list_height)));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setSingleLine(true);
        tv.setPadding((int) (padDp * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
