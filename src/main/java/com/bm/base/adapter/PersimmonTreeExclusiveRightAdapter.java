/*
 * Binds PersimmonTreeExclusive items to rows whose look depends on fileType. "3" is shown as audio
 * and "2" as video, both with a cover image and a play overlay, while "1" is shown as image-text
 * with an introduction paragraph. strPageType decides whether a VIP badge may appear. Collect-icon
 * taps go by position to CollClick. After a change, updateItemData swaps the item in by id and
 * posts its position to a Handler, so that updateItem redraws only that row's collect icon.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersimmonTreeExclusiveRightAdapter extends BaseAd<PersimmonTreeExclusive> {
    /**
     * Compared with Constant.PERSIMMONTREEEXCUSINVE in setConvertView; only that page type can
     * show the VIP badge.
     */
    String strPageType = "";
    private Context context;

    /**
     * A Handler built without a Looper binds to the creating thread, so updateItem runs later on
     * that thread, where touching views is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //根据position刷新数据
            updateItem(msg.arg1);
        }
    };
    private CollClick collClick;

    /**
     * mListView is kept for updateItem; a null value turns per-row refreshing off.
     */
    public PersimmonTreeExclusiveRightAdapter(Context ctx, List<PersimmonTreeExclusive> l, String strPageType, ListView mListView) {
        super();
        this.setActivity(ctx, l);
        context = ctx;
        this.strPageType = strPageType;
        this.mListView = mListView;
    }

    /**
     * Hands a new list to setActivity, reusing the context stored by the constructor.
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
        // With the first visible row at 10, position 12 maps to child 2. Off-screen positions give
        // null, and those rows are bound from the updated list when they scroll back into view.
        if (view == null) {
            return;
        }
        ImageView img_collection = (ImageView)
                view.findViewById(R.id.img_collection);
        // Only the collect icon is refreshed here; unlike the full row bind, no other field is
        // touched.
        PersimmonTreeExclusive data = this.getItem(position);
        if (!TextUtils.isEmpty(data.isCollect)) {
            if (data.isCollect.equals("0")) {
                img_collection.setImageResource(R.drawable.collection_like);
            } else {
                img_collection.setImageResource(R.drawable.dj_like);
            }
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
        ItemView vh = null;
        if (convertView == null) {
            vh = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_right, null);
            vh.iv_tp = (ImageView) convertView.findViewById(R.id.iv_tp);
            vh.tv_play_bg = (ImageView) convertView.findViewById(R.id.tv_play_bg);
            vh.tv_wz = (TextView) convertView.findViewById(R.id.tv_wz);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            vh.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
            vh.iv_first = (ImageView) convertView.findViewById(R.id.iv_first);
            vh.img_collection = (ImageView) convertView.findViewById(R.id.img_collection);
            convertView.setTag(vh);
        } else {
            vh = (ItemView) convertView.getTag();
        }
        final PersimmonTreeExclusive model = mList.get(position);

        // Reset to GONE first because convertView may be a recycled row that showed the badge. It
        // is made visible only on the exclusive page type when isVip is "1".
        vh.img_grade.setVisibility(View.GONE);
        if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
            if (!TextUtils.isEmpty(model.isVip))
                if (model.isVip.equals("1")) {
                    vh.img_grade.setVisibility(View.VISIBLE);
                }
        }

        // Rebound on every call so that the captured position matches the item this recycled row
        // now holds.
        vh.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collClick.clickcoll(position);
            }
        });
        // The title is first set through getNullData; each fileType branch below sets it again
        // from model.title.
        vh.tv_title.setText(getNullData(model.title));
        if (!TextUtils.isEmpty(model.isCollect)) {
            if (model.isCollect.equals("0")) {
                vh.img_collection.setImageResource(R.drawable.collection_like);
            } else {
                vh.img_collection.setImageResource(R.drawable.dj_like);
            }
        }

        // equals is called on fileType directly, so fileType must be non-null.
        if (model.fileType.equals("3")) {
            vh.iv_tp.setVisibility(View.VISIBLE);
            vh.tv_wz.setVisibility(View.GONE);
            vh.tv_play_bg.setVisibility(View.VISIBLE);
            vh.tv_title.setText(model.title);
            vh.tv_type.setText("音频");
            // Any exception thrown while starting the image load is printed, and binding of the
            // row continues.
            try {
                ImageLoader.getInstance().displayImage(model.image, vh.iv_tp,
                        App.getInstance().getListViewDisplayImageOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }

            vh.tv_type.setBackgroundResource(R.drawable.dj_yp);
            vh.iv_first.setImageResource(R.drawable.dj_play);
        } else if (model.fileType.equals("2")) {
            vh.iv_tp.setVisibility(View.VISIBLE);
            vh.tv_wz.setVisibility(View.GONE);
            vh.tv_play_bg.setVisibility(View.VISIBLE);
            vh.tv_title.setText(model.title);
            vh.tv_type.setText("视频");
            try {
                ImageLoader.getInstance().displayImage(model.image, vh.iv_tp,
                        App.getInstance().getListViewDisplayImageOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
            vh.tv_type.setBackgroundResource(R.drawable.dj_sp);
            vh.iv_first.setImageResource(R.drawable.dj_play);
        } else if (model.fileType.equals("1")) {
            vh.iv_tp.setVisibility(View.VISIBLE);
            vh.tv_wz.setVisibility(View.VISIBLE);
            vh.tv_play_bg.setVisibility(View.GONE);
            vh.tv_title.setText(model.title);
            vh.tv_type.setText("图文");
            vh.tv_type.setBackgroundResource(R.drawable.dj_tw);
            vh.iv_first.setImageResource(R.drawable.dj_text);
            // Html.fromHtml parses the introduction markup. Concatenating the result with the
            // leading spaces turns it into plain text, and the spaces act as a first-line indent.
            vh.tv_wz.setText("        " + Html.fromHtml(getNullData(model.introduction)));
        }


        return convertView;
    }

    private class ItemView {
        private ImageView iv_tp;
        private ImageView tv_play_bg;
        private TextView tv_wz;
        private TextView tv_title;
        private TextView tv_type;
        private ImageView img_grade;
        private ImageView iv_first;
        private ImageView img_collection;
    }


    /*更新单条数据*/
    public void updateItemData(PersimmonTreeExclusive model) {
        Message msg = Message.obtain();
        int position = -1;
        for (int i = 0; i < mList.size(); i++) {
            // The whole list is scanned, so with duplicate ids the last match is used; an id that
            // is not found leaves -1, and the method returns without changes.
            if (mList.get(i).id == model.id) {
                position = i;
            }
        }
        if (position == -1) {
            return;
        }
        msg.arg1 = position;
        // The item is stored before the message is posted, so updateItem reads the new collect
        // state.
        mList.set(position, model);
        updateHandler.sendMessage(msg);
    }
}
