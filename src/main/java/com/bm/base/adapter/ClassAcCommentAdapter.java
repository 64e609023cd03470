/*
 * Shows each CommentClassEntity as a comment line: the author's name (or an anonymous label), an
 * optional reply label with the referenced name, and the text. setConvertView builds one prefix
 * string from the shown name, the reply label and the referenced name, renders the prefix, "：" and
 * the trimmed content through Html.fromHtml, and colors the prefix with a span.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.ClassActivityEntity;
import com.bm.shizishu.R;

import java.util.ArrayList;

import mabeijianxi.camera.util.StringUtils;

public class ClassAcCommentAdapter extends BaseAd<ClassActivityEntity.CommentClassEntity> {

	private Context context;

	public ClassAcCommentAdapter(Context context, ArrayList<ClassActivityEntity.CommentClassEntity> mList) {
		setActivity(context, mList);
		this.context = context;
	}

	@Override
	protected View setConvertView(View v, final int position) {
		ItemView item;
		if (v == null) {
			item = new ItemView();
			v = mInflater.inflate(R.layout.item_comment_classac, null);
			item.tv_username = (TextView) v.findViewById(R.id.tv_username);
			item.tv_reference = (TextView) v.findViewById(R.id.tv_reference);
			item.tv_referencename = (TextView) v.findViewById(R.id.tv_referencename);
			item.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			v.setTag(item);

		} else {
			item = (ItemView) v.getTag();
		}

		ClassActivityEntity.CommentClassEntity entity = mList.get(position);
		// isAnonymous "1" shows the fixed anonymous label; any other value shows the trimmed
		// userName.
		if ("1".equals(entity.isAnonymous)) {
			item.tv_username.setText("匿名用户");
		} else {
			item.tv_username.setText(entity.userName.trim());
		}

		// The prefix begins with the text just shown, so anonymous comments begin with the
		// anonymous label instead of userName.
		String sb = "" + item.tv_username.getText();
		// The reply label and referenced name are shown only when StringUtils.isNotEmpty accepts referenceName.
		// Otherwise both are hidden, so a recycled row does not keep them.
		if (StringUtils.isNotEmpty(entity.referenceName)) {
			item.tv_reference.setVisibility(View.VISIBLE);
			item.tv_reference.setText("回复");
			sb += "回复";
			item.tv_referencename.setVisibility(View.VISIBLE);
			item.tv_referencename.setText(entity.referenceName);
			sb += entity.referenceName;
		} else {
			item.tv_reference.setVisibility(View.GONE);
			item.tv_referencename.setVisibility(View.GONE);
		}

		// With name "A", referenceName "B" and content "hi", sb is "A回复B" and the string passed to
		// Html.fromHtml is "A回复B：hi".
		SpannableStringBuilder style = new SpannableStringBuilder(Html.fromHtml(sb + "：" + entity.content.trim()));

		// The span covers 0 to sb.length(); in the example, "A回复B" gives 0 to 4, so the color
		// reaches the end of the prefix but not the "：" or the content.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#00000000")), 0, sb.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		item.tv_comment.setText(style);
		return v;
	}

	private class ItemView {
		private TextView tv_username, tv_reference, tv_referencename, tv_comment;
	}
}
