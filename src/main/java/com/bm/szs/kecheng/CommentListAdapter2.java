/*
 * Binds comment rows: avatar, name or an anonymous label, HTML content, a trimmed timestamp, up to
 * three images, an optional voice clip, a praise count and a nested list of replies. Voice
 * playback is shared across all rows through aniDrawable, isPlay and currentPosition, so at most
 * one clip plays and animates at a time. The RecordButtonUtil calls back starPlay and stopPlay to
 * drive the animation of the row that was last clicked. Taps are not handled here; they go to
 * OnClickCommentListener and to the collection callback, identified by row position (and reply
 * position for nested replies).
 */
package com.bm.szs.kecheng;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.base.adapter.ClassAcCommentAdapter;
import com.bm.base.adapter.MyCollectionAdapter;
import com.bm.entity.ClassActivityEntity;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.util.RecordButtonUtil;
import com.bumptech.glide.Glide;
import com.lib.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的适配器
 */
public class CommentListAdapter2 extends BaseAd<CommentEntity> implements RecordButtonUtil.OnPlayListener
{

    private Context context;
    private String type;
    private String isAllowComment;
    /**
     * Animation of the row whose voice clip was last clicked; null until the first voice click.
     */
    private AnimationDrawable aniDrawable;
    private ImageView ivDrawable;
    /**
     * True while a clip is playing; cleared when the player reports a stop or when the same row is
     * tapped again.
     */
    private boolean isPlay = false;

    public RecordButtonUtil buttonUtil;
    /**
     * Row position of the last voice click; -1 before any.
     */
    private int currentPosition = -1;

    public CommentListAdapter2(Context context, List<CommentEntity> list, String type)
    {
        // Hands context and list to the base class, which supplies the mList and mInflater used in
        // setConvertView.
        setActivity(context, list);
        this.context = context;
        this.isAllowComment = "1";
        this.type = type;
        this.buttonUtil = new RecordButtonUtil();
        // Lets the player report start and stop back to this adapter so the animation follows
        // playback.
        buttonUtil.setListener(this);
    }

    /**
     * Stops any running clip animation and any playback in the player.
     */
    public void destory()
    {
        if (aniDrawable != null)
            aniDrawable.stop();
        buttonUtil.stopPlay();
    }

    @Override
    protected View setConvertView(View convertView, final int position)
    {
        ItemView itemView = null;
        // model is a single shared field that is overwritten on every bind, so the click listeners
        // below read mList.get(position) rather than model.
        model = mList.get(position);
        // The standard holder pattern: views are looked up once per inflated row and reused when
        // the row is recycled.
        if (convertView == null)
        {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_comment2, null);
            itemView.img_pic = (CircleImageView) convertView.findViewById(R.id.img_pic);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
            itemView.tv_con = (TextView) convertView.findViewById(R.id.tv_con);
            itemView.play = (ImageView) convertView.findViewById(R.id.play);
            itemView.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
            itemView.ll_comment_count = (LinearLayout) convertView.findViewById(R.id.ll_comment_count);
            itemView.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
            itemView.iv_comment_zan = (ImageView) convertView.findViewById(R.id.iv_comment_zan);
            itemView.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            itemView.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            itemView.mListView = (ListView) convertView.findViewById(R.id.mlistview);
            itemView.ll_comment_sec = (LinearLayout) convertView.findViewById(R.id.ll_comment_sec);

            itemView.iv = (ImageView) convertView.findViewById(R.id.iv);
            itemView.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            itemView.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
            itemView.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
            itemView.iv_volumn = (ImageView) convertView.findViewById(R.id.iv_volumn);
            itemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            itemView.ll_image = (LinearLayout) convertView.findViewById(R.id.ll_image);
            itemView.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            itemView.delete22 = (TextView) convertView.findViewById(R.id.delete22);
            convertView.setTag(itemView);
        }
        else
        {
            itemView = (ItemView) convertView.getTag();
        }

        if (("1").equals(model.top))
        {
            itemView.iv.setVisibility(View.VISIBLE);
        }
        else
        {
            itemView.iv.setVisibility(View.GONE);
        }

        if (model.commentOnimage != null && model.commentOnimage.size() > 0)
        {

            // iv2 and iv3 are reset first so a recycled row doesn't show images from an earlier
            // comment. For example, 2 URLs show iv1 and iv2 and leave iv3 invisible.
            itemView.iv2.setVisibility(View.INVISIBLE);
            itemView.iv3.setVisibility(View.INVISIBLE);
            itemView.ll_image.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.commentOnimage.get(0)).error(R.drawable.comment_show_image).crossFade().into(itemView.iv1);
            if (model.commentOnimage.size() > 1)
            {
                itemView.iv2.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.commentOnimage.get(1)).error(R.drawable.comment_show_image).crossFade().into(itemView.iv2);
            }
            if (model.commentOnimage.size() > 2)
            {
                itemView.iv3.setVisibility(View.VISIBLE);
                Glide.with(context).load(model.commentOnimage.get(2)).error(R.drawable.comment_show_image).crossFade().into(itemView.iv3);
            }

        }
        else
        {
            itemView.ll_image.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(model.commentOnvoice))
        {
            itemView.rl.setVisibility(View.GONE);
        }
        else
        {
            itemView.rl.setVisibility(View.VISIBLE);
            String timeStr = "";
            // voiceTime is seconds as a decimal string, and a non-numeric value throws from
            // parseInt. For example, "75" gives 1'15'' and "60" stays 60''.
            if (TextUtils.isEmpty(model.voiceTime))
                timeStr = "";
            else
            {
                if (Integer.parseInt(model.voiceTime) > 60)
                    timeStr = (Integer.parseInt(model.voiceTime) / 60) + "'" + (Integer.parseInt(model.voiceTime) % 60) + "''";
                else
                    timeStr = model.voiceTime + "''";
            }

            itemView.tv_time.setText(timeStr);

            final ItemView itemViewTemp = itemView;
            // Each bind gets its own animation instance, so stopping one row's animation doesn't
            // affect other rows.
            AnimationDrawable animationDrawable = (AnimationDrawable)context.getResources().getDrawable(R.drawable.comment_animation);
            itemViewTemp.animationDrawable = animationDrawable;
            itemViewTemp.iv_volumn.setBackgroundDrawable(animationDrawable);
            itemViewTemp.rl.setOnClickListener(new android.view.View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 说明有动画运行
                    if (aniDrawable != null)
                    {
                        // Resets the previous clip's animation to its first frame before deciding
                        // what to play.
                        aniDrawable.selectDrawable(0);
                        aniDrawable.stop();
                    }
                    // Three cases: tapping the playing row stops it; tapping another row while
                    // playing stops, then starts the new clip; otherwise the tapped clip starts.
                    if (isPlay && currentPosition == position)// 再次点击正在播放的这条，停止播放
                    {
                        buttonUtil.stopPlay();// 停止播放
                        isPlay = false;
                    }
                    else if (isPlay && currentPosition != position)// 遇到点击其他item，将上一条停止播放
                    {
                        buttonUtil.stopPlay();// 先停止播放，再开始
                        buttonUtil.startPlay(mList.get(position).commentOnvoice, context);
                        isPlay = true;
                    }
                    else
                    {
                        buttonUtil.startPlay(mList.get(position).commentOnvoice, context);
                        isPlay = true;
                    }
                    // Records this row as current so starPlay and stopPlay animate it and the next
                    // tap can tell whether the same row was tapped.
                    aniDrawable = itemViewTemp.animationDrawable;
                    currentPosition = position;
                }
            });
        }

        // Type "1" shows the reply icon and count; other types hide them.
        if (type.equals("1"))
        {
            itemView.iv_comment.setVisibility(View.VISIBLE);
            itemView.tv_comment_count.setVisibility(View.VISIBLE);
        }
        else
        {
            itemView.iv_comment.setVisibility(View.GONE);
            itemView.tv_comment_count.setVisibility(View.GONE);
        }

        // isAnonymous, userName, content and lastUpdateDate are dereferenced without null checks,
        // so each must be non-null.
        if (model.isAnonymous.equals("1"))
        {
            itemView.tv_name.setText("匿名用户");
        }
        else
        {
            itemView.tv_name.setText(model.userName.trim());
        }

        if (model.commentNum != null)
        {
            itemView.tv_comment_count.setText(model.commentNum);
        }
        if (TextUtils.isEmpty(model.content.trim()))
        {
            itemView.tv_con.setVisibility(View.GONE);
        }
        else
        {
            itemView.tv_con.setVisibility(View.VISIBLE);
            itemView.tv_con.setText(Html.fromHtml(model.content.trim()));
        }

        // Keeps characters 5 to 15 and needs at least 16 characters. For a yyyy-MM-dd HH:mm:ss
        // string this gives MM-dd HH:mm.
        itemView.comment_time.setText(model.lastUpdateDate.trim().substring(5, 16));
        itemView.delete22.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickCommentListener != null)
                {
                    clickCommentListener.onDelete(v, position);
                }
            }
        });
        itemView.ll_zan.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // collClick is not null-checked here, so it must be set before a praise tap.
                collClick.clickcoll(position);

            }
        });
        itemView.ll_comment_count.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // Logged-out users are forwarded to the listener without a null check; -1 as
                // subPosition means a reply to the top-level comment.
                if (App.getInstance().getLoginUser() == null)
                {
                    clickCommentListener.onComment("2", -1, position);
                }
                else
                {
                    // A logged-in user can't reply to their own comment and sees a toast instead.
                    if (mList.get(position).userId.equals(App.getInstance().getLoginUser().userId))
                    {
                        Toast.makeText(context, "您不能评论自己", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if (clickCommentListener != null && !mList.get(position).userId.equals(App.getInstance().getLoginUser().userId))
                        {
                            clickCommentListener.onComment("2", -1, position);
                        }
                    }
                }
            }
        });

        // isPraise "0" shows the empty praise icon; any other value, null included, shows the
        // praised icon.
        if ("0".equals(model.isPraise))
        {
            itemView.iv_comment_zan.setImageResource(R.drawable.iv_zan);
        }
        else
        {
            itemView.iv_comment_zan.setImageResource(R.drawable.iv_zan_ok);
        }

        if (model.praiseNum != null)
        {
            itemView.tv_zan.setText(model.praiseNum.trim());
        }

        Glide.with(context).load(model.image).error(R.drawable.test_a).crossFade().into(itemView.img_pic);
        ArrayList<ClassActivityEntity.CommentClassEntity> ClassActivityList = model.subComList;
        // A null reply list becomes an empty one, so the nested adapter always gets a list and the
        // reply section is hidden.
        if (ClassActivityList == null)
        {
            ClassActivityList = new ArrayList<ClassActivityEntity.CommentClassEntity>();
        }
        if (ClassActivityList.size() < 1)
        {
            itemView.ll_comment_sec.setVisibility(View.GONE);
        }
        else
        {
            itemView.ll_comment_sec.setVisibility(View.VISIBLE);
        }
        // A new nested adapter is created on every bind, so the reply list always matches the
        // current comment.
        ClassAcCommentAdapter mCommentAdapter = new ClassAcCommentAdapter(context, ClassActivityList);
        itemView.mListView.setAdapter(mCommentAdapter);

        itemView.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id)
            {
                if (App.getInstance().getLoginUser() == null)
                {
                    clickCommentListener.onComment("2", position2, position);
                }
                else
                {
                    // Tapping one of your own replies while logged in does nothing, with no toast;
                    // other replies pass their index as subPosition.
                    if (clickCommentListener != null && !mList.get(position).subComList.get(position2).userId.equals(App.getInstance().getLoginUser().userId))
                    {
                        clickCommentListener.onComment("2", position2, position);
                    }
                }
            }
        });

        // Each thumbnail reports its own callback with the row position; the listener picks the
        // matching image index.
        itemView.iv1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickCommentListener != null)
                {
                    clickCommentListener.onClick1(v, position);
                }
            }
        });

        itemView.iv2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickCommentListener != null)
                {
                    clickCommentListener.onClick2(v, position);
                }
            }
        });

        itemView.iv3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickCommentListener != null)
                {
                    clickCommentListener.onClick3(v, position);
                }
            }
        });

        return convertView;
    }

    public void setIsAllowComment(String isAllowComment)
    {
        this.isAllowComment = isAllowComment;
    }

    /**
     * Receives reply, delete and image taps. Unlike the other calls, the logged-out reply path
     * uses it without a null check.
     */
    private OnClickCommentListener clickCommentListener;

    public void setOnClickCommentListener(OnClickCommentListener clickCommentListener)
    {
        this.clickCommentListener = clickCommentListener;
    }

    /**
     * Row view holder. animationDrawable holds the animation built for the comment this row is
     * currently bound to.
     */
    private class ItemView
    {
        LinearLayout ll_comment_count, ll_zan, ll_comment_sec, ll_image;
        TextView tv_name, tv_con, comment_time, tv_comment_count, delete22, tv_zan, tv_time;
        CircleImageView img_pic;
        ImageView play, iv_comment, iv_volumn, iv, iv1, iv2, iv3, iv_comment_zan;
        ListView mListView;
        AnimationDrawable animationDrawable;
        RelativeLayout rl;
    }

    /**
     * Comment being bound; valid only while setConvertView runs.
     */
    CommentEntity model;

    /**
     * isReplyComment is passed as "2" by every call in this adapter; subPosition is -1 for a reply
     * to the comment itself, otherwise the index in subComList.
     */
    public interface OnClickCommentListener
    {
        public void onComment(String isReplyComment, int subPosition, int position);

        void onDelete(View v, int position);

        void onClick1(View v, int position);

        void onClick2(View v, int position);

        void onClick3(View v, int position);
    }

    public interface CollClick
    {
        void clickcoll(int position);
    }

    /**
     * Declared with MyCollectionAdapter's interface type, so callers pass that interface rather
     * than the nested CollClick.
     */
    private MyCollectionAdapter.CollClick collClick;

    public void setCollClick(MyCollectionAdapter.CollClick collClick)
    {
        this.collClick = collClick;
    }

    @Override
    public void starPlay()
    {
        // Called by the player when playback starts; relies on aniDrawable having been set by a
        // voice-row click.
        aniDrawable.start();
    }

    @Override
    public void stopPlay()
    {
        // Called by the player when playback ends, so the next tap on the same row starts the clip
        // again instead of stopping it.
        isPlay = false;
        aniDrawable.stop();
    }
}
