/*
 * Shows the options of one questionnaire question, marks the chosen ones and collects the answer
 * as a string. A row tap goes to changeChoose, which updates isChoose on the items according to
 * isMultiSelect and then redraws. A chosen "F" option reveals a text field, and its content is
 * kept per position in hashMap so it survives row recycling. getOption later reads the choices and
 * that text to build the answer, and notifyData clears the typed text.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.QuestionnaireOptionEntity;
import com.bm.shizishu.R;
import com.lib.tool.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuesOptionAdapter extends BaseAd<QuestionnaireOptionEntity> {
	private Context context;
	private String editStr = "";
	/**
	 * With "1", a tap selects only the tapped option; with "2", a tap toggles it. Any other value,
	 * including null before setIsMultiSelect is called, leaves the choices unchanged.
	 */
	private String isMultiSelect;
	/**
	 * Typed text keyed by list position. Each row's TextWatcher writes it, and setConvertView and
	 * getOption read it.
	 */
	HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
	HashMap<Integer, EditText> hashMapEdit = new HashMap<Integer, EditText>();

	public QuesOptionAdapter(Context ctx, ArrayList<QuestionnaireOptionEntity> l) {
		super();
		this.setActivity(ctx, l);
		context = ctx;
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		ItemView vh = null;
		if (convertView == null) {
			vh = new ItemView();
			convertView = mInflater.inflate(R.layout.item_ques_mlist, null);
			vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			vh.tv_option = (TextView) convertView.findViewById(R.id.tv_option);
			vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			vh.et_option = (EditText) convertView.findViewById(R.id.et_option);
			vh.rl_edt = (RelativeLayout) convertView.findViewById(R.id.rl_edt);
			convertView.setTag(vh);
		} else {
			vh = (ItemView) convertView.getTag();
		}
		QuestionnaireOptionEntity model = mList.get(position);
		vh.tv_option.setText(model.answer);
		if (model.isChoose) {
			vh.iv_choose.setImageResource(R.drawable.ques_choose_on);
			vh.tv_option.setTextColor(Color.parseColor("#60c4ff"));
		} else {
			vh.iv_choose.setImageResource(0);
			vh.tv_option.setTextColor(Color.parseColor("#777777"));
		}
		// The text field is visible only for the "F" option, and only while that option is chosen.
		if (model.isChoose && "F".equals(model.option)) {
			vh.rl_edt.setVisibility(View.VISIBLE);
		} else {
			vh.rl_edt.setVisibility(View.GONE);
		}

		// The old watcher is removed before setText. Otherwise, restoring this row's text would
		// fire the watcher left over from the row's previous position and overwrite that
		// position's entry.
		if (vh.watcher != null) {
			vh.et_option.removeTextChangedListener(vh.watcher);
		}
		// A position with no entry gives null, which the EditText shows as empty.
		vh.et_option.setText(hashMap.get(position));
		vh.watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is stored trimmed and under the position captured when this row was
				// bound.
				hashMap.put(position, s.toString().trim());
			}
		};
		vh.et_option.addTextChangedListener(vh.watcher);

		vh.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changeChoose(position);
			}
		});
		return convertView;
	}

	private class ItemView {
		private ImageView iv_choose;
		private TextView tv_option;
		private RelativeLayout rl;
		private EditText et_option;
		private RelativeLayout rl_edt;
		private TextWatcher watcher;
	}

	/**改变问题是否被选择，刷新界面**/
	private void changeChoose(int position) {

		if ("1".equals(isMultiSelect)) {
			for (int i = 0; i < mList.size(); i++) {
				if (i == position) {
					mList.get(i).isChoose = true;
				} else {
					mList.get(i).isChoose = false;
				}
			}
		} else if ("2".equals(isMultiSelect)) {
			if (mList.get(position).isChoose) {
				mList.get(position).isChoose = false;
			} else {
				mList.get(position).isChoose = true;
			}
		}

		notifyDataSetChanged();

	}

	/**传值到Ac*/
	public String getOption() {
		String option = "";
		// Builds the answer in list order: chosen A and C give "AC", and chosen A and F with the
		// text "abc" give "A其他：abc". A chosen F with empty text returns "QuestionOptionOther" at
		// once, and nothing chosen gives an empty string.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isChoose) {
				if (mList.get(i).option.equals("F")) {
					editStr = hashMap.get(i);
					if (!StringUtils.isEmpty(editStr)) {
						option = option + "其他：" + editStr;
					} else {
						return "QuestionOptionOther";
					}
				} else {
					option += mList.get(i).option;
				}
			}
		}
		return option;
	}

	/**清空已输入的内容并刷新界面**/
	public void notifyData() {
		// Only the typed text is cleared; the isChoose flags stay as they are.
		hashMap.clear();
		notifyDataSetChanged();
	}

	public void setIsMultiSelect(String isMultiSelect) {
		this.isMultiSelect = isMultiSelect;
	}
}
