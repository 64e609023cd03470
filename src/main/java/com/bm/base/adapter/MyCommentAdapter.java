/*
 * Shows comment entries with up to three images, praise and comment counts, the source title and
 * an optional voice clip. One RecordButtonUtil plays the clips of all rows. Through OnPlayListener
 * the adapter receives starPlay and stopPlay callbacks that run the microphone animation of the
 * row tapped last. The fields isPlay, currentPosition and aniDrawable carry this playback state
 * across rows. destory stops both the animation and playback.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.util.RecordButtonUtil;
import com.bumptech.glide.Glide;
import com.lib.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter implements RecordButtonUtil.OnPlayListener {
    private Context context;
    /**
     * Replaced by the constructor argument. The adapter keeps the caller's list itself, so the
     * caller's edits show after notifyDataSetChanged.
     */
    private List<CommentEntity> list = new ArrayList<>();
    /**
     * Points to the animation of the row whose voice area was tapped last. It is null before the
     * first tap, and starPlay and stopPlay act on it.
     */
    private AnimationDrawable aniDrawable; // 麦克风那个话音大小动画
    public RecordButtonUtil buttonUtil;
    /**
     * Set true when a tap starts a clip. It is cleared by a second tap on the same row or by the
     * stopPlay callback.
     */
    private boolean isPlay = false;
    /**
     * -1 means no row has been tapped yet.
     */
    private int currentPosition = -1;
    private MyCollectionAdapter.CollClick collClick;
    private ImageView ivDrawable;
    /**
     * Overwritten on every getView. The click handler reads list.get(position) rather than this
     * shared field.
     */
    CommentEntity model;
    public MyCommentAdapter(Context context, List<CommentEntity> list) {
        this.context = context;
        this.list = list;
        // A single player serves every row. Registering this adapter as listener routes its start
        // and stop events to starPlay and stopPlay.
        buttonUtil = new RecordButtonUtil();
        buttonUtil.setListener(this);
    }
    /**
     * Checks aniDrawable for null because it is null until a voice row is tapped. Playback is
     * stopped regardless.
     */
    public void destory(){
        if (aniDrawable != null) {
            aniDrawable.stop();
        }
        buttonUtil.stopPlay();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
       ItemView holder;
        if (view == null) {
            holder = new ItemView();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
            holder.img_pic = (CircleImageView) view.findViewById(R.id.img_pic);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);// 评论人姓名
            holder.comment_time = (TextView) view.findViewById(R.id.comment_time);// 评论时间
            holder.tv_con = (TextView) view.findViewById(R.id.tv_con);// 评论内容
            holder.play = (ImageView) view.findViewById(R.id.play);// 是否是语音
            holder.tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);// 评论数量数值
            holder.ll_comment_count = (LinearLayout) view.findViewById(R.id.ll_comment_count);// 点赞、评论
            holder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);// 点赞数量数值
            holder.iv_comment_zan = (ImageView) view.findViewById(R.id.iv_comment_zan);// 点赞图片
            holder.ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);// 点赞
            holder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);// 评论
            holder.tv_wenzhang = (TextView) view.findViewById(R.id.tv_wenzhang);// 评论原文
            holder.iv1 = (ImageView) view.findViewById(R.id.iv1);//多图评论图片 第一个
            holder.iv2 = (ImageView) view.findViewById(R.id.iv2);//多图评论图片 第二个
            holder.iv3 = (ImageView) view.findViewById(R.id.iv3);//多图评论图片 第三个
            holder.iv_volumn = (ImageView) view.findViewById(R.id.iv_volumn);//麦克风图标
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);//语音时长
            holder.ll_image = (LinearLayout) view.findViewById(R.id.ll_image);//图片一行
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);//点击事件 播放语音
            view.setTag(holder);

        } else {
            holder = (ItemView) view.getTag();
        }

        // 显示图片
        model = list.get(position);
        final List<String> commentOnimage = model.commentOnimage;
        // iv2 and iv3 are first made INVISIBLE, which keeps their space, and are shown again only
        // if the list has enough entries. With two images, iv1 and iv2 show and iv3 stays
        // invisible. Images past the third are not shown.
        if (commentOnimage != null && commentOnimage.size() > 0) {
            holder.iv2.setVisibility(View.INVISIBLE);
            holder.iv3.setVisibility(View.INVISIBLE);
            holder.ll_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.commentOnimage.get(0)).
                    error(R.drawable.comment_show_image).crossFade().into(holder.iv1);
            if (model.commentOnimage.size() > 1 ){
                holder.iv2.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.commentOnimage.get(1)).
                        error(R.drawable.comment_show_image).crossFade().into(holder.iv2);
            }
            if (model.commentOnimage.size() > 2){
                holder.iv3.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.commentOnimage.get(2)).
                        error(R.drawable.comment_show_image).crossFade().into(holder.iv3);
            }
        }else {// 没有图片时隐藏图片一行
            holder.ll_image.setVisibility(View.GONE);
        }
        // "1" replaces the commenter's name with a fixed anonymous label.
        if (model.isAnonymous.equals("1")) {
            holder.tv_name.setText("匿名用户");
        } else {
            holder.tv_name.setText(model.userName.trim());
        }
        String commentNum = model.commentNum;
        // A null count leaves whatever text a recycled row already showed.
        if (commentNum != null) {
            holder.tv_comment_count.setText(commentNum);
        }


        holder.tv_con.setText(model.content.trim());
        // Keeps characters 5 to 15 of the trimmed timestamp, which for a "yyyy-MM-dd HH:mm:ss"
        // value gives "MM-dd HH:mm". Shorter strings throw StringIndexOutOfBoundsException.
        holder.comment_time.setText(model.lastUpdateDate.trim().substring(5, 16));// 获取月日时分

        // Only "0" shows the not-praised icon. Any other value, including null, shows the praised
        // icon.
        if ("0".equals(model.isPraise)) {// 判断是否点赞
            holder.iv_comment_zan.setImageResource(R.drawable.iv_zan);
        } else {
            holder.iv_comment_zan.setImageResource(R.drawable.iv_zan_ok);
        }
        String praiseNum = model.praiseNum;
        if (praiseNum != null) {
            holder.tv_zan.setText(praiseNum.trim());
        }
        if (model.referenceName != null) {
            holder.tv_wenzhang.setText("原文:"+model.referenceName);
        } else {
            holder.tv_wenzhang.setText("原文:");
        }

        // With no voice URL the play area is hidden. Otherwise it is shown and given its duration
        // text and animation.
        if(TextUtils.isEmpty(model.commentOnvoice)){
            holder.rl.setVisibility(View.GONE);
        }else{
            holder.rl.setVisibility(View.VISIBLE);
            String voiceTime =null;
            if(TextUtils.isEmpty(model.voiceTime)) {
                voiceTime = "";
            }else {
                // Over 60 seconds is split into minutes and seconds: "75" gives 75/60=1 and
                // 75%60=15, shown as 1'15''. "60" shows as 60''. A non-numeric value throws
                // NumberFormatException.
                if(Integer.parseInt(model.voiceTime)>60){
                    voiceTime = Integer.parseInt(model.voiceTime)/60+"'"+Integer.parseInt(model.voiceTime)%60+"''";
                }else {
                    voiceTime = model.voiceTime+"''";
                }
            }
            holder.tv_time.setText(voiceTime);
            // Each bind gets its own drawable, and the holder keeps it so this row's click handler
            // can hand it to aniDrawable.
            holder.animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.comment_animation);
            holder.iv_volumn.setBackgroundDrawable(holder.animationDrawable);

            // Copied into a final local so the anonymous listener can capture it.
            ItemView finalV = holder;
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The animation of the previously tapped row is reset to frame 0 and stopped
                    // before the new state is chosen.
                    if (aniDrawable != null) {
                        aniDrawable.selectDrawable(0);
                        aniDrawable.stop();
                    }
                    // There are three cases: a tap on the playing row stops it; a tap on another
                    // row while playing stops the clip, then starts this one; a tap with nothing
                    // playing starts this row's clip.
                    if (isPlay && currentPosition == position) {
                        // 正在播放录音
                        buttonUtil.stopPlay();
                        isPlay=false;
                    } else if (isPlay && currentPosition != position) {
                        buttonUtil.stopPlay();
                        buttonUtil.startPlay(list.get(position).commentOnvoice,context);
                        isPlay=true;
                    } else {
                        buttonUtil.startPlay(list.get(position).commentOnvoice,context);
                        isPlay=true;
                    }

                    // Whatever the case, this row becomes the current one, so later starPlay and
                    // stopPlay callbacks animate its microphone.
                    aniDrawable = finalV.animationDrawable;
                    currentPosition = position;
                }
            });
        }

        // The avatar comes from the logged-in user, not the comment: userLevel "4" uses the
        // current child's image, and any other level uses the user's topImage.
        if(App.getInstance().getLoginUser().userLevel.equals("4")){
            ImageLoader.getInstance().displayImage(App.getInstance().getChild().image,
                    holder.img_pic, App.getInstance().getHeadImage());
        }else {
            ImageLoader.getInstance().displayImage(App.getInstance().getLoginUser().topImage,
                    holder.img_pic, App.getInstance().getHeadImage());
        }
        return view;
    }

    public interface CollClick{
        void clickcoll(int position);
    }

    public void setCollClick(MyCollectionAdapter.CollClick collClick){
        this.collClick = collClick;
    }
    private class ItemView {
        CircleImageView img_pic;// 评论人头像
        TextView tv_name;// 评论人姓名
        TextView tv_con;// 评论内容
        TextView comment_time;// 评论时间
        ImageView play;// 是否是语音
        TextView tv_comment_count;// 评论数量数值
        LinearLayout ll_comment_count;// 点赞、评论
        TextView tv_zan;// 点赞数量数值
        ImageView iv_comment_zan;// 点赞图片
        LinearLayout ll_zan;// 点赞
        ImageView iv_comment;// 评论图片
        TextView tv_wenzhang;// 评论原文
        ImageView iv1;//多图评论图片 第一个
        ImageView iv2;//多图评论图片 第二个
        ImageView iv3;//多图评论图片 第三个
        ImageView iv_volumn;//麦克风图标
        TextView tv_time;//语音时长
        LinearLayout ll_image;//图片一行
        AnimationDrawable animationDrawable; // 麦克风那个话音大小动画
        RelativeLayout rl;//点击事件 播放语音

    }

    /**
     * Callback from buttonUtil when playback begins. It runs the frame animation of the row stored
     * in aniDrawable.
     */
    @Override
    public void starPlay() {
        aniDrawable.start(); //开始播放帧动画
    }

    @Override
    public void stopPlay() {
        isPlay = false;
        aniDrawable.stop();
    }
}
