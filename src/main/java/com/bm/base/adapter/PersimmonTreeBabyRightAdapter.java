/*
 * Binds PersimmonTreeExclusive items to rows that show a cover image, a title, a collect count and
 * a collect icon, and opens a detail screen when a row is tapped. A tap on the collect icon is
 * passed by position to the registered CollClick. After the caller changes an item, updateItemData
 * replaces it in the list by id and posts its position to a Handler. The Handler's handleMessage
 * then runs updateItem, which redraws only that row's icon and count instead of rebinding the
 * whole list.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.entity.User;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.bm.szs.mine.MyCollectionImgTextDetailAc;
import com.bm.szs.mine.MyCollectionVideoDetailAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersimmonTreeBabyRightAdapter extends BaseAd<PersimmonTreeExclusive> {

    /**
     * A Handler built without a Looper binds to the thread that creates the adapter. Updates
     * posted here therefore run later on that thread, normally the UI thread, which the view
     * changes in updateItem require.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //根据position刷新数据
            updateItem(msg.arg1);
        }
    };
    /**
     * Set through setCollClick. The icon click listener calls it directly, so it must be set
     * before any collect icon can be tapped.
     */
    private CollClick collClick;
    private Context context;

    /**
     * The ListView is kept so that updateItem can find single rows later; passing null makes
     * updateItem do nothing.
     */
    public PersimmonTreeBabyRightAdapter(Context ctx, List<PersimmonTreeExclusive> l, ListView mListView) {
        super();
        this.setActivity(ctx, l);
        context = ctx;
        this.mListView = mListView;
    }

    /**
     * Hands a new list to setActivity, the same call the constructor makes, using the stored
     * context.
     */
    public void myNotify(List<PersimmonTreeExclusive> list) {
        this.setActivity(context, list);
    }

    private ListView mListView;

    /**
     * 更新指定位置Item的内容
     *
     * @param position
     */
    private void updateItem(int position) {
        if (mListView == null) {
            return;
        }

        //得到第一个可显示控件的位置，
        int visiblePosition = mListView.getFirstVisiblePosition();
        //只有在可见区域才更新，因为只有可见区域的Item才能获取到，如果不可见，调用下面的getChildAt会返回null
        View view = mListView.getChildAt(position - visiblePosition);
        // getChildAt indexes only the attached rows, so the list position is shifted by the first
        // visible position. With rows 5 to 9 on screen, position 7 maps to child 2, while position
        // 3 maps to child -2 and yields null.
        if (view == null) {
            return;
        }
        ImageView img_collection = (ImageView)
                view.findViewById(R.id.img_collection);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        PersimmonTreeExclusive data = this.getItem(position);
        // A value of "0" shows the collection_like icon and any other non-empty value shows
        // dj_like; an empty or null value leaves the icon unchanged.
        if (!TextUtils.isEmpty(data.isCollect)) {
            if (data.isCollect.equals("0")) {
                img_collection.setImageResource(R.drawable.collection_like);
            } else {
                img_collection.setImageResource(R.drawable.dj_like);
            }
        }
        // An empty or null count is shown as 0.
        if (TextUtils.isEmpty(data.collectCount)) {
            tv_type.setText(0+"");
        } else {
            tv_type.setText(data.collectCount);
        }
    }


    public void setCollClick(CollClick collClick) {
        this.collClick = collClick;
    }

    public interface CollClick {
        public void clickcoll(int position);
    }

    @SuppressLint("NewApi")
    @Override
    protected View setConvertView(View convertView, final int position) {
        // View-holder pattern: the child views are looked up once when a row is inflated, then
        // read back from the tag when the ListView recycles convertView.
        ItemView vh = null;
        if (convertView == null) {
            vh = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_baby_right, null);
            vh.iv_tp = (ImageView) convertView.findViewById(R.id.iv_tp);
            vh.img_collection = (ImageView) convertView.findViewById(R.id.img_collection);
            vh.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(vh);
        } else {
            vh = (ItemView) convertView.getTag();
        }
        final PersimmonTreeExclusive model = mList.get(position);

        if (!TextUtils.isEmpty(model.isCollect)) {
            if (model.isCollect.equals("0")) {
                vh.img_collection.setImageResource(R.drawable.collection_like);
            } else {
                vh.img_collection.setImageResource(R.drawable.dj_like);
            }
        }
        // A new listener is set on every bind so that the captured position matches the item this
        // recycled row now shows.
        vh.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collClick.clickcoll(position);
            }
        });
        vh.iv_tp.setVisibility(View.VISIBLE);
        vh.tv_wz.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(model.image, vh.iv_tp, App.getInstance().getListViewDisplayImageOptions());
        if (TextUtils.isEmpty(model.collectCount)) {
            vh.tv_type.setText(0+"");
        } else {
            vh.tv_type.setText(model.collectCount);
        }
        vh.tv_title.setText(model.title);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                User user = App.getInstance().getLoginUser();
                if (null != user) {
                    // Only a logged-in user whose userLevel is "4" can navigate; other logged-in
                    // users get no response. A fileType of "3" or "2" opens the video detail
                    // screen with the id. A fileType of "1" opens the image-text detail screen
                    // with the image URL, title and id, and any other value does nothing.
                    if (user.userLevel.equals("4")) {
                        if (model.fileType.equals("3") || model.fileType.equals("2")) {
                            Intent intent = new Intent(context, MyCollectionVideoDetailAc.class);
                            intent.putExtra("pageType", Constant.BABYKITCHEN);
                            intent.putExtra("id", model.id);
                            context.startActivity(intent);
                        } else if (model.fileType.equals("1")) {
                            Intent intent = new Intent(context, MyCollectionImgTextDetailAc.class);
                            intent.putExtra("pageType", Constant.BABYKITCHEN);
                            intent.putExtra("imgUrl", model.image);
                            intent.putExtra("title", model.title);
                            intent.putExtra("id", model.id);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    App.toast("您尚未登录，无法使用该功能");
                }

            }
        });


        return convertView;
    }

    private class ItemView {
        private ImageView iv_tp;
        private ImageView img_collection;
        private TextView tv_wz;
        private TextView tv_title;
        private TextView tv_type;
    }


    /*更新单条数据*/
    public void updateItemData(PersimmonTreeExclusive model) {
        Message msg = Message.obtain();
        int position = -1;
        // The loop scans the whole list without stopping, so with duplicate ids the last match
        // wins. An id that is not present leaves position at -1, and nothing changes.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == model.id) {
                position = i;
            }
        }
        if (position == -1) {
            return;
        }
        msg.arg1 = position;
        // The list entry is replaced before the message is sent, so when the Handler later calls
        // updateItem, getItem returns the new item.
        mList.set(position, model);
        updateHandler.sendMessage(msg);
    }
}
