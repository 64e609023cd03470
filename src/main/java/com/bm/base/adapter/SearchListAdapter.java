/*
 * Renders search result rows whose layout depends on the page type and the typesetting mode passed
 * to the constructor. These are image-and-text rows for the baby kitchen page, single rows for
 * video, audio or article, double-row picture tiles, or media rows for children's songs. Heart
 * icons report taps through CollClick with the row position. updateItemData swaps in an entry
 * matched by id and posts its index to a Handler. updateItem then redraws only that visible row's
 * heart icons instead of rebinding the whole list.
 */
package com.bm.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.im.tool.Constant;
import com.bm.shizishu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchListAdapter extends BaseAd<PersimmonTreeExclusive> {
    private CollClick collClick;
    private Context context;
    /**
     * Compared with equals in setConvertView, so the constructor must not pass null for either
     * string.
     */
    String strTypesetting = "";
    String strPageType = "";
    /**
     * May be null. updateItem then returns without changing anything.
     */
    private ListView mListView;

    @SuppressLint("HandlerLeak")
    private Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateItem(msg.arg1);
        }
    };

    public SearchListAdapter(Context mContext, List<PersimmonTreeExclusive> getdbEntityList, String strTypesetting, String strPageType, ListView mListView) {
        setActivity(mContext, getdbEntityList);
        this.context = mContext;
        this.strTypesetting = strTypesetting;
        this.strPageType = strPageType;
        this.mListView = mListView;
    }

    private void updateItem(int index) {
        if (mListView == null) {
            return;
        }
        // 第一个可见的位置
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        // 获取指定位置view对象
        View view = mListView.getChildAt(index - firstVisiblePosition);
        // 不可见的条目滑动后由getView更新
        if (view == null) {
            return;
        }
        ImageView img_collection = (ImageView) view.findViewById(R.id.img_collection);
        ImageView img_textCollection = (ImageView) view.findViewById(R.id.img_textCollection);
        PersimmonTreeExclusive t = getItem(index);
        // Both heart icons are updated because the row may be showing either layout. An empty
        // isCollect leaves them as they are.
        if (!TextUtils.isEmpty(t.isCollect)) {
            if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                img_collection.setImageResource(R.drawable.collection_like);
            } else {
                img_collection.setImageResource(R.drawable.dj_like);
            }
            if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                img_textCollection.setImageResource(R.drawable.collection_like);
            } else {
                img_textCollection.setImageResource(R.drawable.dj_like);
            }
        }
    }

    /**
     * Replaces the data through the same setActivity call the constructor uses.
     */
    public void myNotify(List<PersimmonTreeExclusive> list) {
        setActivity(context, list);
    }

    public interface CollClick {
        void clickcoll(int pos);
    }

    /**
     * clickcoll is called without a null check, so this must be set before any heart in a bound
     * row can be tapped.
     */
    public void setCollClick(CollClick collClick) {
        this.collClick = collClick;
    }

    @Override
    protected View setConvertView(View convertView, final int pos) {
        ItemView vh;
        View view;
        if (convertView != null) {
            view = convertView;
            vh = (ItemView) view.getTag();
        } else {
            vh = new ItemView();
            view = mInflater.inflate(R.layout.item_list_searchlist, null);
            vh.img_pic = (ImageView) view.findViewById(R.id.img_pic);// 音频，tab，视频
            vh.img_pic2 = (ImageView) view.findViewById(R.id.img_pic2);// 父母学堂，宝宝厨房里面的图片
            vh.img_videoImg = (ImageView) view.findViewById(R.id.img_videoImg);// 时视频封面
            vh.img_collection = (ImageView) view.findViewById(R.id.img_collection);// 爱心
            vh.img_textCollection = (ImageView) view.findViewById(R.id.img_textCollection);//父母学堂，宝宝厨房面的收藏
            vh.img_pics = (ImageView) view.findViewById(R.id.img_pics);// 二行图片
            vh.ll_video = (LinearLayout) view.findViewById(R.id.ll_video);//音频、视频、tab
            vh.ll_imageText = (LinearLayout) view.findViewById(R.id.ll_imageText);//图片和文字
            vh.tv_videoText = (TextView) view.findViewById(R.id.tv_videoText);// 音频，视频标题
            vh.ll_title = (LinearLayout) view.findViewById(R.id.ll_title);//2行里面的爱心
            vh.tv_title = (TextView) view.findViewById(R.id.tv_title);// 2行标题
            vh.tv_videoTitle = (TextView) view.findViewById(R.id.tv_videoTitle);// 标题
            vh.tv_textTtiel = (TextView) view.findViewById(R.id.tv_textTtiel);// 标题
            vh.tv_textContext = (TextView) view.findViewById(R.id.tv_textContext);// 内容
            vh.img_grade = (ImageView) view.findViewById(R.id.img_grade);// 会员图标
            view.setTag(vh);
        }
        PersimmonTreeExclusive t = mList.get(pos);
        // The VIP badge is hidden first and shown again only for VIP items.
        if (strPageType.equals(Constant.PERSIMMONTREEEXCUSINVE)) {
            vh.img_grade.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(t.isVip)) {
                if (t.isVip.equals("1")) {
                    vh.img_grade.setVisibility(View.VISIBLE);
                }
            }
        }
        // The baby kitchen page always uses the image-and-text layout, whatever strTypesetting
        // holds.
        if (strPageType.equals(Constant.BABYKITCHEN)) {
            vh.tv_textContext.setVisibility(View.GONE);
            vh.ll_title.setVisibility(View.GONE);
            vh.tv_textTtiel.setText(getNullData(t.title));
            vh.ll_video.setVisibility(View.GONE);
            vh.ll_imageText.setVisibility(View.VISIBLE);
            vh.img_pic2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(t.image, vh.img_pic2, App.getInstance().getListViewDisplayImageOptions());
            if (!TextUtils.isEmpty(t.isCollect)) {
                if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                    vh.img_textCollection.setImageResource(R.drawable.collection_like);
                } else {
                    vh.img_textCollection.setImageResource(R.drawable.dj_like);
                }
            }
            // pos is final, so each listener reports the position of the row it was bound for.
            vh.img_textCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collClick.clickcoll(pos);
                }
            });
        } else {
            // SingleRow picks the layout by fileType: "2" video, "3" audio, "1" article. Any other
            // value sets only ll_title and ll_video, so the other views keep what the reused row
            // held.
            if (strTypesetting.equals("SingleRow")) {
                vh.ll_title.setVisibility(View.GONE);
                vh.ll_video.setVisibility(View.VISIBLE);
                // fileType is read without a null check, so entries shown in SingleRow or
                // ChildrenSongAc mode must carry it.
                if (t.fileType.equals("2")) {
                    vh.ll_imageText.setVisibility(View.GONE);
                    vh.tv_videoTitle.setText(t.title);
                    vh.tv_videoText.setText("视频");
                    vh.tv_videoText.setBackgroundResource(R.drawable.dj_sp);
                    if (!TextUtils.isEmpty(t.isCollect)) {
                        if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                            vh.img_collection.setImageResource(R.drawable.collection_like);
                        } else {
                            vh.img_collection.setImageResource(R.drawable.dj_like);
                        }
                    }
                    ImageLoader.getInstance().displayImage(t.image, vh.img_videoImg, App.getInstance().getListViewDisplayImageOptions());
                } else if (t.fileType.equals("3")) {
                    vh.ll_imageText.setVisibility(View.GONE);
                    vh.tv_videoTitle.setText(t.title);
                    vh.tv_videoText.setText("音频");
                    vh.tv_videoText.setBackgroundResource(R.drawable.dj_yp);
                    if (!TextUtils.isEmpty(t.isCollect)) {
                        if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                            vh.img_collection.setImageResource(R.drawable.collection_like);
                        } else {
                            vh.img_collection.setImageResource(R.drawable.dj_like);
                        }
                    }
                    ImageLoader.getInstance().displayImage(t.image, vh.img_videoImg, App.getInstance().getListViewDisplayImageOptions());
                } else if (t.fileType.equals("1")) {
                    vh.tv_textTtiel.setText(getNullData(t.title));
                    vh.tv_textContext.setText(getNullData(t.introduction));
                    vh.ll_video.setVisibility(View.GONE);
                    vh.ll_imageText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(t.isCollect)) {
                        if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                            vh.img_textCollection.setImageResource(R.drawable.collection_like);
                        } else {
                            vh.img_textCollection.setImageResource(R.drawable.dj_like);
                        }
                    }
                    vh.img_textCollection.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collClick.clickcoll(pos);
                        }
                    });
                }
            } else if (strTypesetting.equals("DoubleRow")) {
                // DoubleRow hides both other layouts and shows only the picture tile and its
                // title.
                vh.ll_imageText.setVisibility(View.GONE);
                vh.ll_video.setVisibility(View.GONE);
                vh.ll_title.setVisibility(View.VISIBLE);
                vh.img_pics.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(t.image, vh.img_pics, App.getInstance().getListViewDisplayImageOptions());
                vh.tv_title.setText(getNullData(t.title));
            } else if (strTypesetting.equals("ChildrenSongAc")) {
                vh.ll_video.setVisibility(View.VISIBLE);
                vh.ll_imageText.setVisibility(View.GONE);
                vh.ll_title.setVisibility(View.GONE);
                vh.tv_videoTitle.setText(t.title);
                // Only "3" and "2" set the label, so any other fileType keeps the label text left
                // on the reused row.
                if (t.fileType.equals("3")) {
                    vh.tv_videoText.setText("音频");
                    vh.tv_videoText.setBackgroundResource(R.drawable.dj_yp);
                } else if (t.fileType.equals("2")) {
                    vh.tv_videoText.setText("视频");
                    vh.tv_videoText.setBackgroundResource(R.drawable.dj_sp);
                }
                if (!TextUtils.isEmpty(t.isCollect)) {
                    if (t.isCollect.equals("0")) {  // 1已收藏  0未收藏
                        vh.img_collection.setImageResource(R.drawable.collection_like);
                    } else {
                        vh.img_collection.setImageResource(R.drawable.dj_like);
                    }
                }
                ImageLoader.getInstance().displayImage(t.image, vh.img_videoImg, App.getInstance().getListViewDisplayImageOptions());
            }
        }
        // Attached on every bind, whatever branch ran above, so the video-row heart always reports
        // this position.
        vh.img_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collClick.clickcoll(pos);
            }
        });
        return view;
    }

    /**
     * Scans the whole list without breaking, so if ids repeat, the last match wins. With no match,
     * nothing changes and no message is sent.
     */
    public void updateItemData(PersimmonTreeExclusive t) {
        Message msg = Message.obtain();
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == t.id) {
                index = i;
            }
        }
        if (index == -1) {
            return;
        }
        msg.arg1 = index;
        // The entry is replaced before the message is queued, so updateItem reads the new
        // isCollect when the handler runs.
        mList.set(index, t);
        han.sendMessage(msg);
    }

    /**
     * Holds the looked-up child views of one row, so a reused row skips findViewById.
     */
    private class ItemView {
        ImageView img_collection;
        ImageView img_grade;// 会员图标
        ImageView img_textCollection;
        ImageView img_pic;//音频，tab，视频
        ImageView img_pic2;//父母学堂，宝宝厨房里面的图片
        ImageView img_videoImg;//时视频封面
        FrameLayout fl_videoPlay;
        ImageView img_pics;
        LinearLayout ll_video;//音频、视频
        LinearLayout ll_imageText;//图片和文字
        TextView tv_videoText;// 音频，视频标题
        LinearLayout ll_title;//2行标题
        TextView tv_title;
        TextView tv_videoTitle;
        TextView tv_textTtiel;
        TextView tv_textContext;
    }

}
