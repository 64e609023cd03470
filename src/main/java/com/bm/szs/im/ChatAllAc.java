/*
 * Group-send screen titled 群发: onCreate sets the layout, then the title, then init, since init
 * looks up views that exist only after the layout is set. Tapping the message field gives its
 * surrounding layout the same background drawable as the field.
 */
package com.bm.szs.im;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.bm.base.BaseActivity;
import com.bm.shizishu.R;

public class ChatAllAc extends BaseActivity {

	private Context context;
	private EditText et_sendmessage;
	private RelativeLayout edittext_layout;

	private void init() {
		et_sendmessage = findEditTextById(R.id.et_sendmessage);
		edittext_layout = findRelativeLayoutById(R.id.edittext_layout);
		et_sendmessage.setBackgroundResource(R.drawable.icon_voiceback);
		// Each tap sets the layout's background again; the drawable does not change.
		et_sendmessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edittext_layout.setBackgroundResource(R.drawable.icon_voiceback);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_chat_all);
		context = this;
		setTitleName("群发");
		init();
	}

}
