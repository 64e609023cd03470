/*
 * Binds CommentEntity rows in item_comment: a top badge, up to three image previews, an optional
 * voice clip with a duration label and animation, the name or an anonymous label, HTML content, a
 * date, praise state and a nested sub-comment list. One RecordButtonUtil serves all rows. A voice
 * tap stops the running animation, starts or stops playback, and records which row's
 * AnimationDrawable and position are current. starPlay and stopPlay, the OnPlayListener methods,
 * drive that recorded animation. Comment, image and nested-comment taps go to
 * OnClickCommentListener, praise taps go to collClick, and destory stops both the animation and
 * playback.
 */
package com.bm.base.adapter;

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
import com.bm.entity.ClassActivityEntity;
import com.bm.entity.CommentEntity;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.util.RecordButtonUtil;
import com.bm.util.Util;
import com.bumptech.glide.Glide;
import com.lib.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAd<CommentEntity>implements RecordButtonUtil.OnPlayListener {

	/**
	 * The constructor sets this to "1". Only "2" hides the comment button, and null leaves the
	 * button's visibility as it was.
	 */
	private String isAllowComment;
	private OnClickCommentListener clickCommentListener;
	/**
	 * Only "1" shows the comment icon and count; the string must be non-null because equals is
	 * called on it.
	 */
	private String type;
	private Context context;
	private ImageView ivDrawable;
	/**
	 * Animation of the last tapped voice row; it stays null until the first voice tap.
	 */
	private AnimationDrawable aniDrawable;
	public RecordButtonUtil buttonUtil;
	private boolean isPlay=false;
	/**
	 * Row of the last voice tap, with -1 meaning none yet; together with isPlay it decides whether
	 * a tap stops or switches playback.
	 */
	private int currentPosition=-1;
	/**
	 * This field is overwritten on every bind, so click listeners read mList.get(position)
	 * instead, because by tap time model may point to another row.
	 */
	CommentEntity model;

	public CommentListAdapter(Context context, List<CommentEntity> list,
			String type) {
		setActivity(context, list);
		this.context = context;
		this.isAllowComment = "1";
		this.type = type;
		// Registers this adapter as RecordButtonUtil's OnPlayListener, so starPlay and stopPlay
		// below are its callbacks.
		buttonUtil = new RecordButtonUtil();
		buttonUtil.setListener(this);
	}

	/**
	 * Stops the current row's animation, if any, and then playback.
	 */
	public void destory() {
		if (aniDrawable != null) {
			aniDrawable.stop();
		}
		buttonUtil.stopPlay();
	}

	/**
	 * The type is MyCollectionAdapter.CollClick, not the CollClick declared in this class; it is
	 * called without a null check, so it must be set before a praise tap.
	 */
	private MyCollectionAdapter.CollClick collClick;

	public void setCollClick(MyCollectionAdapter.CollClick collClick) {
		this.collClick = collClick;
	}

	@Override
	protected View setConvertView(View view, final int position) {
		ItemView holder = null;
		if (view == null) {
			holder = new ItemView();
			view = mInflater.inflate(R.layout.item_comment, null);
			holder.img_pic = (CircleImageView) view.findViewById(R.id.img_pic);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.comment_time = (TextView) view.findViewById(R.id.comment_time);
			holder.tv_con = (TextView) view.findViewById(R.id.tv_con);
			holder.play=(ImageView) view.findViewById(R.id.play);
			holder.tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
			holder.ll_comment_count = (LinearLayout) view.findViewById(R.id.ll_comment_count);
			holder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			holder.iv_comment_zan = (ImageView) view.findViewById(R.id.iv_comment_zan);
			holder.ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
			holder.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
			holder.mListView = (ListView) view.findViewById(R.id.mlistview);
			holder.ll_comment_sec = (LinearLayout) view.findViewById(R.id.ll_comment_sec);
			holder.topBadge = (ImageView) view.findViewById(R.id.iv);
			holder.imagePreview1 = (ImageView) view.findViewById(R.id.iv1);
			holder.imagePreview2 = (ImageView) view.findViewById(R.id.iv2);
			holder.imagePreview3 = (ImageView) view.findViewById(R.id.iv3);
			holder.iv_volumn = (ImageView) view.findViewById(R.id.iv_volumn);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			holder.ll_image = (LinearLayout) view.findViewById(R.id.ll_image);
			holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
			view.setTag(holder);
		} else {
			holder = (ItemView) view.getTag();
		}

		//标记
		model = mList.get(position);
		if(model.top!=null&&model.top.equals("1")){
			holder.topBadge.setVisibility(View.VISIBLE);
		}else{
			holder.topBadge.setVisibility(View.GONE);
		}

		//图片评论
		if(model.commentOnimage!=null&&model.commentOnimage.size()>0){
			// Previews 2 and 3 are reset first so a recycled row does not show stale images.
			// INVISIBLE keeps their space. With two images, previews 1 and 2 show and 3 stays
			// invisible; images beyond the third are not shown.
			holder.imagePreview2.setVisibility(View.INVISIBLE);
			holder.imagePreview3.setVisibility(View.INVISIBLE);
			holder.ll_image.setVisibility(View.VISIBLE);
			Glide.with(context).load(model.commentOnimage.get(0)).error(R.drawable.comment_show_image).crossFade().into(holder.imagePreview1);
			if(model.commentOnimage.size()>1){
				holder.imagePreview2.setVisibility(View.VISIBLE);
				Glide.with(context).load(model.commentOnimage.get(1)).error(R.drawable.comment_show_image).crossFade().into(holder.imagePreview2);
			}
			if(model.commentOnimage.size()>2){
				holder.imagePreview3.setVisibility(View.VISIBLE);
				Glide.with(context).load(model.commentOnimage.get(2)).error(R.drawable.comment_show_image).crossFade().into(holder.imagePreview3);
			}
		}else{
			holder.ll_image.setVisibility(View.GONE);
		}
		//音频评论
		if(TextUtils.isEmpty(model.commentOnvoice)){
			holder.rl.setVisibility(View.GONE);
		}else{
			holder.rl.setVisibility(View.VISIBLE);
			String voicetime = "";
			if (!TextUtils.isEmpty(model.voiceTime)) {
				// voiceTime is in seconds and must parse as an integer. 75 gives 1'15'', while 60
				// is not above 60 and gives 60''.
				if (Integer.parseInt(model.voiceTime) > 60) {
					voicetime = Integer.parseInt(model.voiceTime) / 60 + "'" + Integer.parseInt(model.voiceTime) % 60 + "''";
				} else
					voicetime = model.voiceTime + "''";
			}
			holder.tv_time.setText(voicetime);
			// Each bind creates an animation for this row and sets it as iv_volumn's background;
			// the holder keeps it so a tap can hand it to aniDrawable.
			holder.animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.comment_animation);
			holder.iv_volumn.setBackgroundDrawable(holder.animationDrawable);
			// A final copy of the holder is kept so the listener uses this row's animation even if
			// holder is rebound.
			final ItemView itemView = holder;
			holder.rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Pauses the story music player when its service is running, so the clip does
					// not play over it.
					if(TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")){
						if(MyMusicService.isPlay()){
							MyMusicService.mediaPlayer.pause();
						}
					}

					// Resets the previous row's animation to its first frame and stops it before
					// any state change.
					if(aniDrawable!=null){
						//停止播放语音其他动画
						aniDrawable.selectDrawable(0);
						aniDrawable.stop();
					}

					// Same row while playing stops playback. Another row while playing stops the
					// old clip and starts this one. Otherwise this row's clip starts.
					if(isPlay&&currentPosition==position){
						//关闭播放
						buttonUtil.stopPlay();
						isPlay=false;
					}else if(isPlay&&currentPosition!=position){
						//关闭播放
						buttonUtil.stopPlay();
						//开始播放
						buttonUtil.startPlay(mList.get(position).commentOnvoice, context);
						isPlay=true;
					}else{
						//开始播放
						buttonUtil.startPlay(mList.get(position).commentOnvoice, context);
						isPlay=true;
					}

					// Recorded after every branch, even the stopping one, so later callbacks
					// animate this row.
					aniDrawable=itemView.animationDrawable;
					currentPosition=position;
				}
			});
		}

		if (this.type.equals("1")) {
			holder.iv_comment.setVisibility(View.VISIBLE);
			holder.tv_comment_count.setVisibility(View.VISIBLE);
		} else {
			holder.iv_comment.setVisibility(View.GONE);
			holder.tv_comment_count.setVisibility(View.GONE);
		}
		// isAnonymous "1" replaces the name with a fixed anonymous label; isAnonymous, and
		// otherwise userName, must be non-null.
		if (model.isAnonymous.equals("1")) {
			holder.tv_name.setText("匿名用户");
		} else {
			holder.tv_name.setText(model.userName.trim());
		}
		if (model.commentNum != null) {
			holder.tv_comment_count.setText(model.commentNum);
		}
		if (TextUtils.isEmpty(model.content.trim())) {
			holder.tv_con.setVisibility(View.GONE);
		} else {
			holder.tv_con.setVisibility(View.VISIBLE);
			holder.tv_con.setText(Html.fromHtml(model.content.trim()));
		}
		// Takes characters 5 to 15 of the trimmed date. For text in the form "yyyy-MM-dd HH:mm:ss"
		// that gives "MM-dd HH:mm". Text shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		holder.comment_time.setText(model.lastUpdateDate.trim().substring(5, 16));

		holder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Util.isFastClick drops repeated taps so one praise tap is not sent twice.
				if (Util.isFastClick()) {
					return;
				}
				collClick.clickcoll(position);
			}
		});
		if (isAllowComment != null) {
			if (isAllowComment.equals("2")) {
				holder.ll_comment_count.setVisibility(View.GONE);
			} else {
				holder.ll_comment_count.setVisibility(View.VISIBLE);
			}
		}

		holder.ll_comment_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a logged-in user the tap does nothing. On the user's own comment it
				// shows a toast instead of calling the listener.
				if (App.getInstance().getLoginUser() != null) {
					if (mList.get(position).userId.equals(App.getInstance().getLoginUser().userId)) {
						Toast.makeText(context, "您不能评论自己", Toast.LENGTH_SHORT).show();
					} else {
						if (clickCommentListener != null && !(mList.get(position).userId.equals(App.getInstance().getLoginUser().userId))) {
							clickCommentListener.onComment("2", -1, position);
						}
					}
				}
			}
		});
		// Only "0" shows the un-praised icon; any other value, including null, shows the praised
		// one.
		if ("0".equals(model.isPraise)) {
			holder.iv_comment_zan.setImageResource(R.drawable.iv_zan);
		} else {
			holder.iv_comment_zan.setImageResource(R.drawable.iv_zan_ok);
		}
		if (model.praiseNum != null) {
			holder.tv_zan.setText(model.praiseNum.trim());
		}
		Glide.with(context).load(model.image).error(R.drawable.test_a).crossFade().into(holder.img_pic);

		ArrayList<ClassActivityEntity.CommentClassEntity> commentList = model.subComList;
		// A null subComList becomes an empty list, so the nested adapter always has a list and the
		// section is hidden.
		if (commentList == null) {
			commentList = new ArrayList<ClassActivityEntity.CommentClassEntity>();
		}
		if (commentList.size() < 1) {
			holder.ll_comment_sec.setVisibility(View.GONE);
		} else {
			holder.ll_comment_sec.setVisibility(View.VISIBLE);
		}
		final ClassAcCommentAdapter adapter = new ClassAcCommentAdapter(context, commentList);
		holder.mListView.setAdapter(adapter);
		holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Without a logged-in user, the tap is forwarded with no self-reply check and no
				// null check on the listener.
				if (App.getInstance().getLoginUser() == null) {
					clickCommentListener.onComment("2", postion, position);
				} else {
					// This can index subComList directly because the nested list only has items
					// when subComList was non-null and non-empty at bind time.
					if (clickCommentListener != null&&!(mList.get(position).subComList.get(postion).userId.equals(App.getInstance().getLoginUser().userId))) {
						clickCommentListener.onComment("2", postion, position);
					}
				}
			}
		});
		// Each preview reports its own callback with the row position, so the listener knows which
		// of the three images was tapped.
		holder.imagePreview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(clickCommentListener!=null){
					clickCommentListener.onClick1(view, position);
				}
			}
		});
		holder.imagePreview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(clickCommentListener!=null){
					clickCommentListener.onClick2(view, position);
				}
			}
		});
		holder.imagePreview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(clickCommentListener!=null){
					clickCommentListener.onClick3(view, position);
				}
			}
		});
		return view;
	}

	private class ItemView {
		CircleImageView img_pic;
		TextView tv_name;
		TextView comment_time;
		TextView tv_con;
		ImageView play;
		TextView tv_comment_count;
		LinearLayout ll_comment_count;
		TextView tv_zan;
		ImageView iv_comment_zan;
		LinearLayout ll_zan;
		ImageView iv_comment;
		ListView mListView;
		LinearLayout ll_comment_sec;
		ImageView topBadge;
		ImageView imagePreview1;
		ImageView imagePreview2;
		ImageView imagePreview3;
		LinearLayout ll_image;
		RelativeLayout rl;
		TextView tv_time;
		ImageView iv_volumn;
		AnimationDrawable animationDrawable;
	}

	public void setIsAllowComment(String isAllowComment) {
		this.isAllowComment = isAllowComment;
	}

	public void setOnClickCommentListener(OnClickCommentListener clickCommentListener) {
		this.clickCommentListener = clickCommentListener;
	}

	public interface OnClickCommentListener {
		/**
		 * type "2" comes from both the comment button (comType -1) and a sub-comment tap (comType
		 * is that sub-comment's index).
		 */
		void onComment(String type, int comType, int position);

		void onClick1(View view,int position);

		void onClick2(View view,int position);

		void onClick3(View view,int position);
	}

	public interface CollClick {
		void clickcoll(int position);
	}

	/**
	 * Starts the animation of the row recorded in aniDrawable when RecordButtonUtil reports that
	 * playback began.
	 */
	@Override
	public void starPlay() {
		isPlay=true;
		aniDrawable.start();
	}

	/**
	 * Clears isPlay and stops the recorded animation when playback ends, so the next tap on any
	 * row starts a clip.
	 */
	@Override
	public void stopPlay() {
		isPlay=false;
		aniDrawable.stop();
	}
}
