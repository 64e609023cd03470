/*
 * Shows the front page of one issue, identified by the termId extra: cover images, the issue
 * number out of the total, and two blocks of text. The same termId is sent with the info request
 * and forwarded to EarlyEduTermAc when the catalogue button is tapped, so both screens describe
 * the same issue. The request runs once from onCreate. On failure an error dialog shows and the
 * views stay empty.
 */
package com.bm.szs.zaojiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.TermInfoEntity;
import com.bm.shizishu.R;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 某一期的卷首（"termId"）：封面、期号和本期介绍，"查看目录"进入EarlyEduTermAc
 */
public class EarlyEduEditAc extends BaseActivity
{
	private ImageView iv_image0, iv_image1;
	private TextView tv_termNum, tv_mainInfo, tv_secInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_earlyedu_edit);
		setTitleName("早期教育");
		hideLeftText();
		iv_image0 = findImageViewById(R.id.iv_image0);
		iv_image1 = findImageViewById(R.id.iv_image1);
		tv_termNum = findTextViewById(R.id.tv_termNum);
		tv_mainInfo = findTextViewById(R.id.tv_mainInfo);
		tv_secInfo = findTextViewById(R.id.tv_secInfo);
		findTextViewById(R.id.tv_catalog).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(EarlyEduEditAc.this, EarlyEduTermAc.class);
				// Forwards the termId this screen was opened with, read at the moment of the tap.
				intent.putExtra("termId", getIntent().getStringExtra("termId"));
				startActivity(intent);
			}
		});
		getTermInf();
	}

	private void getTermInf()
	{
		showProgressDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("termId", getIntent().getStringExtra("termId"));
		AsyncHttpHelp.httpGet(this, BaseApi.API_EARLYEDU_GETTERMINF, params, new ServiceCallback<CommonResult<TermInfoEntity>>()
		{
			@Override
			public void error(String error)
			{
				hideProgressDialog();
				dialogToast(error);
			}

			@Override
			public void done(int what, CommonResult<TermInfoEntity> result)
			{
				hideProgressDialog();
				TermInfoEntity info = result.data;
				// A reply without data leaves the views as laid out.
				if (info == null)
					return;
				// For termNum 3 and totalTermNum 12 this reads 第3期 / 共12期.
				tv_termNum.setText("第" + getNullData(info.termNum) + "期 / 共" + getNullData(info.totalTermNum) + "期");
				tv_mainInfo.setText(getNullData(info.termMainInfo));
				tv_secInfo.setText(getNullData(info.termSecInfo));
				// Both images load asynchronously with the app's big-image display options.
				ImageLoader.getInstance().displayImage(info.image0, iv_image0, App.getInstance().getBigImageOptions());
				ImageLoader.getInstance().displayImage(info.image1, iv_image1, App.getInstance().getBigImageOptions());
			}
		});
	}
}
