/*
 * Builds an entry from a form header (title, description, tag, theme, category, grade and an
 * original-work toggle) plus a list of photo rows, each needing its own description, then posts it
 * as a multipart request. Photos come back from picker activities through onActivityResult into
 * loadAdpater or loadAdpater1, which keep the row list and the uploadListImg path list aligned by
 * index. The adapter calls back through onclick, toPhoto and sendSize to insert photos, replace
 * one, or toggle the add-photo header. The submit button runs clickRight, which builds the
 * per-photo description JSON into content before EnvirSubmit validates the form and uploads.
 */
package com.bm.szs.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.AddEnvirAdapter;
import com.bm.entity.AddEnvir;
import com.bm.shizishu.R;
import com.bm.szs.notice.SelectModel;
import com.bm.szs.notice.intent.PhotoPickerIntent;
import com.bm.szs.notice.intent.PhotoPreviewIntent;
import com.bm.util.PopWindowUtil;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.StringResult;
import com.lib.tool.UITools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the adapter's listener for three callbacks and handles clicks on the three selector
 * labels and the original-work toggle.
 */
public class AddEnvirAc extends BaseActivity implements AddEnvirAdapter.ClickImage, View.OnClickListener, AddEnvirAdapter.ToPhotoView, AddEnvirAdapter.ListSize {
	
	/**
	 * These request codes let onActivityResult tell picker additions, preview results and
	 * single-photo replacement apart.
	 */
	private static final int REQUEST_CAMERA_CODE = 10;
	private static final int REQUEST_PREVIEW_CODE = 20;
	private static final int REQUEST_TIHUAN_IMAG = 30;
	private AddEnvir envir;
	/**
	 * Photo rows shown by the adapter; row i is expected to match uploadListImg entry i, which
	 * loadAdpater1 relies on when it rebuilds the rows.
	 */
	List<AddEnvir> list = new ArrayList<AddEnvir>();
	private AddEnvirAdapter adapter;
	private ListView listView;
	/**
	 * Local paths sent as files on submit; empty entries are skipped when the file lists are
	 * built.
	 */
	public ArrayList<String> uploadListImg = new ArrayList<String>();
	private LinearLayout ll_is_yuanchaung, ll_delete;
	private ImageView img_checkboxP;
	private TextView tv_add_below;
	/**
	 * Only the parity of this click count matters: starting from 0 and "1", the first click gives
	 * count 1 and "0", the second gives count 2 and "1".
	 */
	int ischeckPcount = 0;
	private String isCheckedP = "1";
	private Context context;
	View head;
	View head1;
	private TextView tv_theme, tv_fenlei, tv_class;
	/**
	 * pos is the row after which picked photos are inserted, set by onclick; position is the row
	 * replaced by a single pick, set by toPhoto.
	 */
	int pos = 0, position = 0;
	/**
	 * Paths handed to the preview screen, refilled from the rows in loadAdpater.
	 */
	ArrayList<String> listImg = new ArrayList<String>();
	private EditText et_jianjie, et_tag_zidingyi, et_title;
	private ImageView iv_add_envir;
	/**
	 * content holds the JSON array of photo descriptions and is set by clickRight before
	 * EnvirSubmit sends it.
	 */
	String content = null, themeName, fenleiName;
	PopWindowUtil popWindowUtil;
	/**
	 * Each label array is index-aligned with its code array: picking entry i stores label i and
	 * code i, and entry 0 is the label shown before any pick, paired with an empty code.
	 */
	String[] themeArr = new String[] { "主题", "环保", "生命成长", "动物", "食物", "自然", "科学认知", "社会交往", "节日", "现代生活", "中国文化", "幼小链接" };
	String[] themeCode = new String[] { "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" };
	String[] fenleiArr = new String[] { "分类", "活动室", "主题墙", "区角", "走廊", "大厅", "作品墙", "自制教玩具" };
	String[] fenleiCode = new String[] { "", "1", "2", "3", "4", "5", "6", "7" };
	String[] classArr = new String[] { "年级", "大班", "中班", "小班", "托班" };
	String[] classCode = new String[] { "", "1", "2", "3", "4", };
	String className = null;
	String classNo = null;
	/**
	 * These stay null until an entry is picked, which is what the submit checks test.
	 */
	String fenleiNo, themeNo;
	
	// 选择主题
	Handler handler1 = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// onClick sends what 0 through dispatchMessage, which runs this method synchronously
			// on the calling thread instead of queueing the message.
			if (msg.what == 0) {
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				// The popup is anchored to tv_theme, and its list is set up inside the init
				// callback so the item click can dismiss that same popup instance.
				popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
					
					@Override
					public void initView(View view, final PopupWindow mPopupWindow) {
						ListView listQy = (ListView) view.findViewById(R.id.lv_qy);
						listQy.setAdapter(new BaseAdapter() {
							
							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								// Each call inflates a fresh row and ignores convertView; the list
								// holds only the twelve fixed themeArr entries.
								parent = (ViewGroup) View.inflate(context, R.layout.list_item_sx1, null);
								TextView textView = (TextView) parent.findViewById(R.id.tv_sx);
								textView.setText(themeArr[position]);
								return parent;
							}
							
							@Override
							public long getItemId(int position) {
								return 0;
							}
							
							@Override
							public Object getItem(int position) {
								return null;
							}
							
							@Override
							public int getCount() {
								return themeArr.length;
							}
						});
						listQy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The popup closes first, then name and code are both taken from
								// the same index and the label shows the chosen name.
								mPopupWindow.dismiss();
								themeName = themeArr[position];
								themeNo = themeCode[position];
								tv_theme.setText(themeName);
							}
						});
					}
				}, tv_theme, 10, 0, UITools.getWindowWith(context) * 1 / 5, 800);
			}
		}
	};
	
	// 选择分类
	Handler handler2 = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// Same popup flow as the theme selector, anchored to tv_fenlei and filling fenleiName
			// and fenleiNo.
			if (msg.what == 0) {
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
					
					@Override
					public void initView(View view, final PopupWindow mPopupWindow) {
						ListView listQy = (ListView) view.findViewById(R.id.lv_qy);
						listQy.setAdapter(new BaseAdapter() {
							
							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								parent = (ViewGroup) View.inflate(context, R.layout.list_item_sx1, null);
								TextView textView = (TextView) parent.findViewById(R.id.tv_sx);
								textView.setText(fenleiArr[position]);
								return parent;
							}
							
							@Override
							public long getItemId(int position) {
								return 0;
							}
							
							@Override
							public Object getItem(int position) {
								return null;
							}
							
							@Override
							public int getCount() {
								return fenleiArr.length;
							}
						});
						listQy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								mPopupWindow.dismiss();
								fenleiName = fenleiArr[position];
								fenleiNo = fenleiCode[position];
								tv_fenlei.setText(fenleiName);
							}
						});
					}
				}, tv_fenlei, 10, 0, UITools.getWindowWith(context) * 1 / 5, 500);
			}
		}
	};
	// 选择班级
	Handler handler3 = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// Same popup flow again for the grade selector, filling className and classNo from
				// the five-entry arrays.
				popWindowUtil = new PopWindowUtil(context, R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
					
					@Override
					public void initView(View view, final PopupWindow mPopupWindow) {
						ListView listQy = (ListView) view.findViewById(R.id.lv_qy);
						listQy.setAdapter(new BaseAdapter() {
							
							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								parent = (ViewGroup) View.inflate(context, R.layout.list_item_sx1, null);
								TextView textView = (TextView) parent.findViewById(R.id.tv_sx);
								textView.setText(classArr[position]);
								return parent;
							}
							
							@Override
							public long getItemId(int position) {
								return 0;
							}
							
							@Override
							public Object getItem(int position) {
								return null;
							}
							
							@Override
							public int getCount() {
								return classArr.length;
							}
						});
						listQy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								mPopupWindow.dismiss();
								className = classArr[position];
								classNo = classCode[position];
								tv_class.setText(className);
							}
						});
					}
				}, tv_class, 10, 0, UITools.getWindowWith(context) * 1 / 5, 500);
			}
		}
	};
	
	/**
	 * Checks title, description, theme, category and grade in that order and stops at the first
	 * missing one with a toast, so no request is sent.
	 */
	private void EnvirSubmit() {
		String title = et_title.getText().toString().trim();
		String jianjie = et_jianjie.getText().toString().trim();
		String tag = et_tag_zidingyi.getText().toString().trim();
		HashMap<String, String> params = new HashMap<String, String>();
		// Needs a logged-in user, since userId is read before any validation runs.
		params.put("userId", App.getInstance().getLoginUser().userId);
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(context, "请填写标题", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("title", title);
		if (TextUtils.isEmpty(jianjie)) {
			Toast.makeText(context, "请填写描述", Toast.LENGTH_SHORT).show();
			return;
		}
		// content comes from clickRight, so this method depends on being called from there.
		params.put("content", content);
		
		if (themeNo == null) {
			Toast.makeText(context, "请选择主题", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("theme", themeNo);
		if (fenleiNo == null) {
			Toast.makeText(context, "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("type", fenleiNo);
		if (classNo == null) {
			Toast.makeText(context, "请选择班级", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("gradeCode", classNo);
		
		if (jianjie == null) {
			Toast.makeText(context, "请输入简介内容", Toast.LENGTH_SHORT).show();
		} else {
			params.put("miaoshu", jianjie);
		}
		params.put("label", tag);
		params.put("originate", isCheckedP);
		
		// The progress dialog shown here is hidden in both the error and the done callback.
		showProgressDialog();
		// Both lists take the same non-empty paths from uploadListImg and are passed next to the
		// images and voice names, while video gets null.
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < uploadListImg.size(); i++) {
			if (!TextUtils.isEmpty(uploadListImg.get(i)))
				files.add(new File(uploadListImg.get(i)));
		}
		List<File> files1 = new ArrayList<File>();
		for (int i = 0; i < uploadListImg.size(); i++) {
			if (!TextUtils.isEmpty(uploadListImg.get(i)))
				files1.add(new File(uploadListImg.get(i)));
		}
		
		AsyncHttpHelp.httpPostUrls(context, "https://www.app.example/app/activity/saveSelfActivity.do", params, "images", files, "voice", files1, "video", null, new ServiceCallback<StringResult>() {
			
			@Override
			public void error(String err) {
				hideProgressDialog();
				dialogToast(err);
			}
			
			// On success the caller receives result code 1 together with this activity's own
			// launching intent, then the screen closes.
			@Override
			public void done(int size, StringResult result) {
				hideProgressDialog();
				toast("发布成功");
				Intent intent = getIntent();
				setResult(1, intent);
				finish();
			}
		});
		
	}
	
	/**
	 * Builds two list headers: head1 holds the form fields and selectors, head holds the add-photo
	 * button and is kept only while there are no rows.
	 */
	private void initview() {
		adapter = new AddEnvirAdapter(context, list);
		listView = (ListView) findViewById(R.id.listview);
		head = View.inflate(context, R.layout.item_add_envir, null);
		head1 = View.inflate(context, R.layout.add_envire_head, null);
		ll_is_yuanchaung = (LinearLayout) head1.findViewById(R.id.ll_is_yuanchaung);
		ll_is_yuanchaung.setOnClickListener(this);
		img_checkboxP = (ImageView) head1.findViewById(R.id.img_checkboxP);
		ll_delete = (LinearLayout) head.findViewById(R.id.ll_delete);
		ll_delete.setVisibility(View.GONE);
		et_title = (EditText) head1.findViewById(R.id.et_title);
		et_title.setHint("请填写标题不超过五十个字符");
		// Each text field clears its hint while focused and restores it on losing focus.
		et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_title.setHint("");
				} else {
					et_title.setHint("请填写标题不超过五十个字符");
				}
			}
		});
		et_jianjie = (EditText) head1.findViewById(R.id.et_jianjie);
		et_jianjie.setHint("请填写简介不超过800个字符");
		et_jianjie.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_jianjie.setHint("");
				} else {
					et_jianjie.setHint("请填写简介不超过800个字符");
				}
			}
		});
		et_tag_zidingyi = (EditText) head1.findViewById(R.id.et_tag_zidingyi);
		et_tag_zidingyi.setHint("自定义标签");
		et_tag_zidingyi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_tag_zidingyi.setHint("");
				} else {
					et_tag_zidingyi.setHint("自定义标签");
				}
			}
		});
		tv_theme = (TextView) head1.findViewById(R.id.tv_theme);
		tv_theme.setText(themeArr[0]);
		tv_theme.setOnClickListener(this);
		tv_fenlei = (TextView) head1.findViewById(R.id.tv_fenlei);
		tv_fenlei.setText(fenleiArr[0]);
		tv_fenlei.setOnClickListener(this);
		tv_class = (TextView) head1.findViewById(R.id.tv_class);
		tv_class.setText(classArr[0]);
		tv_class.setOnClickListener(this);
		tv_add_below = (TextView) head.findViewById(R.id.tv_add_below);
		tv_add_below.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhotoPicker();
			}
		});
		iv_add_envir = (ImageView) head.findViewById(R.id.iv_add_envir);
		iv_add_envir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toPhotoPicker();
			}
		});
		// Headers go in before setAdapter, which older ListView versions require; head1 is added
		// first so the form sits above the add-photo header.
		listView.addHeaderView(head1);
		listView.addHeaderView(head);
		listView.setAdapter(adapter);
		// Registers this activity for the adapter's picture, preview and size callbacks.
		adapter.SelectPicture(this);
		adapter.setPhotoView(this);
		adapter.sendSize(this);
		// 滚动时一挥去掉软件盘
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// Only a finger-driven scroll hides the keyboard; other scroll states leave
					// it, and nothing happens when no view has focus.
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// 隐藏软键盘
						InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						View focus = AddEnvirAc.this.getCurrentFocus();
						if (focus != null) {
							manager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						break;
					
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		
	}
	
	/**
	 * isyes 0 means a picker result to insert and isyes 1 means a preview result; for isyes 1 the
	 * paths are copied into uploadListImg and selectPhotos is emptied, so no rows are added.
	 */
	private void loadAdpater(ArrayList<String> selectPhotos, int isyes) {
		// Once rows exist, a preview result replaces uploadListImg instead of adding to it.
		if (list != null && list.size() > 0 && isyes == 1) {
			uploadListImg.clear();
		}
		if (isyes == 1) {
			uploadListImg.addAll(selectPhotos);
			selectPhotos.clear();
		}
		ArrayList<AddEnvir> list2 = new ArrayList<AddEnvir>();
		for (int i = 0; i < selectPhotos.size(); i++) {
			envir = new AddEnvir();
			// New rows take their paths from selectPhotos.
			envir.setImgUrl(selectPhotos.get(i));
			list2.add(envir);
		}
		// With no rows, photos go at pos; otherwise right after it. Example: rows a, b, c with pos
		// 1 and picks x, y give a, b, x, y, c in both list and uploadListImg.
		if (list.size() == 0) {
			uploadListImg.addAll(pos, selectPhotos);
			list.addAll(pos, list2);
		} else {
			uploadListImg.addAll(pos + 1, selectPhotos);
			list.addAll(pos + 1, list2);
			// listImg is cleared only on this insert-after branch, then refilled from every row's
			// image URL below.
			listImg.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			listImg.add(list.get(i).imgUrl);
		}
		// Once any row exists the add-photo header is removed; sendSize adds it back when the
		// adapter reports no rows.
		if (list.size() > 0) {
			listView.removeHeaderView(head);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the photo at position while keeping every row's description. Example: rows a, b, c
	 * with position 1 and pick x give a, x, c with the old three descriptions in order.
	 */
	private void loadAdpater1(ArrayList<String> selectPhotos) {
		uploadListImg.remove(position);
		// Descriptions are saved before list is cleared and reattached by index; list2.get(i)
		// needs uploadListImg to be no longer than the old row count, which holds when the picker
		// returns one photo, as toPhotoPicker1 asks.
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			list2.add(i, list.get(i).content);
		}
		list.clear();
		for (int i = 0; i < selectPhotos.size(); i++) {
			uploadListImg.add(position, selectPhotos.get(i));
		}
		ArrayList<AddEnvir> list3 = new ArrayList<AddEnvir>();
		for (int i = 0; i < uploadListImg.size(); i++) {
			envir = new AddEnvir();
			envir.setImgUrl(uploadListImg.get(i));
			envir.setContent(list2.get(i));
			list3.add(envir);
		}
		list.addAll(list3);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Runs from the title bar's right button; requires at least one row and a non-empty
	 * description on every row before building content and submitting.
	 */
	@Override
	public void clickRight() {
		super.clickRight();
		if (list.size() == 0) {
			Toast.makeText(context, "至少添加一张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		List<String> list3 = new ArrayList<String>();
		// listImg is emptied here and not refilled in this method.
		listImg.clear();
		for (int i = 0; i < list.size(); i++) {
			list3.add(i, list.get(i).content);
		}
		if (list3.contains(null) || list3.contains("")) {
			Toast.makeText(context, "请输入图片描述", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] arr = new String[list.size()];
		for (int j = 0; j < list.size(); j++) {
			arr[j] = list.get(j).content;
		}
		content = getString(arr);
		EnvirSubmit();
	}
	
	/**
	 * Joins the descriptions into a JSON array of objects with a describe key. Example: hi and a"b
	 * give [{"describe":"hi"},{"describe":"a\"b"}]; an empty array gives [].
	 */
	String getString(String[] arr) {
		String json = "[";
		for (int i = 0; i < arr.length; i++) {
			if (i == arr.length - 1) {
				json += "{\"describe\":" + "\"" + escapeJson(arr[i]) + "\"" + "}";
			} else {
				json += "{\"describe\":" + "\"" + escapeJson(arr[i]) + "\"" + "},";
			}
		}
		return json + "]";
	}
	
	// 转义描述中的反斜杠、引号、换行和制表符
	private static String escapeJson(String s) {
		// Backslashes are replaced first so the backslashes added by later replacements are not
		// doubled; a null input returns null.
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t").replace("\b", "\\b").replace("\f", "\\f");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, and each request code reads its own extra key from the
		// result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CAMERA_CODE:
					loadAdpater(data.getStringArrayListExtra("select_result"), 0);
					break;
				case REQUEST_PREVIEW_CODE:
					loadAdpater(data.getStringArrayListExtra("preview_result"), 1);
					break;
				case REQUEST_TIHUAN_IMAG:
					loadAdpater1(data.getStringArrayListExtra("select_result"));
					break;
				default:
					break;
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Selector labels open their popup through the matching handler; the original-work row
		// flips the check image and isCheckedP.
		Message msg;
		switch (v.getId()) {
			case R.id.tv_theme:
				msg = new Message();
				msg.what = 0;
				handler1.dispatchMessage(msg);
				break;
			case R.id.tv_fenlei:
				msg = new Message();
				msg.what = 0;
				handler2.dispatchMessage(msg);
				break;
			case R.id.tv_class:
				msg = new Message();
				msg.what = 0;
				handler3.dispatchMessage(msg);
				break;
			case R.id.ll_is_yuanchaung:
				ischeckPcount++;
				if (ischeckPcount % 2 == 0) {
					img_checkboxP.setImageResource(R.drawable.envir_select);
					isCheckedP = "1";
				} else {
					img_checkboxP.setImageResource(R.drawable.envir_no_select);
					isCheckedP = "0";
				}
				
				break;
			
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_add_envir);
		context = this;
		setRightName("提交");
		setTitleName("编辑");
		initview();
	}
	
	@Override
	public void onclick(int pos) {
		this.pos = pos;
		toPhotoPicker();
	}
	
	@Override
	public void sendSize(int size) {
		if (size > 0) {
			listView.removeHeaderView(head);
		} else {
			listView.addHeaderView(head);
		}
		
	}
	
	@Override
	public void toPhoto(int position) {
		this.position = position;
		toPhotoPicker1();
	}
	
	/**
	 * 选择照片
	 */
	public void toPhotoPicker() {
		PhotoPickerIntent intent = new PhotoPickerIntent(context);
		intent.setSelectModel(SelectModel.MULTI);
		intent.setShowCarema(true); // 是否显示拍照
		// envir is set only once loadAdpater has built a row, so before that the limit is 9;
		// afterwards it is 9 minus the current rows, for example 4 rows allow 5 more.
		if (envir == null) {
			intent.setMaxTotal(9);
		} else {
			intent.setMaxTotal(9 - list.size());
		}
		startActivityForResult(intent, REQUEST_CAMERA_CODE);
		
	}
	
	// 替换图片选择
	public void toPhotoPicker1() {
		// Both branches cap the pick at one photo, so the result replaces exactly one row in
		// loadAdpater1.
		PhotoPickerIntent intent = new PhotoPickerIntent(context);
		intent.setSelectModel(SelectModel.MULTI);
		intent.setShowCarema(true); // 是否显示拍照
		if (envir == null) {
			intent.setMaxTotal(1);
		} else {
			intent.setMaxTotal(1);
		}
		startActivityForResult(intent, REQUEST_TIHUAN_IMAG);
		
	}
	
	/**
	 * Opens the preview at the given index over listImg; its result comes back under
	 * REQUEST_PREVIEW_CODE and replaces uploadListImg in loadAdpater.
	 */
	public void toPhotoView(int position) {
		PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
		intent.setCurrentItem(position);
		intent.setPhotoPaths(listImg);
		startActivityForResult(intent, REQUEST_PREVIEW_CODE);
	}
	
}
