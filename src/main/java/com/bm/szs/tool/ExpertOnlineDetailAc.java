/*
 * Shows one expert's detail page, chosen by the "id" extra in the launching Intent, and lets a
 * logged-in user follow or unfollow that expert, send a question, play the expert's media and open
 * the history screen. onCreate binds the views through initView, which starts the detail request;
 * its callback stores the entity in expertOnlin and setDate fills the views. The follow button's
 * look and the isAtter flag are set in three places, setDate and both follow callbacks, and
 * onClick reads isAtter to pick the next request. Each request shows the progress dialog and hides
 * it in both callbacks.
 */
package com.bm.szs.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.entity.PersimmonTreeExclusive;
import com.bm.shizishu.R;
import com.bm.szs.index.ParentHistoryLeaveAc;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ExpertOnlineDetailAc extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView tv_name;
	private TextView tv_send;
	private TextView tv_comment;
	private TextView commnet_control;
	 PersimmonTreeExclusive expertOnlin;
	private ImageView img_pic;
	private TextView et_olineContext;
	private FrameLayout fl_videoPlay;
	private ImageView img_head;
	private TextView tv_historyRecord;
	private LinearLayout ll_atter;
	private TextView tv_atter;
	private ImageView img_atter;
	
	/**
	 * True while the expert is shown as followed; a tap on ll_atter reads it to choose between
	 * cancelling and saving the follow, and it is set from the server value in setDate and after
	 * each successful follow request.
	 */
	private boolean isAtter = false;
	
	String strExpertId = "";
	/**
	 * Media address filled by setDate; it stays empty until the detail loads, so a tap on the
	 * video frame before then only shows the toast.
	 */
	String strPlayUrl = "";
	
	/**
	 * Asks the server to record that the logged-in user follows this expert; without a logged-in
	 * user it returns before any request, so the tap does nothing.
	 */
	public void getAddAttention() {
		
		if (App.getInstance().getLoginUser() == null) {
			return ;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		
		map.put("expertId", getIntent().getStringExtra("id"));
		
		showProgressDialog();
		
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/saveAttention.do", map, new ServiceCallback<StringResult>() {
			
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}
			
			@Override
			public void done(int code, StringResult result) {
				hideProgressDialog();
				// The done callback switches the button to its followed look without reading code
				// or result, matching the else branch of setDate.
				ll_atter.setBackgroundDrawable(getResources().getDrawable(R.drawable.online_btnoff));
				img_atter.setVisibility(View.GONE);
				tv_atter.setText("已关注");
				isAtter = true;
			}
		});
		
	}
	
	/**
	 * Asks the server to drop the follow; unlike getAddAttention it has no login guard, and it
	 * sends no userId when no user is logged in.
	 */
	public void getCancelAttention() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("expertId", getIntent().getStringExtra("id"));
		
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		
		showProgressDialog();
		
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/cancelAttention.do", map, new ServiceCallback<StringResult>() {
			
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}
			
			@Override
			public void done(int code, StringResult result) {
				hideProgressDialog();
				// Restores the not-followed look, the same state setDate shows when isAttention is
				// "0".
				ll_atter.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
				img_atter.setVisibility(View.VISIBLE);
				tv_atter.setText("关注");
				isAtter = false;
			}
		});
	}

	/**
	 * 获取在线专家详情
	 */
	public void getExpertDetail() {
		
		// Without a logged-in user no request is made, so the page stays in the empty state set by
		// onCreate.
		if (App.getInstance().getLoginUser() == null) {
			return ;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("id", getIntent().getStringExtra("id"));
		map.put("userId", App.getInstance().getLoginUser().userId);
		
		
		showProgressDialog();

		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/expert/getExpertDetail.do", map,
				new ServiceCallback<CommonResult<PersimmonTreeExclusive>>() {

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
						isHaveData(false);
					}

					@Override
					public void done(int i, CommonResult<PersimmonTreeExclusive> t) {
						hideProgressDialog();

						// A response with null data changes nothing, leaving the page hidden; the
						// error path hides it explicitly through isHaveData(false).
						if (t.data != null) {
							expertOnlin = t.data;
							setDate();
						}
					}
				});
	}
	
	public void getSendMessage() {
		
		if (App.getInstance().getLoginUser() == null) {
			return ;
		}
		
		// The text is trimmed, so input of only spaces counts as empty and is rejected before any
		// request.
		String strContext = et_olineContext.getText().toString().trim();
		if (strContext.length() == 0) {
			dialogToast("询问的内容不能为空");
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", strContext);
		map.put("userId", App.getInstance().getLoginUser().userId);
		map.put("expertId", getIntent().getStringExtra("id"));
		map.put("childId", App.getInstance().getChild().id);
		showProgressDialog();
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/expert/saveExpertMessage.do", map, new ServiceCallback<StringResult>() {
			
			@Override
			public void error(String msg) {
				hideProgressDialog();
				dialogToast(msg);
			}
			
			@Override
			public void done(int code, StringResult result) {
				hideProgressDialog();
				// The field is cleared only after success, so the text is kept for another try
				// when the request fails.
				et_olineContext.setText("");
				dialogToast("发送成功");
			}
		});
	}

	public void initView() {

		fl_videoPlay = (FrameLayout) findViewById(R.id.fl_videoPlay);
		fl_videoPlay.setOnClickListener(this);
		et_olineContext = findTextViewById(R.id.et_olineContext);
		img_pic = findImageViewById(R.id.img_pic);
		tv_name = findTextViewById(R.id.tv_name);
		tv_comment = findTextViewById(R.id.tv_comment);
		commnet_control = findTextViewById(R.id.commnet_control);
		commnet_control.setOnClickListener(this);
		
		tv_historyRecord = findTextViewById(R.id.tv_historyRecord);
		tv_historyRecord.setOnClickListener(this);
		tv_send = findTextViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		
		tv_atter = findTextViewById(R.id.tv_atter);
		img_head = findImageViewById(R.id.img_head);
		img_atter = findImageViewById(R.id.img_atter);
		ll_atter = findLinearLayoutById(R.id.ll_atter);
		ll_atter.setOnClickListener(this);
		
		// The detail request starts last, after every view and listener is bound, because setDate
		// writes to these fields when the response arrives.
		getExpertDetail();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_expertonline_detai);
		context = this;
		setTitleName("专家详情");
		initView();
		// This runs right after initView starts the asynchronous request, so the content stays
		// hidden until setDate calls isHaveData(true) with the loaded entity.
		isHaveData(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commnet_control:
			// The label holds the state: "收起" means the text is fully shown, so the tap collapses
			// it to two lines ending in an ellipsis; any other label expands it to unlimited
			// lines.
			if (commnet_control.getText().toString().equals("收起")) {
				tv_comment.setEllipsize(TextUtils.TruncateAt.END);
				tv_comment.setMaxLines(2);
				commnet_control.setText("展开");
			} else {
				tv_comment.setMaxLines(Integer.MAX_VALUE);
				tv_comment.setEllipsize(null);
				commnet_control.setText("收起");
			}
			break;
		case R.id.fl_videoPlay:
			// setDate stores "" when the entity has no file, so this one length check covers both
			// a missing and an empty address.
			if (strPlayUrl.length() == 0) {
				dialogToast("视频播放地址为空，请与后台联系");
				return;
			}
			SZSUtil.playVoice(strPlayUrl, context, "专家详情");
			break;
		case R.id.tv_historyRecord:
			Intent intent = new Intent(this, ParentHistoryLeaveAc.class);
			// Passes this class's name as pageType; no expert id is added to the Intent.
			intent.putExtra("pageType", "ExpertOnlineDetailAc");
			startActivity(intent);
			break;
		case R.id.tv_send:
			getSendMessage();
			break;
		case R.id.ll_atter:
			if (isAtter) {
				getCancelAttention();
			} else {
				getAddAttention();
			}
			break;
		}
	}

	public void setDate() {
		tv_name.setText(getNullData(expertOnlin.userName));
		// content is parsed with Html.fromHtml, so markup in it is rendered as styled text rather
		// than shown as tags.
		tv_comment.setText(Html.fromHtml(getNullData(expertOnlin.content)));
		
		strPlayUrl = expertOnlin.file == null ? "" : expertOnlin.file;
		ImageLoader.getInstance().displayImage(expertOnlin.fileImage, img_pic, App.getInstance().getListViewDisplayImageOptions());
		ImageLoader.getInstance().displayImage(expertOnlin.image, img_head, App.getInstance().getHeadImage());
		
		// Only "0" means not followed; any other value shows the followed state and sets isAtter,
		// so the next tap sends a cancel.
		if (expertOnlin.isAttention.equals("0")) {
			ll_atter.setBackgroundDrawable(getResources().getDrawable(R.drawable.guanzhu));
			img_atter.setVisibility(View.VISIBLE);
			tv_atter.setText("关注");
			isAtter = false;
		} else {
			ll_atter.setBackgroundDrawable(getResources().getDrawable(R.drawable.online_btnoff));
			img_atter.setVisibility(View.GONE);
			tv_atter.setText("已关注");
			isAtter = true;
		}		
		
		isHaveData(true);		
	}
}
