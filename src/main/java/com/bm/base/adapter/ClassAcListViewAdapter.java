/*
 * Binds each class-activity entity into a row of item_class_activity. A row shows the author, HTML
 * content, time, a media grid, a praise summary and a nested comment list. The grid lists an
 * optional video tag first and then the images; tapping an image opens ImageViewActivity and
 * tapping the video hands its path to SZSUtil.playVoice. Delete, praise and comment taps are
 * passed to the three listener interfaces registered through the setters. The holder is cached in
 * the view tag so recycled rows skip the findViewById lookups, so each bind sets both branches of
 * every visibility it controls.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseAd;
import com.bm.entity.ClassActivityEntity;
import com.bm.entity.ImageTag;
import com.bm.shizishu.R;
import com.bm.szs.ImageViewActivity;
import com.lib.widget.CircleImageView;
import com.lib.widget.FuGridView;
import com.lib.widget.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import mabeijianxi.camera.util.StringUtils;

public class ClassAcListViewAdapter extends BaseAd<ClassActivityEntity> {

	/**
	 * Every callback checks its listener for null, so a tap does nothing until the matching setter
	 * has been called.
	 */
	private OnClickCommentListener clickCommentListener;
	private OnClickDeleteListener clickDeleteListener;
	private OnClickPraiseListener clickPraiseListener;
	private Context context;

	/**
	 * mList and mInflater, used in setConvertView, are inherited from BaseAd and are not declared
	 * here; setActivity receives the list that mList is read from.
	 */
	public ClassAcListViewAdapter(Context activity, ArrayList<ClassActivityEntity> list) {
		setActivity(activity,list);
		this.context=activity;
	}

	@Override
	protected View setConvertView(View view, final int position) {
		ItemView holder = null;
		// A null view means no recycled row is available, so the layout is inflated and its
		// children are looked up once and stored in the tag.
		if (view == null) {
			holder = new ItemView();
			view = mInflater.inflate(R.layout.item_class_activity, null);
			holder.iv_userhead=(CircleImageView) view.findViewById(R.id.iv_userhead);
			holder.tv_username=(TextView) view.findViewById(R.id.tv_username);
			holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
			holder.tv_time=(TextView) view.findViewById(R.id.tv_time);
			holder.tv_delete=(TextView) view.findViewById(R.id.tv_delete);
			holder.tv_comment_count=(TextView) view.findViewById(R.id.tv_comment_count);
			holder.tv_praise_count=(TextView) view.findViewById(R.id.tv_praise_count);
			holder.tv_praise_user=(TextView) view.findViewById(R.id.tv_praise_user);
			holder.iv_praise_count=(ImageView) view.findViewById(R.id.iv_praise_count);
			holder.mlistview=(MyListView) view.findViewById(R.id.mlistview);
			holder.ll_comment_count=(LinearLayout) view.findViewById(R.id.ll_comment_count);
			holder.ll_praise_count=(LinearLayout) view.findViewById(R.id.ll_praise_count);
			holder.ll_count=(LinearLayout) view.findViewById(R.id.ll_count);
			holder.fgv_image=(FuGridView) view.findViewById(R.id.fgv_image);
			holder.praiseFrame=(FrameLayout) view.findViewById(R.id.fl);
			holder.praiseDivider=view.findViewById(R.id.v);
			view.setTag(holder);
		}else{
			holder=(ItemView) view.getTag();
		}
		final ClassActivityEntity entity=mList.get(position);
		ImageLoader.getInstance().displayImage(entity.userImage,holder.iv_userhead, App.getInstance().getHeadImage());
		holder.tv_username.setText(entity.userName);
		holder.tv_content.setText(Html.fromHtml(entity.content.trim()));
		holder.tv_time.setText(entity.createDate);
		// The video tag is added before the images, so grid index 0 is the video when there is one
		// and the image indexes shift by one.
		ArrayList<ImageTag> imgs = new ArrayList<ImageTag>();
		if(StringUtils.isNotEmpty(entity.video)){
			ImageTag tag = new ImageTag();
			tag.setVideo(true);
			tag.setImageStr(entity.video);
			imgs.add(tag);
		}
		// paths holds only the image URLs, in grid order, and is what the image viewer receives;
		// it has no entry for the video.
		final String[] paths = new String[entity.images.size()];
		for(int i=0;i<entity.images.size();i++){
			paths[i] = entity.images.get(i);
			ImageTag tag = new ImageTag();
			tag.setVideo(false);
			tag.setImageStr(entity.images.get(i));
			imgs.add(tag);
		}
		ClassAcFuGridViewAdapter adp = new ClassAcFuGridViewAdapter(context, imgs);
		holder.fgv_image.setAdapter(adp);
		holder.fgv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				//判断是图片还是视频
				if(!imgs.get(pos).isVideo()){
					//图片展示
					Intent intent = new Intent(context, ImageViewActivity.class);
					Bundle bundle = new Bundle();
					String[] arrayPath = new String[paths.length];
					for(int j=0;j<paths.length;j++){
						// Drops any query string, so "a.jpg?w=100" becomes "a.jpg"; an index of -1
						// (no '?') or 0 keeps the whole string.
						int indexPo = paths[j].lastIndexOf("?");
						if(indexPo <=0){
							arrayPath[j] = paths[j];
						}else{
							arrayPath[j] = paths[j].substring(0, indexPo);
						}
					}
					bundle.putSerializable("images", arrayPath);
					// Maps the grid position back to an index in paths by comparing the unstripped
					// URL. With a video and two images, tapping grid position 2 matches paths[1],
					// so the viewer opens at 1. If several entries match, the last one wins.
					String url = imgs.get(pos).getImageStr();
					int temp = pos;
					for(int j=0;j<paths.length;j++){
						if(url != null && url.equals(paths[j])){
							temp = j;
						}
					}
					bundle.putInt("position", temp);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}else{
					//视频播放器
					String path = imgs.get(pos).getImageStr();
					SZSUtil.playVoice(path, context, null);
				}
			}
		});
		// The delete button appears only when the login user's level is "3" and the entry's
		// userName equals the login user's. Both other branches set GONE so a recycled row cannot
		// keep a visible delete button. The click listener is attached only in the visible branch.
		if("3".equals(App.getInstance().getLoginUser().userLevel)){
			if(entity.userName.equals(App.getInstance().getLoginUser().userName)){//登录用户名等于班级用户名（删除按钮）
				holder.tv_delete.setVisibility(View.VISIBLE);
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(clickDeleteListener!=null){
							clickDeleteListener.onDelete(mList.get(position).id, position);
						}
					}
				});
			}else {
				holder.tv_delete.setVisibility(View.GONE);
			}
		}else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		// The count area is hidden only when StringUtils.isEmpty accepts praiseUser and the comment list is
		// empty.
		if (StringUtils.isEmpty(entity.praiseUser)&&entity.comment.size()<1) {
			holder.ll_count.setVisibility(View.GONE);
		}else {
			holder.ll_count.setVisibility(View.VISIBLE);
		}
		
		// praiseCount must be a decimal integer string; Integer.parseInt throws
		// NumberFormatException otherwise, including for null. A count below 1 hides both the
		// praise frame and its divider.
		if(Integer.parseInt(entity.praiseCount)<1){
			holder.praiseFrame.setVisibility(View.GONE);
			holder.praiseDivider.setVisibility(View.GONE);
		}else{
			holder.praiseFrame.setVisibility(View.VISIBLE);
			holder.praiseDivider.setVisibility(View.VISIBLE);
		}
		holder.tv_comment_count.setText(entity.commentCount);

		// Only "1" shows the filled praise icon; any other value, including null, shows the empty
		// one.
		if ("1".equals(entity.isPraise)) {
			holder.iv_praise_count.setImageResource(R.drawable.praise_classac_on);
		} else {
			holder.iv_praise_count.setImageResource(R.drawable.praise_classac_off);
		}
	holder.ll_praise_count.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickPraiseListener!=null) {
				// The current isPraise is passed so the listener can choose between praising and
				// withdrawing, with the login user id, entity id and the fixed "11" typeFrom.
				clickPraiseListener.onPraise(position,entity.isPraise,App.getInstance().getLoginUser().userId,entity.id,"11");
			}
		}
	});
		holder.tv_praise_count.setText(entity.praiseCount);
		// With praiseUser "A,B" and praiseCount "2" the text becomes "赞A,B等2人觉得很赞".
		SpannableStringBuilder builder = new SpannableStringBuilder("赞"+entity.praiseUser+"等"+entity.praiseCount+"人觉得很赞");
		// Color.parseColor reads "#00000000" as ARGB with zero alpha, so the span over index 0 to
		// 1 draws the leading "赞" fully transparent while keeping its width.
		ForegroundColorSpan foregroundColorSpan =  new ForegroundColorSpan(Color.parseColor("#00000000"));
		builder.setSpan(foregroundColorSpan, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_praise_user.setText(builder);
		final ArrayList<ClassActivityEntity.CommentClassEntity> commentList = (ArrayList<ClassActivityEntity.CommentClassEntity>) entity.comment;
		ClassAcCommentAdapter adapter=new ClassAcCommentAdapter(context, commentList);
		holder.mlistview.setAdapter(adapter);
		holder.mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// Tapping a nested comment sends type "2", the comment index and the row position,
				// but not when that comment's author is the login user.
				if (clickCommentListener!=null&&!(commentList.get(postion).userId.equals(App.getInstance().getLoginUser().userId))) {
					clickCommentListener.onComment("2",postion,position);
				}
			}
		});
		// Tapping the comment count sends type "1" with -1 as comType, since no existing comment
		// is being replied to.
		holder.ll_comment_count.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickCommentListener!=null) {
					clickCommentListener.onComment("1",-1,position);
				}
			}
		});
		return view;
	}
	private class ItemView {
		private CircleImageView iv_userhead;
		private TextView tv_username;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_delete;
		private TextView tv_comment_count;
		private TextView tv_praise_count;
		private TextView tv_praise_user;
		private ImageView iv_praise_count;
		private MyListView mlistview;
		private LinearLayout ll_comment_count;
		private LinearLayout ll_praise_count;
		private LinearLayout ll_count;
		private FuGridView fgv_image;
		private FrameLayout praiseFrame;
		private View praiseDivider;
	}

	public void setOnClickCommentListener(OnClickCommentListener clickCommentListener) {
		this.clickCommentListener = clickCommentListener;
	}
	//发表评论、评论评论和评论回复回调
	public interface OnClickCommentListener {
		/**
		 * type is "1" from the count area with comType -1, or "2" from a nested comment with
		 * comType set to that comment's index; position is the row.
		 */
		void onComment(String type, int comType, int position);
	}
	public void setOnClickDeleteListener(OnClickDeleteListener clickDeleteListener) {
		this.clickDeleteListener = clickDeleteListener;
	}
	//回调班级互动删除
	public interface OnClickDeleteListener {
		/**
		 * id is the entry's id, taken from mList at the tapped row.
		 */
		void onDelete(String id, int position);
	}
	
	public void setOnClickPraiseListener(OnClickPraiseListener clickPraiseListener) {
		this.clickPraiseListener = clickPraiseListener;
	}
	//回调赞/赞消
	public interface OnClickPraiseListener {
		/**
		 * typeId is the entity id; typeFrom is a constant chosen by the caller of this adapter.
		 */
		void onPraise(int position,String isPraise,String userid,String typeId,String typeFrom);
	}

}
