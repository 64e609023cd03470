/*
 * Shows either the user agreement or the privacy policy, chosen by the "type" extra ("a" or "p"),
 * which sets the title and is sent to the server. The HTML returned by the server is rendered into
 * the content view. onCreate binds the views first, then reads the type, then makes the request,
 * because each step depends on the one before it.
 */
package com.bm.szs.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;

import java.util.HashMap;

public class UserXieYiAc extends Activity {
	private String type;
	private ImageButton left;
	private TextView title, content;

	private void getAppAgree() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type",type);
		AsyncHttpHelp.httpGet(this, "https://www.app-server.example"
				+ "/app/member/getAppAgreementOrPolicy.do", map,
				new ServiceCallback<StringResult>() {

					@Override
					public void error(String str) {
						Toast.makeText(UserXieYiAc.this, str, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void done(int id, StringResult result) {
						// Content changes only when data is non-null, and the HTML is rendered
						// with Html.fromHtml; errors only show a toast.
						if (result.data != null) {
							content.setText(Html.fromHtml(result.data));
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_userxieyi);
		initView();
		initData();
		getAppAgree();
	}

	private void initData() {
		type = getIntent().getStringExtra("type");
		// Any type other than "a" or "p" keeps the layout's title but is still sent in the
		// request.
		if(type.equals("a")){//用户服务协议
			title.setText("用户服务协议");
		}else if(type.equals("p")){//隐私政策
			title.setText("隐私政策");
		}
	}

	private void initView() {
		left = (ImageButton) findViewById(R.id.ib_left);
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);

		// The top-left button simply finishes this screen.
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
