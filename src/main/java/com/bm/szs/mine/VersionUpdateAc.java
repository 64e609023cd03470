/*
 * Shows the installed version and checks the server for a newer one. Opening the screen calls
 * getNewVersion(false), which only shows or hides the update badge. Tapping the update text calls
 * getNewVersion(true), which compares the versions again and then shows either an update dialog or
 * a latest-version toast. Both paths compare versions as integers made by deleting the dots, so
 * "2.1.0" becomes 210. A confirmed dialog passes the stored download path to download, which hands
 * it to the UpdateUtil dialog.
 */
package com.bm.szs.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseActivity;
import com.bm.dialog.UpdateUtil;
import com.bm.dialog.UtilDialog;
import com.bm.entity.VersionCode;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.Tools;

import java.util.HashMap;

public class VersionUpdateAc extends BaseActivity implements View.OnClickListener
{
	private Context context;
	private TextView tv_newVersion;
	private TextView tv_versionNum;

	private TextView tv_update;

	ImageView iv_isupdate;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		contentView(R.layout.ac_updateversion);
		context = this;
		setTitleName("版本更新");
		// initView must run after contentView, because its view lookups need the inflated layout,
		// and it ends by starting the silent badge check.
		initView();
	}

	/**
	 * Holds the download path from the last click-triggered response. It is kept in a field
	 * because the dialog's Handler runs later and reads it from here.
	 */
	String uploadUrl=null;

	public void download(String updateUrl)
	{
		new UpdateUtil(context).showDialog(updateUrl);
	}

	public void getNewVersion(final boolean isClick)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/version/getVersion.do", map, new ServiceCallback<CommonResult<VersionCode>>()
		{
			@Override
			public void done(int errorCode, CommonResult<VersionCode> t)
			{
				if (t.data!=null) {
					if (!isClick) {
						// Badge mode only. For example, server "2.1.0" becomes 210 and installed
						// "2.0.9" becomes 209, and since 210 > 209 the badge is shown.
						int version = Integer.valueOf(t.data.versionNumber.replace(".", ""));
						if (version > Integer.valueOf(Tools.getVersionName(context).replace(".", "")))
						{
							iv_isupdate.setVisibility(View.VISIBLE);
						} else
						{
							iv_isupdate.setVisibility(View.GONE);
						}
					}else{
						int way = Integer.valueOf(t.data.way);
						int version = Integer.valueOf(t.data.versionNumber.replace(".", ""));
						int nowVersion = Integer.valueOf(Tools.getVersionName(context).replace(".", ""));
						uploadUrl = t.data.filePath;
						String content = t.data.content;
						if (version > nowVersion)
						{
							String tip = "";
							boolean is_force;
							// A way of 0 gives an optional dialog, and any other value makes it
							// forced. The tip text is the same in both branches.
							if (way == 0)
							{
								tip = "新版本V" + t.data.versionNumber + "更新";
								is_force = false;
							} else
							{
								tip = "新版本V" + t.data.versionNumber + "更新";
								is_force = true;
							}
							UtilDialog.dialogVersion(is_force, context, tip, content, "稍后再说", "现在更新", new Handler()
							{
								public void handleMessage(android.os.Message msg)
								{
									// Only a message with what 101 from the dialog starts the
									// download. Any other message just falls through to the
									// default handling.
									if (msg.what == 101)
										download(uploadUrl);
									super.handleMessage(msg);
								}
							});
						} else
						{
							dialogToast("当前为最新版本");
						}
					}
				}
			}

			@Override
			public void error(String error)
			{

			}

		});
	}

	public void initView()
	{
		tv_update = findTextViewById(R.id.tv_update);
		tv_versionNum = findTextViewById(R.id.tv_versionNum);
		tv_newVersion = findTextViewById(R.id.tv_newVersion);
		iv_isupdate = findImageViewById(R.id.iv_isupdate);
		tv_update.setOnClickListener(this);
		tv_versionNum.setText("V" + Tools.getVersionName(context));
		getNewVersion(false);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_update:
				getNewVersion(true);
				break;

			default:
				break;
		}
	}
}
