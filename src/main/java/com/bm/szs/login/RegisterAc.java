/*
 * Drives a registration form in which a new user, identified by the phone number passed in the
 * launching Intent, completes a parent or teacher profile and submits it to a register endpoint.
 * On the first resume, the school is either taken from Intent extras (registerFlag "0") or
 * resolved by a linkage request. That request's flag chooses between a fixed school name and a
 * province/city/area picker followed by a school list. Grade, class, school and gender are picked
 * from PopWindowUtil list popups opened through Handlers, and picking a grade refetches the class
 * list. Shared fields such as flag, schoolId, gradecode and classId hold these choices until
 * regiser validates the form, sends them, and on success leads back to LoginAc.
 */
package com.bm.szs.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.views.DatePicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bm.app.App;
import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity;
import com.bm.dialog.UtilDialog;
import com.bm.entity.GradeEntity;
import com.bm.entity.SchoolPickerEntity;
import com.bm.entity.ThreeLevelLinkageEntity;
import com.bm.shizishu.R;
import com.bm.util.PopWindowUtil;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import cn.aigestudio.datepicker.cons.DPMode;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 注册
 */
public class RegisterAc extends BaseActivity implements
        View.OnClickListener {
    /**
     * EditTexts typed into directly; et_school is hidden and replaced by the school picker row
     * when flag is "1".
     */
    private EditText et_name, et_school, et_child, et_pwd,
            et_confirmpwd, et_zhucema;
    /**
     * Besides labels, et_area, et_grade, et_class and et_date are plain TextViews whose values
     * come only from pickers and popups, never from typing.
     */
    private TextView tv_date, tv_name, tv_center, tv_teacher, tv_parent, tv_child,
            tv_gender, tv_class, tv_grade, tv_school, tv_right, tv_pwd, tv_confirmpwd,
            tv_register, tv_zhucema, tv_area, et_area, et_grade, et_class, et_date;
    /**
     * Filled by the gender popup; regiser turns its text into the sex code by looking for 男 or 女.
     */
    TextView et_gender;
    /**
     * ll_area and ll_school are shown only in flag "1" mode; ll_date is hidden in teacher mode.
     */
    private LinearLayout ll_date, ll_area, ll_school;
    /**
     * Holds the school picked from schoolList in flag "1" mode; regiser validates and sends it
     * instead of et_school in that mode.
     */
    private TextView tv_schoolname;
    String[] bj;
    String child;
    String classname;
    String confirmpwd;
    String date;
    String gender;
    String grade;
    String name;
    String pwd;
    String school;
    WebView webView;
    /**
     * Captured when the instance is created, so year, month and day below are the upper bound for
     * a birth date, not the time of picking.
     */
    Calendar calendar = Calendar.getInstance();
    String phoneNum;
    /**
     * Switched by showParent and showTeacher; regiser branches on it and sends it as the userLevel
     * parameter.
     */
    String userLevel = "4"; //当前身份  3老师 4家长
    String userName;
    /**
     * Label of the grade last chosen in the grade popup.
     */
    String gradeName = "";  //当前年级名称
    /**
     * Starts as "2" from showParent and the registerFlag "0" path; the grade popup maps names to
     * "1".."4", and an unmatched name leaves the previous code in place.
     */
    String gradecode = ""; //当前年级的code
    /**
     * Set from Intent extras, the linkage response or the school popup; cleared when a new area is
     * picked; sent by getClassList and regiser.
     */
    String schoolId = ""; // 学校id
    /**
     * Sent to the server only in flag "1" mode.
     */
    String schoolCode = "";
    /**
     * Taken from listId at the same index as the chosen class name; sent to the register endpoint
     * as gradeId.
     */
    String classId = "";
    String className = "";
    /**
     * listName and listId are parallel lists rebuilt together in getClassList, so index i of each
     * describes the same class; classHandler reads both by one position.
     */
    List<String> listName = new ArrayList<String>();
    List<String> listId = new ArrayList<String>();

    /**
     * From the launching Intent; "0" means the school comes from extras and the linkage request is
     * skipped.
     */
    private String registerFlag;

    /**
     * Calendar months are zero-based, which is why showMyDialog compares the picked month with
     * month + 1.
     */
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Blocks duplicate submissions: regiser clears it first and restores it on every validation
     * failure and in both network callbacks.
     */
    private boolean canClick = true;
    Context context;

    /**
     * Stays null until initPickView runs in flag "1" mode; a tap on ll_area before then does
     * nothing.
     */
    private OptionsPickerView pvOptions;
    /**
     * The three option lists are nested by index: options3Items[i][j] lists the area names of city
     * options2Items[i][j] in province options1Items[i].
     */
    private ArrayList<String> options1Items = new ArrayList<String>();//省
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();//市
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();//区
    /**
     * Mirrors options3Items index for index, so the selection listener can look up the area
     * entity, and so its areaId, at the same position as the picked name.
     */
    private ArrayList<ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>>> cityAreaList = new ArrayList<ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>>>();
    private ThreeLevelLinkageEntity threeLevelLinkageEntity;
    /**
     * Filled by getSchoolListPick and shown by schoolHandler; it keeps its old contents when a
     * response has no data.
     */
    private ArrayList<SchoolPickerEntity> schoolList=new ArrayList<SchoolPickerEntity>();
    /**
     * Set from the picked area and sent as the only parameter of the school list request.
     */
    private String areaId = "";//地区ID
    /**
     * "1" selects area and school picker mode; any other value, including the "0" set for
     * registerFlag "0", selects the fixed school mode. regiser uses it to pick which school field
     * to check and send.
     */
    private String flag = "";
    /**
     * Filled from Intent extras, the linkage response or the picked school, alongside schoolId.
     */
    private String registCode = "";
    private String registCodeStage = "";
    /**
     * Makes the loading in onResume run once per instance, so returning to this screen neither
     * refetches data nor resets the form.
     */
    private boolean dataLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.activity_register2);
		setTitleName("完善资料");
		// Used by showParent and showTeacher to prefill the name field.
		userName = getIntent().getStringExtra("name");
		context = this;
        registerFlag = getIntent().getStringExtra("registerFlag");
		// Views must be bound here before onResume, whose first run writes to them.
		init();
	}

    @Override
    protected void onResume() {
        // super.onResume() is still called on this early return, because Android requires it on
        // every path.
        if (dataLoaded) {
            super.onResume();
            return;
        }
        dataLoaded = true;
        if (registerFlag !=null){
            // School name, id and codes come from extras; flag "0" makes regiser check et_school,
            // and the class list is fetched at once for that school with grade code "2".
            if (registerFlag.equals("0")){
                et_school.setText(getIntent().getStringExtra("schoolName"));
                schoolId = getIntent().getStringExtra("schoolId");
                gradecode = "2";
                flag = "0";
                registCode = getIntent().getStringExtra("registCode");
                registCodeStage = getIntent().getStringExtra("registCodeStage");
                tv_area.setVisibility(View.GONE);
                ll_area.setVisibility(View.GONE);
                ll_school.setVisibility(View.GONE);
                et_school.setVisibility(View.VISIBLE);
                et_grade.setText("");
                et_class.setText("");
                et_grade.setHint("请填写年级");
                et_class.setHint("请填写班级");
                et_school.setEnabled(false);
                getClassList();
            }else{
                // No usable flag in the Intent, so the linkage response decides the mode.
                getThreeLevelLinkage();
            }
        }else {
            getThreeLevelLinkage();
        }

        super.onResume();
    }

    /**显示家长身份*/
	private void showParent() {
		// Called from init and when tv_parent is tapped; it resets the form to parent defaults and
		// shows the child name, gender and birth date rows.
		userLevel="4";
		tv_name.setText("家长姓名");
		tv_school.setText("所在幼儿园");
		tv_parent.setTextColor(Color.parseColor("#ea5413"));
		tv_teacher.setTextColor(Color.parseColor("#999999"));
		tv_child.setVisibility(View.VISIBLE);
		tv_gender.setVisibility(View.VISIBLE);
		tv_date.setVisibility(View.VISIBLE);
		et_child.setVisibility(View.VISIBLE);
		et_gender.setVisibility(View.VISIBLE);
		et_date.setVisibility(View.VISIBLE);
        et_name.getText().clear();
        // With no name in the Intent, the parent name defaults to "宝宝家长".
        if (TextUtils.isEmpty(userName)){
            et_name.setText("宝宝家长");
        }else{
            et_name.setText(userName);
        }

        // With registerFlag "0", the grade text, gradecode and classId are kept when switching
        // back to parent; otherwise they return to grade code "2" with no class.
        if (registerFlag ==null || !registerFlag.equals("0")){
            et_grade.setText("");
            gradecode = "2";
            et_class.setText("");
            classId = "";
        }

        // The birth date defaults to today in yyyy-MM-dd, the same shape showMyDialog produces
        // after replacing slashes.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(date);
        et_date.setText(today);
        et_grade.setHint("请填写年级");
        et_class.setHint("请填写班级");
        et_pwd.getText().clear();
        et_confirmpwd.getText().clear();
		et_child.getText().clear();
		// The default gender "男" is mapped by regiser to sex "0".
		et_child.setText("宝宝");
		et_gender.setText("男");
        ll_date.setVisibility(View.VISIBLE);
	}

    /**显示老师身份*/
	private void showTeacher() {
		// Hides the child rows and birth date row, and empties the chosen school name, grade text,
		// class text and passwords; regiser's teacher branch then skips the child checks.
		userLevel="3";
		tv_name.setText("老师姓名");
		tv_school.setText("所在幼儿园");
		tv_parent.setTextColor(Color.parseColor("#999999"));
		tv_teacher.setTextColor(Color.parseColor("#ea5413"));
		tv_child.setVisibility(View.GONE);
		tv_gender.setVisibility(View.GONE);
		tv_date.setVisibility(View.GONE);
		et_child.setVisibility(View.GONE);
		et_gender.setVisibility(View.GONE);
		et_date.setVisibility(View.GONE);
		et_name.setHint("填写老师姓名");
		et_grade.setHint("请填写年级");
		et_class.setHint("请填写班级");
        // The teacher name stays empty unless a name came with the Intent.
        if (TextUtils.isEmpty(userName)){
            et_name.setText("");
        }else{
            et_name.setText(userName);
        }
        tv_schoolname.setText("");
		et_grade.setText("");
		et_class.setText("");
		et_grade.setHint("请填写年级");
		et_class.setHint("请填写班级");
		et_pwd.getText().clear();
        et_confirmpwd.getText().clear();
		ll_date.setVisibility(View.GONE);
	}

	public void init() {
		// Binds every view and wires the tappable rows and fields to onClick; init then ends in
		// parent mode with tv_parent highlighted.
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		ll_date.setOnClickListener(this);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_area.setOnClickListener(this);
        ll_school = (LinearLayout) findViewById(R.id.ll_school);
        ll_school.setOnClickListener(this);
        tv_schoolname = findTextViewById(R.id.tv_schoolname);
        et_area = findTextViewById(R.id.et_area);
        tv_area = findTextViewById(R.id.tv_area);
		// Sent as loginName when registering.
		phoneNum = getIntent().getStringExtra("phone");
		// titleview
		tv_center = findTextViewById(R.id.tv_center);
		tv_right = findTextViewById(R.id.tv_right);
		tv_parent = findTextViewById(R.id.tv_parent);
		tv_parent.setTextColor(Color.parseColor("#ea5413"));
		tv_parent.setOnClickListener(this);
		tv_teacher = findTextViewById(R.id.tv_teacher);
		tv_teacher.setOnClickListener(this);
		tv_name = findTextViewById(R.id.tv_name);
		tv_school = findTextViewById(R.id.tv_school);
		tv_child = findTextViewById(R.id.tv_child);
		tv_gender = findTextViewById(R.id.tv_gender);
		tv_date = findTextViewById(R.id.tv_date);
		tv_grade = findTextViewById(R.id.tv_grade);
		tv_class = findTextViewById(R.id.tv_class);
		tv_pwd = findTextViewById(R.id.tv_pwd);
        tv_confirmpwd = findTextViewById(R.id.tv_confirmpwd);
		tv_register = findTextViewById(R.id.tv_register);
		// The submit button; its taps reach regiser only while canClick is true.
		tv_register.setBackgroundColor(Color.parseColor("#ea5413"));
		tv_register.setOnClickListener(this);
		et_name = findEditTextById(R.id.et_name);
		et_school = findEditTextById(R.id.et_school);
		et_child = findEditTextById(R.id.et_child);
		et_gender = (TextView) findViewById(R.id.et_gender);
		et_date = findTextViewById(R.id.et_date);
        et_grade = findTextViewById(R.id.et_grade);
        et_grade.setOnClickListener(this);
        et_class = findTextViewById(R.id.et_class);
        et_class.setOnClickListener(this);
		et_pwd = findEditTextById(R.id.et_pwd);
        et_confirmpwd = findEditTextById(R.id.et_confirmpwd);
		et_zhucema = (EditText) findViewById(R.id.et_zhucema);
		tv_zhucema = (TextView) findViewById(R.id.tv_zhucema);

		et_gender.setOnClickListener(this);

		// 默认为家长
		showParent();
	}


	@Override
	public void onClick(View v) {
		// Popups are opened through dispatchMessage, which runs handleMessage at once on the
		// calling thread instead of queuing the message.
		switch (v.getId()) {
		case R.id.tv_parent:
			showParent();
			break;
		case R.id.tv_teacher:
			showTeacher();
			break;
		case R.id.tv_register:
            try {
                // Taps during a pending request or validation are ignored.
                if (canClick) {
                    regiser();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

			break;

		case R.id.ll_date:
			showMyDialog();
			break;
            case R.id.ll_area:
                // The area picker exists only after initPickView has built it.
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.ll_school:
                Message msg1 = new Message();
                msg1.what = 0;
                schoolHandler.dispatchMessage(msg1);
                break;
		case R.id.et_grade:
            Message msg = new Message();
            msg.what=0;
            gradeHandler.dispatchMessage(msg);
			break;
            case R.id.et_class:
                Message msg2 = new Message();
                msg2.what=0;
                classHandler.dispatchMessage(msg2);
                break;
            case R.id.et_gender:
                Message msg3 = new Message();
                msg3.what=0;
                genderHandler.dispatchMessage(msg3);
                break;
		}
	}

	PopWindowUtil popWindowUtil;
	/**
	 * The popup is anchored under et_grade with x offset width/10 and width width/5*4, using
	 * integer division; for a 503 px field that is 50 and 400 px, with a height of 500 px.
	 */
	Handler gradeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// A new PopWindowUtil is created on each open and replaces the previous reference
				// in the shared field.
				popWindowUtil = new PopWindowUtil(getBaseContext(), R.layout.pop_city);
				popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
					@Override
					public void initView(View view, final PopupWindow mPopupWindow) {
						ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
						// Each row is inflated fresh without reusing convertView; the click
						// listener reads SZSUtil.myGrade by position, so getItem and getItemId are
						// not relied on.
						lv_qy.setAdapter(new BaseAdapter() {
							@Override
							@SuppressLint("ViewHolder")
							public View getView(int position, View convertView, ViewGroup parent) {
								View inflate = View.inflate(context,
										R.layout.list_item_sx, null);
								TextView tv_sx = (TextView) inflate.findViewById(R.id.tv_sx);
								tv_sx.setText(SZSUtil.myGrade[position]);

								return inflate;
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
								return SZSUtil.myGrade.length;
							}
						});
						lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								mPopupWindow.dismiss();
								// Maps the label to a code: 托班 "1", 小班 "2", 中班 "3", 大班 "4"; any
								// other label keeps the current gradecode.
								gradeName = SZSUtil.myGrade[position];

                                if(gradeName.equals("托班")){
                                    gradecode = "1";
                                }else if(gradeName.equals("小班")){
                                    gradecode = "2";
                                }else if(gradeName.equals("中班")){
                                    gradecode = "3";
                                }else if(gradeName.equals("大班")){
                                    gradecode = "4";
                                }
                                // Refetches classes for the new grade asynchronously; the class
                                // text is emptied so regiser refuses to submit until a class is
                                // picked from the new list.
                                getClassList();
                                et_grade.setText(gradeName);
                                et_class.setText("");
                                et_class.setHint("请填写班级");
							}
						});
					}
				}, et_grade, et_grade.getWidth()/10, 0, et_grade.getWidth()/5*4, 500);
			}
		}
	};


    /**
     * Lists whatever getClassList last stored in listName; before that request returns the list is
     * empty or still holds the previous grade's classes.
     */
    Handler classHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                popWindowUtil = new PopWindowUtil(getBaseContext(),
                        R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance2(
                        new PopWindowUtil.InitView() {

                            @Override
                            public void initView(View view,
                                                 final PopupWindow mPopupWindow) {
                                ListView lv_qy = (ListView) view
                                        .findViewById(R.id.lv_qy);
                                lv_qy.setAdapter(new BaseAdapter() {
                                    @Override
                                    @SuppressLint("ViewHolder")
                                    public View getView(int position,
                                                        View convertView, ViewGroup parent) {
                                        View inflate = View.inflate(context,
                                                R.layout.list_item_sx, null);
                                        TextView tv_sx = (TextView) inflate
                                                .findViewById(R.id.tv_sx);
                                        if (listName != null){
                                            tv_sx.setText(listName.get(position));
                                        }
                                        return inflate;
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
                                        return listName.size();
                                    }
                                });
                                lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        mPopupWindow.dismiss();
                                        // classId is taken from listId at the same position, which
                                        // relies on the two lists being filled in step.
                                        className = listName.get(position);
                                        et_class.setText(className);
                                        classId =  listId.get(position);
                                    }

                                });
                            }
                        }, et_class, et_class.getWidth() / 10, 0,
                        et_class.getWidth() / 5 * 4, 500);
            }
        }
    };




    /**
     * Lists schoolList for the area last picked; it is empty until getSchoolListPick has returned
     * data.
     */
    Handler schoolHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                popWindowUtil = new PopWindowUtil(getBaseContext(),
                        R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance2(
                        new PopWindowUtil.InitView() {

                            @Override
                            public void initView(View view,
                                                 final PopupWindow mPopupWindow) {
                                ListView lv_qy = (ListView) view
                                        .findViewById(R.id.lv_qy);
                                lv_qy.setAdapter(new BaseAdapter() {
                                    @Override
                                    @SuppressLint("ViewHolder")
                                    public View getView(int position,
                                                        View convertView, ViewGroup parent) {
                                        View inflate = View.inflate(context,
                                                R.layout.list_item_sx, null);
                                        TextView tv_sx = (TextView) inflate
                                                .findViewById(R.id.tv_sx);
                                            tv_sx.setText(schoolList.get(position).schoolName);
                                        return inflate;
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
                                        return schoolList.size();
                                    }
                                });
                                lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        mPopupWindow.dismiss();
                                        tv_schoolname.setText(schoolList.get(position).schoolName);
                                        // The school's id, code and registration codes are copied
                                        // together from one list entry so they always describe the
                                        // same school.
                                        schoolId = schoolList.get(position).id;
                                        schoolCode = schoolList.get(position).schoolCode;
                                        registCode = schoolList.get(position).registCode;
                                        registCodeStage = schoolList.get(position).registCodeStage;
                                        // Grade and class text is cleared because it belonged to
                                        // the previous school, so both must be picked again before
                                        // regiser accepts the form.
                                        et_grade.setText("");
                                        et_class.setText("");
                                        et_grade.setHint("请填写年级");
                                        et_class.setHint("请填写班级");

                                    }

                                });
                            }
                        }, tv_schoolname, tv_schoolname.getWidth() / 10, 0,
                        tv_schoolname.getWidth() / 5 * 4, 500);
            }
        }
    };


    /**
     * Popup height is dip2px(72) instead of a fixed pixel count; the x offset is width/6 and the
     * width is width/3*2.
     */
    Handler genderHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0){
                popWindowUtil = new PopWindowUtil(getBaseContext(), R.layout.pop_city);
                popWindowUtil.getPopupWindowInstance2(new PopWindowUtil.InitView() {
                    @Override
                    public void initView(View view, final PopupWindow mPopupWindow) {
                        ListView lv_qy = (ListView) view.findViewById(R.id.lv_qy);
                        lv_qy.setAdapter(new BaseAdapter() {
                            @Override
                            @SuppressLint("ViewHolder")
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View inflate = View.inflate(context,
                                        R.layout.list_item_sx, null);
                                TextView tv_sx = (TextView) inflate.findViewById(R.id.tv_sx);
                                tv_sx.setText(SZSUtil.mySex[position]);

                                return inflate;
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
                                return SZSUtil.mySex.length;
                            }
                        });
                        lv_qy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mPopupWindow.dismiss();
                                className = SZSUtil.mySex[position];
                                // The chosen label is shown in et_gender, which regiser later
                                // turns into the sex code.
                                et_gender.setText(className);
                            }
                        });
                    }
                }, et_gender, et_gender.getWidth()/6, 0, et_gender.getWidth()/3*2, dip2px(72));
            }
        }
    };
    public int dip2px(int dpValue) {
        // Converts dp to pixels by multiplying by the screen density and adding 0.5 before
        // truncating, which rounds to nearest; at density 1.33, 72 dp gives 95.76 + 0.5 = 96.26,
        // so 96 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

	private void regiser() throws UnsupportedEncodingException {
		// Cleared before any check; every early return below must set it back to true, or the
		// register button stays dead.
		canClick = false;
		if (userLevel.equals("4")) {
			if (et_name.getText().length() < 1){
				Toast.makeText(context, "请输入家长姓名", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}

			// In fixed school mode the typed et_school must be non-empty; in flag "1" mode the
			// picked tv_schoolname is checked instead.
			if (et_school.getText().length() < 1 && !"1".equals(flag)){
				Toast.makeText(context, "请填写幼儿园", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
            if (tv_schoolname.getText().length() < 1 && "1".equals(flag)){
                Toast.makeText(context, "请选择幼儿园", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }
			if (et_child.getText().length() < 1){
				Toast.makeText(context, "请输入孩子姓名", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
			if (et_gender.getText().length() < 1){
				Toast.makeText(context, "请输入孩子性别", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
			if (et_date.getText().length() < 1){
				Toast.makeText(context, "请输入孩子出生日期", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
			if (et_grade.getText().length() < 1){
				Toast.makeText(context, "请选择年级", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
			if (et_class.getText().length() < 1){
				Toast.makeText(context, "请选择班级", Toast.LENGTH_SHORT).show();
				canClick = true;
				return;
			}
            // Passwords must be non-empty, the untrimmed password must be 6 to 16 characters, and
            // the trimmed values must match; "abc123 " has length 7 and then matches a
            // confirmation of "abc123".
            if (et_pwd.getText().toString().length()==0 || et_confirmpwd.getText().toString().trim().length() ==0) {
                dialogToast("请输入密码");
                canClick = true;
                return;
            }
            if (et_pwd.getText().toString().length()<6 || et_pwd.getText().toString().length()>16) {
                dialogToast("密码输入不符合规范");
                canClick = true;
                return;
            }

            if (!(et_confirmpwd.getText().toString().trim()).equals(et_pwd.getText().toString().trim())) {
                dialogToast("两次密码输入不一致");
                canClick = true;
                return;
            }

            // The request's own "flag" parameter is always "1", independent of the flag field that
            // chose the school mode.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userLevel", "4");
            params.put("loginName",phoneNum);
            params.put("flag", "1");
            params.put("userName",et_name.getText().toString());
            // Fixed mode sends the typed school name and id; picker mode also sends schoolCode.
            if (!"1".equals(flag)){
                params.put("schoolName",et_school.getText().toString().trim());
                params.put("schoolId", schoolId);
            }else{
                params.put("schoolName",tv_schoolname.getText().toString().trim());
                params.put("schoolCode", schoolCode);
                params.put("schoolId", schoolId);
            }
            params.put("birthDay", et_date.getText().toString().trim());
            params.put("gradeCode", gradecode);
            // Sex is found by substring: text containing 男 gives "0", text containing 女 gives "1",
            // anything else stops the submission.
            if (et_gender.getText().toString().trim().contains("男")){
                params.put("sex", "0");
            }else if (et_gender.getText().toString().trim().contains("女")){
                params.put("sex", "1");
            }else {
                dialogToast("请输入正确的性别");
                canClick = true;
                return;
            }
            params.put("kidName", et_child.getText().toString().trim());
            // The chosen class id travels under the key gradeId, while gradeCode carries the grade
            // level.
            params.put("gradeId", classId);
            params.put("userPassword", et_pwd.getText().toString().trim());

			showProgressDialog();

            // Submitted as GET with the password among the query parameters; both callbacks
            // re-enable the button and hide the progress dialog.
            AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/member/register.do", params, new ServiceCallback<StringResult>() {

                @Override
                public void error(String msg) {
                    canClick = true;
                    hideProgressDialog();
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void done(int arg0, StringResult t) {
                    canClick = true;
                    hideProgressDialog();
                    // toLoginHandler, whose handleMessage opens LoginAc and finishes this screen,
                    // is handed to the dialog.
                    UtilDialog.dialogInvitationNotice(context, toLoginHandler);
                }

            });
        }else if(userLevel.equals("3")){
            //老师
            if (et_name.getText().length() < 1){
                // The teacher branch makes the same name, school, grade, class and password checks
                // but skips child name, gender and birth date, and sends no birthDay, sex or
                // kidName.
                Toast.makeText(context, "请输入老师姓名", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }

            if (et_school.getText().length() < 1 && !"1".equals(flag)){
                Toast.makeText(context, "请输入所在幼儿园", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }
            if (tv_schoolname.getText().length() < 1 && "1".equals(flag)){
                Toast.makeText(context, "请选择幼儿园", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }
            if (et_grade.getText().length() < 1){
                Toast.makeText(context, "请选择年级", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }
            if (et_class.getText().length() < 1){
                Toast.makeText(context, "请选择班级", Toast.LENGTH_SHORT).show();
                canClick = true;
                return;
            }
            if (et_pwd.getText().toString().length()==0 || et_confirmpwd.getText().toString().trim().length() ==0) {
                dialogToast("请输入密码");
                canClick = true;
                return;
            }
            if (et_pwd.getText().toString().length()<6 || et_pwd.getText().toString().length()>16) {
                dialogToast("密码输入不符合规范");
                canClick = true;
                return;
            }

            if (!(et_confirmpwd.getText().toString().trim()).equals(et_pwd.getText().toString().trim())) {
                dialogToast("两次密码输入不一致");
                canClick = true;
                return;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userLevel", "3");
            params.put("loginName",phoneNum);
            params.put("flag", "1");
            // Unlike the parent branch, the teacher name is trimmed before sending.
            params.put("userName",et_name.getText().toString().trim());
            if (!"1".equals(flag)){
                params.put("schoolName",et_school.getText().toString().trim());
                params.put("schoolId", schoolId);
            }else{
                params.put("schoolName",tv_schoolname.getText().toString().trim());
                params.put("schoolCode", schoolCode);
                params.put("schoolId", schoolId);
            }
            params.put("gradeCode", gradecode);
            params.put("gradeId", classId);
            params.put("userPassword", et_pwd.getText().toString().trim());

			showProgressDialog();

            AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/member/register.do", params, new ServiceCallback<StringResult>() {
                @Override
                public void error(String msg) {
                    canClick = true;
                    hideProgressDialog();
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void done(int arg0, StringResult t) {
                    canClick = true;
                    hideProgressDialog();
                    // Shows a fixed success text and hands over the same toLoginHandler as the
                    // parent branch.
                    UtilDialog.dialogNotice(context, "保存成功，重新登录", toLoginHandler);
                }

            });
		}
	}

    private void showMyDialog() {
        // The dialog is shown first, and its window content is then replaced by the picker view.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        final DatePicker picker = new DatePicker(this);
        // The picker opens on the year and month parsed from the first two ':'-separated fields of
        // Util.getCurrentDateStr().
        picker.setDate(Integer.valueOf(Util.getCurrentDateStr().split(":")[0]), Integer.valueOf(Util
                .getCurrentDateStr().split(":")[1]));
        picker.setActivityOrDialog(false);
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {

            @Override
            public void onDatePicked(String date) {
                // The picked string is split on "/" into year, month and day, and any date after
                // the instance's creation day is rejected; with month index 4 captured, a pick of
                // month 6 in the same year fails the second test.
                String str[] = date.split("/");
                int nian = Integer.valueOf(str[0]);
                int yue = Integer.valueOf(str[1]);
                int ri = Integer.valueOf(str[2]);
                if (nian > year) {
                    App.toast("请选择正确的日期");
                } else if (nian == year && yue > month + 1) {
                    App.toast("请选择正确的日期");
                } else if (nian == year && yue == month + 1 && ri > day) {
                    App.toast("请选择正确的日期");
                } else {
                    // An accepted date is stored with "-" separators to match the default format,
                    // and only then is the dialog closed.
                    et_date.setText(date.replace("/", "-"));
                    dialog.dismiss();
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(picker, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Any message opens LoginAc and finishes this activity, so registration cannot be returned to
     * with Back.
     */
    private Handler toLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent in = new Intent(RegisterAc.this, LoginAc.class);
            startActivity(in);
            finish();
        }
    };


    public void getClassList() {
        // Asks for the classes of the current schoolId and gradecode, so both must be set before
        // calling.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolId", schoolId);
        params.put("gradeCode", gradecode);

        showProgressDialog();

        AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/leave/getGradeList.do",
                params, new ServiceCallback<CommonListResult<GradeEntity>>() {

                    @Override
                    public void error(String msg) {
                        // On failure the lists keep their previous contents.
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int arg0, CommonListResult<GradeEntity> t) {
                        hideProgressDialog();
                        // Both lists are cleared together and refilled in the same loop to keep
                        // their indexes aligned; null or empty data leaves them empty.
                        listName.clear();
                        listId.clear();
                        if(t.data != null && t.data.size() > 0){
                            for (int i = 0; i < t.data.size(); i++) {
                                listName.add(t.data.get(i).gradeName);
                                listId.add(t.data.get(i).id);
                            }
                        }
                    }
                }
        );
    }

    private void getThreeLevelLinkage(){
        // The request sends no parameters; the response alone decides the mode.
        HashMap<String, String> params = new HashMap<String, String>();

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/redesign/threeLevelLinkage.do",
                params, new ServiceCallback<CommonResult<ThreeLevelLinkageEntity>>() {

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int arg0, CommonResult<ThreeLevelLinkageEntity> data) {
                        // The progress dialog started above is hidden in every branch: by
                        // initPickView in flag "1" mode, directly in the other modes.
                        if (data.data != null){
                            threeLevelLinkageEntity = data.data;
                            flag = threeLevelLinkageEntity.flag;
                            // Picker mode shows the area and school rows, hides the typed school
                            // field and builds the area picker from the response.
                            if("1".equals(flag)){
                                tv_area.setVisibility(View.VISIBLE);
                                ll_area.setVisibility(View.VISIBLE);
                                ll_school.setVisibility(View.VISIBLE);
                                et_school.setVisibility(View.GONE);
                                et_grade.setText("");
                                et_class.setText("");
                                et_grade.setHint("请填写年级");
                                et_class.setHint("请填写班级");
                                initPickView();
                            }else {
                                // Fixed mode takes the school name, id and registration codes from
                                // the response and locks the school field against editing.
                                tv_area.setVisibility(View.GONE);
                                ll_area.setVisibility(View.GONE);
                                ll_school.setVisibility(View.GONE);
                                et_school.setVisibility(View.VISIBLE);
                                hideProgressDialog();
                                et_school.setText(data.data.schoolName);
                                schoolId = data.data.id;
                                registCode = data.data.registCode;
                                registCodeStage = data.data.registCodeStage;
                                et_grade.setText("");
                                et_class.setText("");
                                et_grade.setHint("请填写年级");
                                et_class.setHint("请填写班级");
                                et_school.setEnabled(false);
                            }

                        } else {
                            hideProgressDialog();
                        }
                    }
                }
        );
    }

    private void initPickView() {
        // Clearing first stops a repeat call from appending a second copy of every option.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        cityAreaList.clear();
        //选项1
        options1Items.addAll(threeLevelLinkageEntity.p);

        //选项2
        for (int i = 0; i < options1Items.size(); i++) { //遍历省，拿到该省下面的所有市
            // c maps a province name to its city names, and a maps "province-city" to area
            // entities; a province "P" with city "C" is looked up under the key "P-C".
            ArrayList<String> cityList_i = threeLevelLinkageEntity.c.get(options1Items.get(i));
            options2Items.add(cityList_i);

            //选项3
            ArrayList<ArrayList<String>> area_i = new ArrayList<ArrayList<String>>();
            options3Items.add(area_i);
            // Built in the same loops as options3Items so both nest by the same indexes.
            ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>> areaEntityList_i = new ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>>();
            cityAreaList.add(areaEntityList_i);
            for (int j = 0; j < cityList_i.size(); j++) {//遍历该省的所有市，拿到地区
                ArrayList<String> areaList_j = new ArrayList<String>();
                options3Items.get(i).add(areaList_j);
                ArrayList<ThreeLevelLinkageEntity.CityAreaEntity> areaEntityList_j = threeLevelLinkageEntity.a.get(options1Items.get(i) + "-" + cityList_i.get(j));
                areaEntityList_i.add(areaEntityList_j);
                for (int k = 0; k < areaEntityList_j.size(); k++) {
                    options3Items.get(i).get(j).add(areaEntityList_j.get(k).areaName);
                }
            }
        }

        // Closes the progress dialog opened by getThreeLevelLinkage.
        hideProgressDialog();
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1) + options2Items.get(options1).get(option2) + options3Items.get(options1).get(option2).get(options3);
                et_area.setText(tx);

                // The three names are joined without a separator for display, and areaId is read
                // from cityAreaList at the same indexes.
                areaId = cityAreaList.get(options1).get(option2).get(options3).areaId;//获取地区ID
                // The previous school choice is dropped, since it may not belong to the new area,
                // before the new school list is fetched.
                tv_schoolname.setText("");
                schoolCode="";
                schoolId="";
                getSchoolListPick();
            }
        })
                .build();

        // Attaches the three nested lists so each level's options follow the selection above it.
        pvOptions.setPicker(options1Items, options2Items,options3Items);//三级选择器

    }


    private void getSchoolListPick(){
        HashMap<String, String> params = new HashMap<String, String>();
        // Uses the areaId just set by the area picker's selection listener.
        params.put("areaId", areaId);

        showProgressDialog();
        AsyncHttpHelp.httpGet(context, "https://www.kindergarten.example/app/redesign/getSchoolList.do",
                params, new ServiceCallback<CommonListResult<SchoolPickerEntity>>() {

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }

                    @Override
                    public void done(int arg0, CommonListResult<SchoolPickerEntity> data) {
                        hideProgressDialog();
                        // The old list is replaced only when data arrives; on null data or error,
                        // schoolHandler keeps showing the previous area's schools.
                        if (data.data != null){
                            schoolList.clear();
                            schoolList.addAll(data.data);
                        }
                    }
                }
        );
    }
}
