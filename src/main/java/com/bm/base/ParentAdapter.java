/*
 * Backs a two-level expandable list of PersimmonTreeExclusive groups, each holding a docNameList
 * of children, and lets the user toggle a group's collected state. getGroupView binds the title, a
 * heart icon chosen from isCollect, a detail button and an expand marker. getChildView wraps each
 * child in its own freshly built ExpandableListView, driven by a ChildAdapter, and resizes that
 * nested list as it opens and closes. Collection taps go through checkAddCollection or
 * checkCancelCollection, whose per-row reply handler writes isCollect on the captured item and
 * hands any other reply to the shared handler that shows toasts. Taps inside a nested list reach
 * OnChildTreeViewClickListener with three positions.
 */
package com.bm.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.entity.PersimmonTreeExclusive;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.julebu.ParkServiceDetailAc;
import com.bm.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ParentAdapter extends BaseExpandableListAdapter {


    /**
     * May stay null; nested child taps are then ignored, because the click handler checks it
     * before calling.
     */
    private OnChildTreeViewClickListener mTreeViewClickListener;
    private ClickCollect collClick;
    private Context mContext;
    /**
     * Stored by reference, not copied. getGroupCount treats null as zero groups, but the other
     * methods index it directly.
     */
    private List<PersimmonTreeExclusive> mParents;

    public interface OnChildTreeViewClickListener {
        /**
         * Receives the outer group position, the outer child position, and the child position
         * inside the nested list, in that order.
         */
        public void onClickPosition(int parentPostion, int groupPostion,
                                    int childPositon);
    }

    public interface ClickCollect {
        public void onClickCollect(int position);
    }

    public ParentAdapter(Context context, List<PersimmonTreeExclusive> parents) {
        mContext = context;
        mParents = parents;
    }

    /**
     * The id and "5" are sent as they are. The reply comes to a handler made for this row, where
     * what 1 shows the message and what 2 marks this row as collected.
     */
    public void checkAddCollection(int position) {
        String contentId = mParents.get(position).id;
        // A new handler is built for each request and captures the item object rather than its
        // position, so the reply still updates the right group if rows shift before it arrives.
        HttpUtils.getAddCollection(mContext, contentId, "5", replyHandler(mParents.get(position)), 1, 2);
    }

    /**
     * Same as checkAddCollection, but what 3 shows the message and what 4 marks this row as not
     * collected.
     */
    public void checkCancelCollection(int position) {
        String contentId = mParents.get(position).id;
        HttpUtils.getCancelCollection(mContext, contentId, "5", replyHandler(mParents.get(position)), 3, 4);
    }

    /**
     * what 2 and 4 set isCollect on the captured item to "1" or "0". Every other what, such as the
     * message codes 1 and 3, goes to the shared handler. The Handler is made with no Looper
     * argument, so it binds to the looper of the calling thread, here the UI thread running the
     * click.
     */
    private Handler replyHandler(final PersimmonTreeExclusive item) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    item.isCollect = "1";
                } else if (msg.what == 4) {
                    item.isCollect = "0";
                } else {
                    handler.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Group position of the last tapped collection icon.
     */
    public int index = -1;
    /**
     * Cases 1 and 3 show msg.obj, which must be non-null, as a toast. Cases 2 and 4 write
     * isCollect on the group at index, so they need a tap to have set index first; at -1,
     * mParents.get would throw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 添加收藏
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    mParents.get(index).isCollect = "1";
                    break;
                case 3:// 取消收藏
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    mParents.get(index).isCollect = "0";
                    break;
            }
        }
    };

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the list shows empty instead of failing.
        return mParents != null ? mParents.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null docNameList counts as no children, which also makes getGroupView draw the group
        // with the no-data marker and never as expanded.
        return mParents.get(groupPosition).docNameList != null ? mParents.get(groupPosition).docNameList
                .size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mParents.get(groupPosition);
    }

    @Override
    public PersimmonTreeExclusive getChild(int groupPosition, int childPosition) {
        // Reads docNameList without a null check, relying on the list only asking for children
        // below getChildrenCount, which is zero when docNameList is null.
        return mParents.get(groupPosition).docNameList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. With hasStableIds false, the list does not rely on them staying
        // with an item across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates and caches a GroupHolder only for a new row. A recycled row reuses its holder
        // and has every field rebound, since it still shows the previous group's state.
        GroupHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.parent_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.update(mParents.get(groupPosition));

        // Not focusable but clickable, so the icon takes its own taps while the group row still
        // receives its expand and collapse clicks.
        holder.img_collection.setFocusable(false);
        holder.img_collection.setClickable(true);
        final GroupHolder finalHolder = holder;

        // "1" means collected and shows dj_like. Any other value, including null, shows
        // collection_like.
        if ("1".equals(mParents.get(groupPosition).isCollect)) {
            holder.img_collection
                    .setImageResource(R.drawable.dj_like);
        } else {
            holder.img_collection
                    .setImageResource(R.drawable.collection_like);
        }

        // Replaced on every bind, so the listener always acts on this call's groupPosition.
        holder.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Records the row of the last tapped icon.
                index = groupPosition;
                String collectionType = mParents.get(groupPosition).isCollect;
                // The icon flips at once, before any reply, while isCollect changes only when the
                // reply handler gets what 2 or 4. A second tap before that reply therefore sends
                // the same request again.
                if ("1".equals(collectionType)) {
                    checkCancelCollection(groupPosition);
                    finalHolder.img_collection
                            .setImageResource(R.drawable.collection_like);
                } else {
                    checkAddCollection(groupPosition);
                    finalHolder.img_collection
                            .setImageResource(R.drawable.dj_like);
                }
            }
        });

        holder.ll_button.setFocusable(false);
        holder.ll_button.setClickable(true);
        // Opens ParkServiceDetailAc for this group, passing its id and the SERVICEPLANAC page
        // type.
        holder.ll_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, ParkServiceDetailAc.class);
                intent.putExtra("pageType", Constant.SERVICEPLANAC);
                intent.putExtra("id", mParents.get(groupPosition).id);
                mContext.startActivity(intent);
            }
        });
        // Starts from the plus marker and is then overridden: jia_nodata when there are no
        // children, jian when expanded.
        holder.iv_addCut.setImageResource(R.drawable.jia);

        if (mParents.get(groupPosition).docNameList != null
                && mParents.get(groupPosition).docNameList.size() > 0) {

            holder.iv_addCut.setImageResource(R.drawable.jia);

        } else {
            holder.iv_addCut.setImageResource(R.drawable.jia_nodata);
            // Forcing isExpanded to false keeps a childless group from showing the minus marker,
            // even if the list reports it as expanded.
            isExpanded = false;
        }
        if (isExpanded) {
            holder.iv_addCut.setImageResource(R.drawable.jian);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is not reused. Every call builds a new nested list whose adapter receives a
        // one-element list holding only this child.
        ExpandableListView eListView = getExpandableListView();
        final PersimmonTreeExclusive child = getChild(groupPosition, childPosition);// 根据groupPosition和childPosition获取对应的子项
        ArrayList<PersimmonTreeExclusive> docNameList = new ArrayList<>();
        docNameList.add(child);

        ChildAdapter cAdapter = new ChildAdapter(mContext, docNameList);
        eListView.setAdapter(cAdapter);
        eListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int innerGroupPosition, int innerChildPosition, long id) {
                        if (null != mTreeViewClickListener) {
                            mTreeViewClickListener.onClickPosition(groupPosition,
                                    childPosition, innerChildPosition);
                        }
                        return false;
                    }
                });
        eListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Sizes the nested list to (docNameList.size() + 1) rows of
                        // parent_expandable_list_height. For example, 3 entries give 4 times that
                        // height. child.docNameList must be non-null here.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                (child.docNameList.size() + 1)
                                        * (int) mContext.getResources()
                                        .getDimension(
                                                R.dimen.parent_expandable_list_height));
                        eListView.setLayoutParams(params);
                    }
                });
        eListView
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        // Returns to the single-row height that getExpandableListView first set.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.MATCH_PARENT,
                                (int) mContext
                                        .getResources()
                                        .getDimension(
                                                R.dimen.parent_expandable_list_height));
                        eListView.setLayoutParams(params);
                    }
                });

        return eListView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children of the outer list are never selectable; taps are taken by each nested list's
        // own child-click listener.
        return false;
    }

    public void setOnChildTreeViewClickListener(
            OnChildTreeViewClickListener treeViewClickListener) {
        mTreeViewClickListener = treeViewClickListener;
    }

    /**
     * 返回一个ExpandableListView , 初始宽度为MATCH_PARENT、高度为一行的高度,setGroupIndicator为null
     */
    public ExpandableListView getExpandableListView() {
        ExpandableListView eListView = new ExpandableListView(mContext);
        // Uses AbsListView.LayoutParams, the type the outer list uses for its rows. The float
        // dimension is cast to int, dropping any fraction.
        eListView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) mContext
                .getResources()
                .getDimension(R.dimen.parent_expandable_list_height)));
        eListView.setGroupIndicator(null);
        return eListView;
    }


    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    class GroupHolder {
        private TextView parentGroupTV;
        private ImageView iv_addCut;
        private LinearLayout ll_addCut;
        ImageView img_collection;
        LinearLayout ll_button;

        public GroupHolder(View view) {
            parentGroupTV = (TextView) view.findViewById(R.id.parentGroupTV);
            ll_addCut = (LinearLayout) view.findViewById(R.id.ll_addCut);
            img_collection = (ImageView) view.findViewById(R.id.img_collection);
            ll_button = (LinearLayout) view.findViewById(R.id.ll_button);
            iv_addCut = (ImageView) view.findViewById(R.id.iv_addCut);
        }

        public void update(PersimmonTreeExclusive group) {
            // Only the title is bound here; icons and listeners are set in getGroupView.
            parentGroupTV.setText(group.title);
        }
    }


    public void setCollClick(ClickCollect collClick) {
        this.collClick = collClick;
    }


}
