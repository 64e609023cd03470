/*
 * Fills recommendation rows from RecommendEntity data: a bracketed category, a trimmed title, a
 * play button, a media tag, a story-count badge and a picture loaded with Picasso. Rows reuse a
 * holder stored as the view tag, so every branch below sets each view's state explicitly. Several
 * flags come as strings and are compared with equals against "0", "1" and "2".
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.RecommendEntity;
import com.bm.shizishu.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecommendAdapter extends BaseAd<RecommendEntity> {
    private MyCollectionAdapter.CollClick collClick;
    private Context context;

    public RecommendAdapter(Context mContext, List<RecommendEntity> getdbEntityList) {
        setActivity(mContext, getdbEntityList);
        // Kept for the Picasso calls, which need a Context.
        this.context = mContext;
    }

    public interface CollClick {
        void clickcoll(int position);
    }

    public void setCollClick(MyCollectionAdapter.CollClick collClick) {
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
            view = mInflater.inflate(R.layout.item_list_recommend, null);
            vh.img_pic = (ImageView) view.findViewById(R.id.img_pic);// 图片
            vh.tv_title = (TextView) view.findViewById(R.id.tv_title);// 顶部文字
            vh.tv_con = (TextView) view.findViewById(R.id.tv_con);// 中间文字
            vh.play = (ImageView) view.findViewById(R.id.play);// 播放按钮
            vh.tv_zan = (TextView) view.findViewById(R.id.tv_zan);// 评论内容
            vh.iv_zan = (ImageView) view.findViewById(R.id.iv_zan);// 收藏
            vh.relative_number = (RelativeLayout) view.findViewById(R.id.relative_number);//做故事包显示数量
            vh.number = (TextView) view.findViewById(R.id.number);//数量
            vh.biaoqian = (ImageView) view.findViewById(R.id.biaoqian);//音频，小视频标签
            view.setTag(vh);
        }
        // The category is trimmed and wrapped in 【】 brackets, so " 儿歌 " becomes 【儿歌】.
        RecommendEntity t = mList.get(pos);
        // With a null category the title text is cleared.
        if (t.category != null) {
            vh.tv_title.setText("【"+t.category.trim()+"】");
        } else {
            vh.tv_title.setText("");
        }

        // fileType "1" always hides the play button. Other types show it only when flag is empty
        // or "0"; a null flag hides it.
        if (t.fileType.equals("1")) {
                vh.play.setVisibility(View.GONE);
        } else {
            if (t.flag != null) {
                if (t.flag.equals("") || t.flag.equals("0")) {
                    vh.play.setVisibility(View.VISIBLE);
                } else {
                    vh.play.setVisibility(View.GONE);
                }
            } else {
                vh.play.setVisibility(View.GONE);
            }
        }

        // When isVideo is present, the tag shows if isVideo is "0" or fileType is "2". For
        // example, isVideo "1" with fileType "2" still shows it. When isVideo is null, only
        // fileType "2" shows it.
        if (t.isVideo!=null) {
            if (t.isVideo.equals("0")||t.fileType.equals("2")) {
                vh.biaoqian.setVisibility(View.VISIBLE);
            } else {
                vh.biaoqian.setVisibility(View.GONE);
            }
        }else {
            if (t.fileType.equals("2")) {
                vh.biaoqian.setVisibility(View.VISIBLE);
            } else {
                vh.biaoqian.setVisibility(View.GONE);
            }
        }


        // title and fileType are read without null checks, so every entry must carry both.
        vh.tv_con.setText(t.title.trim());

        // The count badge shows only for a non-empty value other than "0". For example, "12" shows
        // "12个", while null, "" and "0" all hide the badge.
        if(TextUtils.isEmpty(t.storyTotal)){
            vh.relative_number.setVisibility(View.GONE);
        }else if(!t.storyTotal.equals("0")){
            vh.relative_number.setVisibility(View.VISIBLE);
            vh.number.setText(t.storyTotal + "个");
        }else {
            vh.relative_number.setVisibility(View.GONE);
        }

        // A failed image load is printed and skipped, so the row is still returned. An empty image
        // shows the layout's default picture.
        try {
                if (!TextUtils.isEmpty(t.image)) {
                    Picasso.with(context).load(t.image).into(vh.img_pic);
                } else {
                    // The request is cancelled first, so a load still running for the recycled row
                    // cannot replace the default picture later.
                    Picasso.with(context).cancelRequest(vh.img_pic);
                    vh.img_pic.setImageResource(R.mipmap.default_image);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the looked-up child views, so a reused row skips findViewById.
     */
    private class ItemView {
        ImageView img_pic;
        TextView tv_title;
        TextView tv_con;
        ImageView play;
        TextView tv_zan;
        ImageView iv_zan;
        RelativeLayout relative_number;
        TextView number;
        ImageView biaoqian;

    }
}
