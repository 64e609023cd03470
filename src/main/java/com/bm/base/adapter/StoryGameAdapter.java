/*
 * Renders a list in which each row holds two story-game entries side by side: itemData01 on the
 * left, which must be present, and itemData02 on the right, which may be null. For each side, the
 * row loads the picture with Picasso and a fallback drawable, shows the kid's name and serial
 * number, and swaps the play or pause icon by isPlaying. It also routes vote and play taps, tagged
 * with the row position, to the StoryGameListItemClick listener. The look of each vote button and
 * count comes from the adapter-wide publicationResult and grading values, which setGrading
 * replaces. A publicationResult of "1" takes precedence over any grading state.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.StoryGameTwoEntity;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.StoryGameResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

public class StoryGameAdapter extends BaseAd<StoryGameTwoEntity> {

    private Context context;
    /**
     * The phase code applied to both halves of every row: "0" voting, "1" scoring, "2" voting
     * closed, "3" scoring closed; any other non-empty value hides the button and the count.
     */
    private String grading;
    /**
     * When equal to "1", every row shows promotion results in place of the grading state.
     */
    private String publicationResult;

    public StoryGameAdapter(Context context, List<StoryGameTwoEntity> mList, String grading, String publicationResult) {
        this.setActivity(context, mList);
        this.context = context;
        this.grading = grading;
        this.publicationResult = publicationResult;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView holder;
        if (convertView == null) {
            // Views for both halves are looked up once and kept in the holder; a reused row keeps
            // whatever state the last bind left, which is why every branch below resets
            // visibility, text and enabled state.
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.item_story_game, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_heart = (ImageView) convertView.findViewById(R.id.iv_heart);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_serinum = (TextView) convertView.findViewById(R.id.tv_serinum);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.rl_btn = (RelativeLayout) convertView.findViewById(R.id.rl_btn);
            holder.ll_view = (LinearLayout) convertView.findViewById(R.id.ll_view);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.tv_toupiao = (TextView) convertView.findViewById(R.id.tv_toupiao);

            holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
            holder.iv_heart1 = (ImageView) convertView.findViewById(R.id.iv_heart1);
            holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
            holder.tv_num1 = (TextView) convertView.findViewById(R.id.tv_num1);
            holder.tv_serinum1 = (TextView) convertView.findViewById(R.id.tv_serinum1);
            holder.rl_btn1 = (RelativeLayout) convertView.findViewById(R.id.rl_btn1);
            holder.ll_view1 = (LinearLayout) convertView.findViewById(R.id.ll_view1);
            holder.iv_play1 = (ImageView) convertView.findViewById(R.id.iv_play1);
            holder.tv_toupiao1 = (TextView) convertView.findViewById(R.id.tv_toupiao1);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }

        // itemData01 is used without a null check, so every entity must carry a left entry; only
        // itemData02 is allowed to be null.
        StoryGameTwoEntity emtity = mList.get(position);
        final StoryGameResult.ArrListBean arrListBeanLeft = emtity.itemData01;
        final StoryGameResult.ArrListBean arrListBeanRight = emtity.itemData02;


        // The left half is made visible on every bind; only the right half can be hidden.
        holder.ll_view.setVisibility(View.VISIBLE);

        // An empty image URL cancels any pending Picasso request on the reused ImageView, so a
        // late load started for an earlier row cannot replace the placeholder set next.
        if (!TextUtils.isEmpty(arrListBeanLeft.getImage())) {
            Picasso
                    .with(context)
                    .load(arrListBeanLeft.getImage())
                    .error(R.drawable.pic_story_game_in)
                    .into(holder.iv_pic);
        } else {
            Picasso.with(context).cancelRequest(holder.iv_pic);
            holder.iv_pic.setImageResource(R.drawable.pic_story_game_in);
        }

        holder.tv_name.setText(arrListBeanLeft.getKidName());//小朋友名字
        // The serial number is shown with the 号 suffix, so 7 reads "7号".
        holder.tv_serinum.setText(arrListBeanLeft.getSerialNumber() + "号");
        // Listeners are recreated on each bind so they capture this row's final position rather
        // than that of the row the view last showed.
        holder.rl_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storyGameListItemClick != null) {
                    storyGameListItemClick.voteLeftClick(position);
                }
            }
        });

        // Both icon states are set explicitly so a reused row never keeps a pause icon from
        // another entry.
        if (arrListBeanLeft.isPlaying()) {
            //播放中
            holder.iv_play.setImageResource(R.drawable.pause_story_game_in);
        } else {
            holder.iv_play.setImageResource(R.drawable.play_story_game_in);
        }
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storyGameListItemClick != null) {
                    // An IOException thrown by the listener's playback handler is only printed;
                    // the tap has no other effect.
                    try {
                        storyGameListItemClick.ivPlayLeftClick(position);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // This check runs before grading is looked at, so once results are published the voting
        // and scoring states are never shown.
        if (!TextUtils.isEmpty(publicationResult) && publicationResult
                .equals("1")) {
            if (!TextUtils.isEmpty(arrListBeanLeft.getPromotion())) {
                // A promotion value of "0" gives a grey, disabled "not promoted" (未晋级) button; any
                // other non-empty value gives a disabled "promoted" (已晋级) button on the normal
                // background. The count text is cleared but its visibility is left as it was.
                if (arrListBeanLeft.getPromotion().equals("0")) {//未晋级
                    holder.tv_num.setText("");
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.rl_btn.setBackgroundResource(R.drawable.huisetoup);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.white));
                    holder.tv_toupiao.setText("未晋级");
                    holder.rl_btn.setEnabled(false);

                } else {
                    //已晋级
                    holder.tv_num.setText("");
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.rl_btn.setBackgroundResource(R.drawable.btn_item_story_game);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.white));
                    holder.tv_toupiao.setText("已晋级");
                    holder.rl_btn.setEnabled(false);
                }
            } else {
                // With results published but no promotion value, the button is hidden and the
                // count emptied.
                holder.rl_btn.setVisibility(View.GONE);
                holder.tv_num.setText("");
            }

        } else if (!TextUtils.isEmpty(grading)) {

            //grading
            //0投票
            //1评分
            //2投票结束
            //3评分结束
            switch (grading) {
                // Voting open: the count shows votes with a 票 suffix (12 becomes "12票") and the
                // button is enabled.
                case "0"://投票
                    holder.tv_num.setText(arrListBeanLeft.getVoteCount() + "票");
                    holder.tv_num.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.rl_btn.setBackgroundResource(R.drawable.btn_item_story_game);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.white));
                    holder.tv_toupiao.setText("投票");
                    holder.rl_btn.setEnabled(true);

                    break;
                // Scoring open: the same getVoteCount field is shown with a 分 suffix, so 85
                // becomes "85分", and the enabled button reads 评分 (score).
                case "1"://评分
                    holder.tv_num.setText(arrListBeanLeft.getVoteCount() + "分");
                    holder.tv_num.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.rl_btn.setBackgroundResource(R.drawable.btn_item_story_game);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.white));
                    holder.tv_toupiao.setText("评分");
                    holder.rl_btn.setEnabled(true);
                    break;
                // Voting closed: the vote count stays visible, but the button turns grey with grey
                // text and is disabled, so it delivers no clicks.
                case "2"://投票结束
                    holder.tv_num.setText(arrListBeanLeft.getVoteCount() + "票");
                    holder.tv_num.setVisibility(View.VISIBLE);
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.rl_btn.setBackgroundResource(R.drawable.huisetoup);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.txt_Grey));
                    holder.tv_toupiao.setText("投票");
                    holder.rl_btn.setEnabled(false);
                    break;
                // Scoring closed: the count is hidden and the disabled grey button reads 评分中
                // (scoring in progress).
                case "3"://评分结束
                    holder.rl_btn.setVisibility(View.VISIBLE);
                    holder.tv_num.setVisibility(View.GONE);
                    holder.rl_btn.setBackgroundResource(R.drawable.huisetoup);
                    holder.tv_toupiao.setTextColor(ContextCompat.getColor(context,
                            R.color.txt_Grey));
                    holder.tv_toupiao.setText("评分中");
                    holder.rl_btn.setEnabled(false);
                    break;
                // An unrecognised grading code hides both the button and the count.
                default:
                    holder.rl_btn.setVisibility(View.GONE);
                    holder.tv_num.setVisibility(View.GONE);
                    break;
            }

        } else {
            // With no published results and an empty grading, neither the button nor the count is
            // shown.
            holder.rl_btn.setVisibility(View.GONE);
            holder.tv_num.setVisibility(View.GONE);
        }

        // A row whose itemData02 is null shows only its left entry; the right half is hidden in
        // the else branch at the end.
        if (arrListBeanRight != null) {
            holder.ll_view1.setVisibility(View.VISIBLE);

            // The same placeholder and cancel handling as the left image, applied to iv_pic1.
            if (!TextUtils.isEmpty(arrListBeanRight.getImage())) {
                Picasso
                        .with(context)
                        .load(arrListBeanRight.getImage())
                        .error(R.drawable.pic_story_game_in)
                        .into(holder.iv_pic1);
            } else {
                Picasso.with(context).cancelRequest(holder.iv_pic1);
                holder.iv_pic1.setImageResource(R.drawable.pic_story_game_in);
            }
            holder.tv_name1.setText(arrListBeanRight.getKidName());//小朋友名字
            holder.tv_serinum1.setText(arrListBeanRight.getSerialNumber() + "号");
            // This calls voteRightClick, not voteLeftClick, with the same row position, so the
            // listener knows to read itemData02.
            holder.rl_btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storyGameListItemClick != null) {
                        storyGameListItemClick.voteRightClick(position);
                    }
                }
            });

            // The play icon is reset on every bind, as on the left side.
            if (arrListBeanRight.isPlaying()) {
                //播放中
                holder.iv_play1.setImageResource(R.drawable.pause_story_game_in);
            } else {
                holder.iv_play1.setImageResource(R.drawable.play_story_game_in);
            }
            holder.iv_play1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (storyGameListItemClick != null) {
                        try {
                            storyGameListItemClick.ivPlayRightClick(position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The right half repeats the left half's precedence: published results first, then
            // grading, then hidden.
            if (!TextUtils.isEmpty(publicationResult) && publicationResult
                    .equals("1")) {
                if (!TextUtils.isEmpty(arrListBeanRight.getPromotion())) {
                    // The promotion rules are the same as on the left: "0" means not promoted and
                    // greyed; any other non-empty value means promoted; both buttons are disabled.
                    if (arrListBeanRight.getPromotion().equals("0")) {
                        //未晋级
                        holder.tv_num1.setText("");
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.huisetoup);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.white));
                        holder.tv_toupiao1.setText("未晋级");
                        holder.rl_btn1.setEnabled(false);

                    } else {
                        //已晋级
                        holder.tv_num1.setText("");
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.btn_item_story_game);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.white));
                        holder.tv_toupiao1.setText("已晋级");
                        holder.rl_btn1.setEnabled(false);
                    }
                } else {
                    // An empty promotion value hides the right button and clears its count.
                    holder.rl_btn1.setVisibility(View.GONE);
                    holder.tv_num1.setText("");
                }

            } else if (!TextUtils.isEmpty(grading)) {

                // This is the same grading mapping as the left side; only the order in which views
                // are updated differs, with no visible effect.
                switch (grading) {
                    case "0"://投票
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.tv_num1.setText(arrListBeanRight.getVoteCount() + "票");
                        holder.tv_num1.setVisibility(View.VISIBLE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.btn_item_story_game);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.white));
                        holder.tv_toupiao1.setText("投票");
                        holder.rl_btn1.setEnabled(true);
                        break;
                    case "1"://评分
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.tv_num1.setText(arrListBeanRight.getVoteCount() + "分");
                        holder.tv_num1.setVisibility(View.VISIBLE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.btn_item_story_game);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.white));
                        holder.tv_toupiao1.setText("评分");
                        holder.rl_btn1.setEnabled(true);
                        break;
                    // Closed voting keeps the right count visible but greys out and disables the
                    // right button.
                    case "2"://投票结束
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.tv_num1.setText(arrListBeanRight.getVoteCount() + "票");
                        holder.tv_num1.setVisibility(View.VISIBLE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.huisetoup);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.txt_Grey));
                        holder.tv_toupiao1.setText("投票");
                        holder.rl_btn1.setEnabled(false);
                        break;
                    // Closed scoring hides the right count and shows the disabled 评分中 label.
                    case "3"://评分结束
                        holder.rl_btn1.setVisibility(View.VISIBLE);
                        holder.tv_num1.setVisibility(View.GONE);
                        holder.rl_btn1.setBackgroundResource(R.drawable.huisetoup);
                        holder.tv_toupiao1.setTextColor(ContextCompat.getColor(context,
                                R.color.txt_Grey));
                        holder.tv_toupiao1.setText("评分中");
                        holder.rl_btn1.setEnabled(false);
                        break;
                    // Unknown grading codes hide the right button and count.
                    default:
                        holder.rl_btn1.setVisibility(View.GONE);
                        holder.tv_num1.setVisibility(View.GONE);
                        break;
                }

            } else {
                holder.rl_btn1.setVisibility(View.GONE);
                holder.tv_num1.setVisibility(View.GONE);
            }

        } else {
            // Hiding the whole right container covers its picture, labels and buttons at once, so
            // none of their stale content from a reused row shows.
            holder.ll_view1.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * This only stores the new values; rows already on screen keep their previous state until the
     * list binds them again.
     */
    public void setGrading(String grading, String publicationResult) {
        this.grading = grading;
        this.publicationResult = publicationResult;
    }

    /**
     * Every click handler checks this for null, so taps made before setStoryGameListItemClick is
     * called are ignored.
     */
    StoryGameListItemClick storyGameListItemClick = null;

    public void setStoryGameListItemClick(StoryGameListItemClick storyGameListItemClick) {
        this.storyGameListItemClick = storyGameListItemClick;
    }

    /**
     * All four callbacks receive the pair index from setConvertView; the left or right entry is
     * chosen by which method is called, and the play callbacks may throw IOException, which the
     * adapter catches.
     */
    public interface StoryGameListItemClick {
        //左边投票
        void voteLeftClick(int position);

        //播放左边录音
        void ivPlayLeftClick(int position) throws IOException;

        //右边投票
        void voteRightClick(int position);

        //播放右边录音
        void ivPlayRightClick(int position) throws IOException;
    }

    /**
     * Fields ending in 1 belong to the right half of the row; the others belong to the left half.
     */
    class ItemView {
        ImageView iv_pic, iv_heart, iv_pic1, iv_heart1, iv_play, iv_play1;
        TextView tv_name, tv_num, tv_serinum, tv_toupiao, tv_toupiao1;
        TextView tv_name1, tv_num1, tv_serinum1;
        RelativeLayout rl_btn, rl_btn1;
        LinearLayout ll_view, ll_view1;
    }
}
