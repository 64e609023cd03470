/*
 * Runs the app's main screen: a two-tab shell that swaps an index fragment and a mine fragment
 * inside one content container, routes launch intents from push extras or VIEW URIs to detail
 * screens, and refreshes version, account and story-contest data whenever the screen resumes. The
 * user-info callback replaces the stored user and, for level "4" users, chains into the child
 * lookup, which then calls the story-entrance request again so the floating contest badge follows
 * the fetched child's grade. The fragments, the static instance, uInfo and gradeCode are shared
 * between click handlers and network callbacks. setTabSelection needs initView to have bound the
 * tab views and fragmentManager to be set first.
 */
package com.bm.szs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bm.app.App;
import com.bm.base.BaseCaptureFragmentActivity;
import com.bm.dialog.UpdateUtil;
import com.bm.dialog.UtilDialog;
import com.bm.entity.BabayInfo;
import com.bm.entity.StoryEntranceEntity;
import com.bm.entity.User;
import com.bm.entity.VersionCode;
import com.bm.server.SingleSignOnServer;
import com.bm.shizishu.R;
import com.bm.szs.StoryGame.StoryGame;
import com.bm.szs.fm.IndexFm;
import com.bm.szs.fm.MineFm;
import com.bm.szs.index.ParentHistoryLeaveAc;
import com.bm.szs.index.ParentSafeTravelAc;
import com.bm.szs.index.PrincipalLeaveStatisticsAc1;
import com.bm.szs.index.TheacherParentSafeTravelAc;
import com.bm.szs.listenstory.MyMusicService;
import com.bm.szs.listenstory.TServiceUtils;
import com.bm.szs.login.LoginAc;
import com.bm.szs.mine.InvitationScoreAc;
import com.bm.szs.notice.SmallBlackboardDetailAc;
import com.bm.szs.tuijian.RecommendDetailAc;
import com.bm.szs.zaojiao.EarlyEduAc;
import com.bm.util.MainDisplayLabelEnum;
import com.bm.util.MyActivityManager;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;
import com.lib.tool.Tools;
import com.lib.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 主界面 activity
 */
@SuppressLint("NewApi")
public class MainAc extends BaseCaptureFragmentActivity implements View.OnClickListener {

	/**
	 * Static flag that toLayoutToMine resets to 0; being static, its value outlives any single
	 * MainAc instance.
	 */
	public static int isJumpMine = 0;

	private FragmentManager fragmentManager;

	private LinearLayout indexLayout, meLayout;

	/**
	 * Ordinal of the MainDisplayLabelEnum tab most recently chosen by setTabSelection.
	 */
	private int position = 0;

	/**
	 * Created by setTabSelection, which onCreate calls for the start page, so it is non-null once
	 * onCreate has finished; permission results and onResume call into it.
	 */
	public IndexFm indexFm;

	/**
	 * Created the first time the mine tab is selected; onPhotoTaked does nothing while it is still
	 * null.
	 */
	private MineFm mineFm;

	/**
	 * Used by the VIEW-URI branch of onCreate; the push branch declares a local variable of the
	 * same name that shadows it.
	 */
	private Intent intent;

	private ImageView iv_a, iv_d;

	ImageView iv_isupdate;

	private TextView tv_a, tv_d;

	private Context context;

	/**
	 * Set in onCreate; the getUserInfo callbacks toast through it, so messages go to the most
	 * recently created MainAc.
	 */
	public static MainAc instance;

	BadgeView badge = null;

	/**
	 * checkStoragePermission tests only the first entry but requests both at once, so the grant
	 * results arrive with two slots in this order.
	 */
	private String[] permissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION" };

	private ArrayList<String> permissionList = new ArrayList<>();

	/**
	 * Filled by getNewVersion with the server's file path on every successful version response.
	 */
	String uploadUrl = null;
	/**
	 * Public copy of position, updated together with it in setTabSelection.
	 */
	public int leftRightButtonPos = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		contentView(R.layout.ac_mian);
		context = this;
		// Built once here, started in onResume for logged-in users and stopped in onDestroy.
		serviceIntent = new Intent(context, SingleSignOnServer.class);
		instance = this;
		// Registers this activity with the stack manager, whose popAllActivityExceptOne is called
		// in onDestroy.
		MyActivityManager.getInstance().pushStack(this);
		// Paired with the unregisterReceiver call in onDestroy.
		registerMessageReceiver();
		// Must precede setTabSelection, because clearSelection and the highlight code write to the
		// tab views bound here.
		initView();
		rl_top.setVisibility(View.GONE);
		fragmentManager = getSupportFragmentManager();
		setTabSelection(MainDisplayLabelEnum.STARTPAGE.ordinal());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", "1");
		map.put("cityId", "310100");
		map.put("userId", "1e55ff20a7264a0a9a3ebe02b066a5f8");

		// A push notification passes type: "1" opens a blackboard notice, "2" opens attendance by
		// user level (4 parent, 3 teacher, 2 principal), "3" opens the expert page, and for a
		// logged-in user "4" the leave history and "5" the score details.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			// Stays null when the type value matches no branch, and no screen is started.
			Intent intent = null;
			if ("1".equals(getIntent().getStringExtra("type"))) {
				// 极光小黑板推送
				intent = new Intent(context, SmallBlackboardDetailAc.class);
				intent.putExtra("id", "" + getIntent().getStringExtra("id"));
				startActivity(intent);
			} else if ("2".equals(getIntent().getStringExtra("type"))) {
				// 跳转考勤
				if (App.getInstance().getLoginUser() != null) {
					// The attendance screen depends on the level; when nobody is logged in, a type
					// "2" push opens nothing.
					if (App.getInstance().getLoginUser().userLevel.equals("4")) {// 家长
						intent = new Intent(context, ParentSafeTravelAc.class);
					} else if (App.getInstance().getLoginUser().userLevel.equals("3")) { // 老师
						intent = new Intent(context, TheacherParentSafeTravelAc.class);
					} else if (App.getInstance().getLoginUser().userLevel.equals("2")) {// 校长
						intent = new Intent(context, PrincipalLeaveStatisticsAc1.class);
					}
					startActivity(intent);
				}
			} else if ("3".equals(getIntent().getStringExtra("type"))) {
				// 学校推送专家在线(家长和老师)
				intent = new Intent(context, ParentHistoryLeaveAc.class);
				intent.putExtra("pageType", "ExpertOnlineDetailAc");
				startActivity(intent);
			} else if (App.getInstance().getLoginUser() != null && "4".equals(getIntent().getStringExtra("type"))) {
				// 请假历史
				intent = new Intent(context, ParentHistoryLeaveAc.class);
				intent.putExtra("pageType", "ParentSafeTravelAc");
				startActivity(intent);
			} else if (App.getInstance().getLoginUser() != null && "5".equals(getIntent().getStringExtra("type"))) {
				// 积分详情
				intent = new Intent(context, InvitationScoreAc.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
			}

		}

		// Checked independently of the push extras. For example, a URI with type=recommend and
		// id=42 opens RecommendDetailAc with id "42", while type=earlyEducation opens EarlyEduAc
		// and ignores id.
		Intent intent = getIntent();
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			if (data != null) {
				String type = data.getQueryParameter("type");
				String id = data.getQueryParameter("id");

				if ("recommend".equals(type)) {
					this.intent = new Intent(context, RecommendDetailAc.class);
					this.intent.putExtra("id", id);
					startActivity(this.intent);
				} else if ("earlyEducation".equals(type)) {
					this.intent = new Intent(context, EarlyEduAc.class);
					startActivity(this.intent);
				}
			}
		}
	}

	/**
	 * Resets both tabs to grey, hides every fragment already added, then adds the chosen fragment
	 * on first use or shows it later, committing once. Each fragment is created once and kept, so
	 * its state survives tab switches. An index matching neither ordinal leaves both fragments
	 * hidden and neither tab highlighted.
	 */
	@SuppressLint("ResourceAsColor")
	private void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		if (index == MainDisplayLabelEnum.STARTPAGE.ordinal()) {
			this.position = index;
			leftRightButtonPos = index;
			// Only the start-page path hides the left button here; the callers that switch to the
			// mine tab call hideLeft themselves.
			hideLeftButton();
			iv_a.setImageResource(R.drawable.index_a_h);
			tv_a.setTextColor(getResources().getColor(R.color.title_bar_background_gray));
			if (indexFm == null) {
				indexFm = new IndexFm();
				transaction.add(R.id.content, indexFm);
			} else {
				transaction.show(indexFm);
			}
		} else if (index == MainDisplayLabelEnum.MINE.ordinal()) {
			this.position = index;
			leftRightButtonPos = index;
			iv_d.setImageResource(R.drawable.index_d_h);
			tv_d.setTextColor(getResources().getColor(R.color.title_bar_background_gray));
			if (mineFm == null) {
				mineFm = new MineFm();
				transaction.add(R.id.content, mineFm);
			} else {
				transaction.show(mineFm);
			}
		}
		transaction.commit();
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because each fragment is added only when its tab is first
		// selected.
		if (indexFm != null) {
			transaction.hide(indexFm);
		}

		if (mineFm != null) {
			transaction.hide(mineFm);
		}
	}

	private void clearSelection() {

		// Puts both tabs into the unselected drawable and a fixed grey text, so that
		// setTabSelection only has to highlight one.
		iv_a.setImageResource(R.drawable.index_a);
		iv_d.setImageResource(R.drawable.index_d);
		tv_a.setTextColor(Color.parseColor("#a1a1a1"));
		tv_d.setTextColor(Color.parseColor("#a1a1a1"));
	}

	private void initView() {
		iv_isupdate = findImageViewById(R.id.iv_isupdate);
		indexLayout = (LinearLayout) findViewById(R.id.indexLayout);
		meLayout = (LinearLayout) findViewById(R.id.meLayout);
		ll_suspend = findLinearLayoutById(R.id.ll_suspend);
		ll_suspend.setOnClickListener(this);
		iv_a = (ImageView) findViewById(R.id.iv_a);
		iv_d = (ImageView) findViewById(R.id.iv_d);
		thisimage = (ImageView) findViewById(R.id.thisimage);
		// The background of thisimage must be an AnimationDrawable for this cast; getStoryEntrance
		// starts it when the contest badge appears.
		ad = (AnimationDrawable) thisimage.getBackground();
		tv_a = findTextViewById(R.id.tv_a);
		tv_d = findTextViewById(R.id.tv_d);
		tv_rank = findTextViewById(R.id.tv_rank);
		tv_vote_num = findTextViewById(R.id.tv_vote_num);
		tv_distance = findTextViewById(R.id.tv_distance);
		FrameLayout fl = (FrameLayout) findViewById(R.id.fl);
		indexLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		badge = new BadgeView(context, fl);
		// uInfo is read from App only here, so the mine-tab guest check uses the user present when
		// initView ran.
		uInfo = App.getInstance().getLoginUser();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Stops the music service if it is running, then opens StoryGame with the gradeCode saved
		// by the last story-entrance response.
		case R.id.ll_suspend:
			Intent intent = new Intent(context, MyMusicService.class);
			if (TServiceUtils.isServiceRunning(context, "com.bm.szs.listenstory.MyMusicService")) {
				stopService(intent);
				}
			Intent intent2 = new Intent(MainAc.this, StoryGame.class);
			intent2.putExtra("gradeCode", gradeCode);
			startActivity(intent2);
			break;
		case R.id.indexLayout:

			setTabSelection(MainDisplayLabelEnum.STARTPAGE.ordinal());
			rl_top.setVisibility(View.GONE);

			break;
		case R.id.meLayout:
			// Guests get a login prompt instead of the tab. The dialog reports back through
			// handler, whose what == 1 case finishes this screen and opens LoginAc.
			if (uInfo == null) {
				UtilDialog.dialogTwoBtnContentTtile(context, "您当前是游客身份，是否登录", "否", "是", "提示", handler, MainDisplayLabelEnum.MINE.ordinal());
				return;
			}
			rl_top.setVisibility(View.GONE);
			setTabSelection(MainDisplayLabelEnum.MINE.ordinal());
			hideLeft();
			break;
		}
	}

	// 重写onKeyDown，连按两次back键时将应用移到后台
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Worked example: the first press always shows the toast because exitTime starts at 0. A
		// press at 10000 ms stores that time; a press at 11500 ms (1500 ms later) moves the task
		// to the back; a press at 13000 ms (3000 ms after the stored time) shows the toast again.
		// Returning true consumes the key, so back never finishes this activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				moveTaskToBack(false);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the onCreate registration, stops the sign-on service, and pops every other
		// activity the manager holds except MainAc.
		unregisterReceiver(mMessageReceiver);
		stopService(serviceIntent);
		MyActivityManager.getInstance().popAllActivityExceptOne(MainAc.class);
	}

	User uInfo = null;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Reacts only to MESSAGE_RECEIVED_ACTION and shows the message text, but only when the
	 * broadcast also carries extras.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (extras != null) {
					App.toastLong(showMsg.toString());
				}
			}
		}
	}

	/**
	 * Both the filter and onReceive compare against this exact action string, so senders must
	 * broadcast it unchanged.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Highest priority lets this receiver run ahead of others for ordered broadcasts of this
		// action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 切换到我的Fragment
	 */
	public void toLayoutToMine() {
		// Switches to the mine tab without the guest check that onClick makes. The position
		// assignment repeats what setTabSelection already did, and isJumpMine is cleared
		// afterward.
		setTabSelection(MainDisplayLabelEnum.MINE.ordinal());
		position = MainDisplayLabelEnum.MINE.ordinal();
		hideLeft();
		isJumpMine = 0;
	}

	/** Handler 处理消息 */
	@SuppressLint("UseValueOf")
	private Handler handler = new Handler() {
		// Only what == 1 has an effect: it finishes this screen before starting LoginAc; other
		// values are just printed.
		public void handleMessage(android.os.Message msg) {
			System.out.println("测试" + msg.what);
			if (msg.what == 1) {
				MainAc.this.finish();
				Intent intent = new Intent(context, LoginAc.class);
				startActivity(intent);
			}
		};
	};
	private MessageReceiver mMessageReceiver;
	private Intent serviceIntent;
	private ImageView thisimage;
	AnimationDrawable ad;
	private LinearLayout ll_suspend;
	private TextView tv_rank;
	private TextView tv_vote_num;
	private TextView tv_distance;
	/**
	 * Set by getStoryEntrance, defaulting to "0" when the response has no grade code, and passed
	 * to StoryGame.
	 */
	String gradeCode;

	/**
	 * onActivityResult forwards results here, passing the result code in the tabIndex slot.
	 */
	private OnTabActivityResultListener onTabActivityResultListener;

	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int tabIndex, Intent intent);
	}

	/** 设置tab接口回调 */
	public void setOnTabActivityResultListener(OnTabActivityResultListener listener) {
		this.onTabActivityResultListener = listener;
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		 // Results without data are not forwarded; a listener must be set through
		 // setOnTabActivityResultListener before any result arrives with data.
		 if (arg2 != null) {
		 this.onTabActivityResultListener.onTabActivityResult(arg0, arg1, arg2);
		 }

	}

	@Override
	protected void onPhotoTaked(String path) {
		// Replaces the mine fragment's upload list with the single new path, then calls setImage;
		// the photo is dropped if the mine tab was never opened.
		if (mineFm != null) {
			mineFm.uploadListImg.clear();
			mineFm.uploadListImg.add(path);
			mineFm.setImage();
		}
	}

	/**
	 * Exposes the base class's takePhoto and pickPhoto as public methods.
	 */
	public void takep() {
		takePhoto();
	}

	public void pickp() {
		pickPhoto();
	}

	private static final int PERMISSION_REQUEST_STORAGE = 0x01;
	private static final int PERMISSION_REQUEST_PHONE_STATE = 0x02;

	/**
	 * 检查权限
	 */
	public boolean checkStoragePermission() {

		// 判断权限
		if (android.os.Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			// Below API 23 permissions are granted at install, so true is returned without a
			// check. Otherwise both permissions are requested and false is returned, and the
			// outcome arrives in onRequestPermissionsResult.
			return true;
		} else {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
				ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_STORAGE);
			} else {
				ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_STORAGE);
			}
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case PERMISSION_REQUEST_STORAGE:
			// Only the first slot, the storage permission, decides between starting indexFm's
			// download and showing the type-0 settings dialog.
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//存储权限获取成功之后，下载apk
					indexFm.download();
				} else {
					showDialogTipUserGoToAppSettting(0);
				}
			}

		case PERMISSION_REQUEST_PHONE_STATE:

			// Pairs grantResults[i] with permissions[i]. For example, {GRANTED, DENIED} keeps only
			// the second name and shows the type-1 dialog. An empty results array leaves the list
			// empty and shows the success toast.
			permissionList.clear();
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {// 判断权限是否已经授予
						permissionList.add(permissions[i]);
					}
				}
			}
			if (permissionList.size() == 0) {
				Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
			} else {
				showDialogTipUserGoToAppSettting(1);
			}
			break;
		}
	}

	/**
	 * 弹出提示框，提示用户去应用程序信息中进行权限授权
	 */
	private void showDialogTipUserGoToAppSettting(int type) {
		// Type 0 uses the update-storage wording and type 1 the camera-and-storage wording. Both
		// route the help button through requestPermissionHandler with 1, and any other type shows
		// nothing.
		if (type == 0) {
			UtilDialog.dialogNotice(context, "柿子树需要更新，无法获取你的存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "存储权限设置",
					requestPermissionHandler, 1);
		} else if (type == 1) {
			UtilDialog.dialogNotice(this, "柿子树无法获取你的拍照、存储权限，请检查相关权限是否开启，如果确认已经开启，请点击下方查看帮助获取更多解决方案。", "查看帮助", "拍照权限设置", requestPermissionHandler, 1);
		}
	}

	/**
	 * Handler 处理消息
	 */
	private Handler requestPermissionHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// what == 1, the value both dialogs pass, opens the help screen.
			if (msg.what == 1) {
				Intent intent = new Intent(MainAc.this, PersimmonHelpActivity.class);
				startActivity(intent);
			}
		};
	};

	public void download(String size) {
		UpdateUtil uu = new UpdateUtil(context);
		// Skips the dialog while the activity is finishing, so no window is attached to a closing
		// screen.
		if (!isFinishing()) {
			uu.showDialog(size);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The three requests are asynchronous, so their callbacks may arrive in any order. Push
		// setup and the sign-on service start only for logged-in users, and a parent's child info
		// is refreshed through the index fragment.
		getNewVersion();
		getUserInfo();
		getStoryEntrance();
		if (App.getInstance().getLoginUser() != null) {
			init();
			startService(serviceIntent);
		}
		if (indexFm != null) {
			if (App.getInstance().getLoginUser() != null) {
				if (App.getInstance().getLoginUser().userLevel.equals("4")) {// 家长

					indexFm.getChildInfo();
				}
			}
		}

	}

	public void getUserInfo() {
		User user = App.getInstance().getLoginUser();
		HashMap<String, String> map = new HashMap<String, String>();
		// Guests send no request.
		if (user == null) {
			return;
		}
		if (user.userId != null) {
			map.put("userId", user.userId);
		} else {
			// Falls back to the userId saved in preferences when the in-memory user lacks one.
			map.put("userId", SharedPreferencesHelper.getString("userId"));
		}

		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/getUserInfo.do", map, new ServiceCallback<CommonResult<User>>() {
			@Override
			public void error(String message) {
				instance.toast(message);
			}

			@Override
			public void done(int code, CommonResult<User> result) {
				if (result != null && result.data != null) {
					// Replaces the stored user with the server copy; loginTag mirrors the level
					// and isTourist "0" marks a registered account.
					App.getInstance().setUser(null);
					User user = result.data;
					user.loginTag = result.data.userLevel;
					user.isTourist = "0";
					App.getInstance().setUser(user);
					// Parents go through getChildInfo, which calls getStoryEntrance after storing
					// the child; other levels refresh the story entrance directly.
					if (App.getInstance().getLoginUser().userLevel.equals("4")) {// 家长
						getChildInfo();
					} else {

						getStoryEntrance();
					}
					if (indexFm != null) {
						indexFm.refreshUserInfo();
					}
				} else {
					dialogToast("获取数据失败");
					instance.toast("获取数据失败");
				}
			}
		});
	}

	private String ranking = "";

	private void init() {

		// Initialises the push library, then sends a null alias with an empty tag set; the tags
		// are logged only when code is 0.
		JPushInterface.init(getApplicationContext());

		Set<String> tagSet = new HashSet<String>();

		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					Log.i("tags", tags.toString());
				}

			}
		});
	}

	public void getChildInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the child id and push registration id saved in preferences, with deviceType "1". A
		// failure is silently ignored.
		map.put("childId", SharedPreferencesHelper.getString("baBayId"));
		map.put("registrationId", SharedPreferencesHelper.getString("regId"));
		map.put("deviceType", "1");
		map.put("userId", App.getInstance().getLoginUser().userId);
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/member/getChildInfo.do", map, new ServiceCallback<CommonResult<BabayInfo>>() {

			@Override
			public void error(String message) {
			}

			@Override
			public void done(int code, CommonResult<BabayInfo> result) {

				if (result != null) {
					if (result.data != null) {
						// The child is stored before getStoryEntrance runs, so that request sends
						// the new child's grade and school.
						App.getInstance().setChild(result.data);
						getStoryEntrance();
					}
				}

			}
		});

	}

	public void getNewVersion() {

		HashMap<String, String> map = new HashMap<String, String>();
		AsyncHttpHelp.httpGet(context, "https://www.app.example/app/version/getVersion.do", map, new ServiceCallback<CommonResult<VersionCode>>() {

			@Override
			public void error(String message) {
			}

			@Override
			public void done(int code, CommonResult<VersionCode> result) {
				if (result.data != null) {
					int way = Integer.valueOf(result.data.way);
					// Dots are stripped to compare versions as integers; for example, a server
					// "2.1.0" becomes 210 against an installed "2.0.5" of 205, so the update
					// marker is shown.
					int nowVersion = Integer.valueOf(result.data.versionNumber.replace(".", ""));
					int version = Integer.valueOf(Tools.getVersionName(context).replace(".", ""));
					// Saved whether or not an update is shown.
					uploadUrl = result.data.filePath;
					if (nowVersion > version) {
						iv_isupdate.setVisibility(View.VISIBLE);
					} else {
						iv_isupdate.setVisibility(View.GONE);
					}
				}

			}
		});

	}

	public void getStoryEntrance() {
		if (App.getInstance().getLoginUser() != null) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userLevel", App.getInstance().getLoginUser().userLevel);
			// With a child stored, the request carries the child's grade, class, id and school;
			// otherwise only the user's own school.
			if (App.getInstance().getChild() != null) {
				map.put("gradeCode", App.getInstance().getChild().gradeCode);
				map.put("gradeId", App.getInstance().getChild().gradeId);
				map.put("childId", App.getInstance().getChild().id);
				map.put("schoolId", App.getInstance().getChild().schoolId);
			} else {// 如果当前幼儿园未注册幼儿，则在携带身份的情况下，获取用户身份对应的学校id

				map.put("schoolId", App.getInstance().getLoginUser().schoolId);

			}
			AsyncHttpHelp.httpGet(this, "https://www.app.example/app/persimmonStory/getStoryEntrance.do", map, new ServiceCallback<CommonResult<StoryEntranceEntity>>() {

				@Override
				public void error(String message) {
				}

				@Override
				public void done(int code, CommonResult<StoryEntranceEntity> result) {
					StoryEntranceEntity data = result.data;
					String gradeCode1 = data.gradeCode;
					if (gradeCode1 != null) {
						gradeCode = gradeCode1;
					} else {
						gradeCode = "0";
					}
					// Stage "1" shows the badge and starts its animation; stage "2" hides it; any
					// other stage leaves visibility unchanged.
					if ("1".equals(data.stage)) {
						ranking = data.ranking;
						ll_suspend.setVisibility(View.VISIBLE);
						ad.start();
						String id2 = data.id;

						if (id2 != null) {
							// The contest entry id is kept in preferences under "playId" when
							// present.
							SharedPreferencesHelper.saveString("playId", id2);
						}
						if ("1".equals(data.flag)) {

							// For flag "1", ranking 3, voteCount 120 and distance 5 give "第3名",
							// "票数：120" and "距离上一名5票". Flag "2" blanks all three texts and flag "3"
							// shows only the pending-score text, both with the plain background.
							tv_rank.setText("第" + data.ranking + "名");

							tv_vote_num.setText("票数：" + data.voteCount);
							tv_distance.setText("距离上一名" + data.distance + "票");
							ll_suspend.setBackgroundResource(R.drawable.bg_suspend);
						} else if ("2".equals(data.flag)) {

							tv_rank.setText("");
							tv_vote_num.setText("");
							tv_distance.setText("");
							ll_suspend.setBackgroundResource(R.drawable.bg_suspend_none);
						} else if ("3".equals(data.flag)) {

							tv_rank.setText("");
							tv_vote_num.setText("");
							tv_distance.setText("待评分");

							ll_suspend.setBackgroundResource(R.drawable.bg_suspend_none);

						}
					} else if ("2".equals(data.stage)) {
						ll_suspend.setVisibility(View.GONE);
					}
				}
			});
		} else {
			// Guests never see the contest badge.
			ll_suspend.setVisibility(View.GONE);
		}

	}
}
