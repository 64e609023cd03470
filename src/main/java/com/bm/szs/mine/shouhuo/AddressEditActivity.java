/*
 * Form for adding or editing one receiving address. The intent extra addoredit picks the mode: "1"
 * loads the existing values from the intent and shows the delete button, while "0" and "2" start
 * empty with the default flag set to "0". Each onResume fetches the region tree and rebuilds a
 * three-level picker, and the picker's selection fills the area text, areaId and a comma-separated
 * index string. Save checks the fields and sends them to the add or edit request; delete sends
 * only the id. Touching outside a focused EditText hides the soft keyboard.
 */
package com.bm.szs.mine.shouhuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bm.app.App;
import com.bm.entity.ThreeLevelLinkageEntity;
import com.bm.shizishu.R;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressEditActivity extends Activity implements View.OnClickListener {
    // 保存(Save the information)
    private TextView save, area;
    //删除
    private TextView delete;
    private EditText name, tel, address;
    //返回键
    private ImageView back, ismoren;
    private LinearLayout ll_area;
    // 获取页面传递过来的数据
    private String mainId, consignee, contactNumber, locationName, detailedAddress, areaId, defaultAddress, position, addoredit;
    public ProDialoging progressDialog;


    /**
     * Last region tree returned by the server. initPickView reads it, so it must be set before the
     * picker is rebuilt.
     */
    private ThreeLevelLinkageEntity threeLevelLinkageEntity;
    // 地区选择
    private OptionsPickerView pvOptions;
    //省
    private ArrayList<String> options1Items = new ArrayList<>();
    //市
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    //区
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    //区对应的实体
    private ArrayList<ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>>> cityAreaList = new ArrayList<>();

    /**
     * Rejects the whole inserted chunk whenever any character in it falls in the pattern's ranges.
     * Returning "" drops the input and shows a toast, while returning null keeps the input
     * unchanged.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(AddressEditActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_address_edit);
        // The order matters here: initData reads and writes the views found by initView, and
        // initListener attaches handlers to those same views.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        // The region tree is fetched again on every resume. Until the first response arrives,
        // pvOptions is null and tapping the area does nothing.
        getThreeLevelLinkage();
        super.onResume();
    }

    private void initView() {
        //返回
        back = (ImageView) findViewById(R.id.back);
        //保存
        save = (TextView) findViewById(R.id.save);

        name = (EditText) findViewById(R.id.name);
        tel = (EditText) findViewById(R.id.tel);
        area = (TextView) findViewById(R.id.area);
        address = (EditText) findViewById(R.id.address);
        delete = (TextView) findViewById(R.id.delete);
        ismoren = (ImageView) findViewById(R.id.ismoren);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);

        // The name field gets the emoji filter plus a 15-character cap. The length filter cuts off
        // a longer paste instead of rejecting it.
        name.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(15)});
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initData() {
        progressDialog = new ProDialoging(this);
        // Edit mode keeps this "1" only until setYuanDate overwrites it from the intent. Add mode
        // switches it to "0", which the ismoren toggle pairs with the shi2 icon.
        defaultAddress = "1";
        addoredit = getIntent().getStringExtra("addoredit");
        //addoredit = 1是编辑地址，其他为添加地址
        if (addoredit.equals("1")) {
            delete.setVisibility(View.VISIBLE);
            setYuanDate();
        } else {
            delete.setVisibility(View.GONE);
            defaultAddress = "0";
        }

    }

    private void initListener() {
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        ismoren.setOnClickListener(this);
        area.setOnClickListener(this);
    }

    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        // The number must be eleven digits: a 1, a second and third digit from the listed
        // prefixes, then exactly eight more digits. Empty or null input returns false before the
        // regex runs.
        String regex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
        return mobiles.matches(regex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ismoren:
                // Flips the value between "1" and "0" and swaps the icon, so the icon always
                // matches the value that will be sent.
                if (defaultAddress.equals("1")) {
                    ismoren.setImageResource(R.drawable.shi2);
                    defaultAddress = "0";
                } else {
                    ismoren.setImageResource(R.drawable.fou2);
                    defaultAddress = "1";
                }

                break;
            case R.id.area:
                List<String> positionList = null;
                if (position != null)
                    positionList = Arrays.asList(position.split(","));

                if (pvOptions != null) {
                    pvOptions.show();
                    // Preselects the saved indices only in edit mode, and only when position has
                    // at least three comma parts; otherwise the picker opens at its default
                    // selection. For example, "3,0,2" selects province 3, its city 0 and area 2.
                    if (!TextUtils.isEmpty(position) && addoredit.equals("1") && positionList != null && positionList.size() > 2) {
                        int province = Integer.parseInt(positionList.get(0));
                        int city = Integer.parseInt(positionList.get(1));
                        int mCounty = Integer.parseInt(positionList.get(2));
                        pvOptions.setSelectOptions(province, city, mCounty);
                    }
                }
                break;
            case R.id.save:
                // 获取输入内容
                detailedAddress = address.getText().toString().trim();
                locationName = area.getText().toString().trim();
                contactNumber = tel.getText().toString().trim();
                consignee = name.getText().toString().trim();

                // The checks run in this order and stop at the first failure, so only one toast
                // appears. The phone format is checked only after every field is non-empty.
                if (TextUtils.isEmpty(detailedAddress)) {
                    App.toast("请填写收货地址");
                    return;
                }
                if (TextUtils.isEmpty(locationName)) {
                    App.toast("请选择收货地区");
                    return;
                }
                if (TextUtils.isEmpty(contactNumber)) {
                    App.toast("请填写手机号码");
                    return;
                }
                if (TextUtils.isEmpty(consignee)) {
                    App.toast("请填写姓名");
                    return;
                }
                if (!isMobileNO(contactNumber)) {
                    App.toast("请填写正确的手机号码");
                    return;
                }
                // Mode "1" edits. Modes "0" and "2" both add, and they differ only in how
                // AddAddress finishes.
                if (addoredit.equals("0") || addoredit.equals("2")) {
                    AddAddress();
                } else {
                    EditAddress();
                }
                break;
            case R.id.delete:
                DeleteAddress();
                break;
            default:
                break;
        }

    }

    // 传递值数据恢复
    private void setYuanDate() {
        mainId = getIntent().getStringExtra("id");
        consignee = getIntent().getStringExtra("consignee");
        contactNumber = getIntent().getStringExtra("contactNumber");
        areaId = getIntent().getStringExtra("areaId");
        locationName = getIntent().getStringExtra("locationName");
        detailedAddress = getIntent().getStringExtra("detailedAddress");
        defaultAddress = getIntent().getStringExtra("defaultAddress");
        // The icon is chosen from the incoming value, so the toggle in onClick starts in step with
        // it.
        if (defaultAddress.equals("1")) {
            ismoren.setImageResource(R.drawable.fou2);
        } else {
            ismoren.setImageResource(R.drawable.shi2);
        }
        name.setText(consignee);
        tel.setText(contactNumber);
        area.setText(locationName);
        address.setText(detailedAddress);

        // Picker indices saved with the address. The area click later uses them to preselect the
        // picker.
        position = getIntent().getStringExtra("position");
    }

    private void getThreeLevelLinkage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("flag", "1");
        AsyncHttpHelp.httpGet(this, "https://www.app.example/app/redesign/threeLevelLinkage.do", map, new ServiceCallback<CommonResult<ThreeLevelLinkageEntity>>() {
            @Override
            public void done(int i, CommonResult<ThreeLevelLinkageEntity> t) {
                // Only a non-null payload replaces the tree. A failed or empty response leaves the
                // previous picker in place.
                if (t.data != null) {
                    threeLevelLinkageEntity = t.data;
                    initPickView();
                }
            }

            @Override
            public void error(String s) {

            }
        });
    }

    // 下拉选择初始化
    private void initPickView() {
        // The lists are cleared first because onResume can rebuild the picker many times; without
        // this they would fill up with repeated entries.
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        cityAreaList.clear();

        options1Items.addAll(threeLevelLinkageEntity.p);

        for (int i = 0; i < options1Items.size(); i++) {
            // Each top-level name is the key for its second-level list, and the two names joined
            // as "name-second" are the key for the third-level entities. The three option lists
            // and cityAreaList stay index-aligned, so one set of picker indices addresses all
            // four.
            ArrayList<String> cities = threeLevelLinkageEntity.c.get(options1Items.get(i));
            options2Items.add(cities);
            options3Items.add(new ArrayList<ArrayList<String>>());
            cityAreaList.add(new ArrayList<ArrayList<ThreeLevelLinkageEntity.CityAreaEntity>>());
            for (int k = 0; k < cities.size(); k++) {
                options3Items.get(i).add(new ArrayList<String>());
                ArrayList<ThreeLevelLinkageEntity.CityAreaEntity> areaEntities = threeLevelLinkageEntity.a.get(options1Items.get(i) + "-" + cities.get(k));
                cityAreaList.get(i).add(areaEntities);
                for (int j = 0; j < areaEntities.size(); j++) {
                    options3Items.get(i).get(k).add(areaEntities.get(j).areaName);
                }
            }
        }
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                String text;
                // When the chosen city has no third-level entries, the text stops at two levels
                // and areaId is cleared to an empty string.
                if (options3Items.get(options1).get(option2).size() > 0) {
                    text = options1Items.get(options1) + options2Items.get(options1).get(option2) + options3Items.get(options1).get(option2).get(options3);
                    areaId = cityAreaList.get(options1).get(option2).get(options3).areaId;
                } else {
                    text = options1Items.get(options1) + options2Items.get(options1).get(option2);
                    areaId = "";
                }
                area.setText(text);
                // The third index is stored even when the chosen city had no third level.
                position = options1 + "," + option2 + "," + options3;
            }
        }).build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);

    }

    /**
     * 保存地址
     */
    public void AddAddress() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // userId and childId are sent only when the app currently holds them. The other fields are
        // the values read in the save branch.
        if (App.getInstance().getLoginUser() != null)
            map.put("userId", App.getInstance().getLoginUser().userId);
        if (App.getInstance().getChild() != null)
            map.put("childId", App.getInstance().getChild().id);
        map.put("consignee", consignee);
        map.put("contactNumber", contactNumber);
        map.put("areaId", areaId);
        map.put("locationName", locationName);
        map.put("detailedAddress", detailedAddress);
        map.put("defaultAddress", defaultAddress);
        map.put("position", position);
        AsyncHttpHelp.httpGet(this, "https://www.app.example/app/receivingAddress/add.do", map, new ServiceCallback<CommonResult<ShouHuoResult>>() {
            @Override
            public void error(String info) {
                progressDialog.dismiss();
                App.toast(info);
            }

            @Override
            public void done(int what, CommonResult<ShouHuoResult> t) {
                progressDialog.dismiss();
                // Mode "0" just reports success and closes. Mode "2" returns the saved fields and
                // the new id to the caller with RESULT_OK, but stays open if the response has no
                // data.
                if (addoredit.equals("0")) {
                    App.toast("创建成功");
                    finish();
                } else {
                    if (t.data != null) {
                        Intent intent = new Intent();
                        intent.putExtra("consignee", consignee);
                        intent.putExtra("contactNumber", contactNumber);
                        intent.putExtra("locationName", locationName);
                        intent.putExtra("detailedAddress", detailedAddress);
                        intent.putExtra("id", t.data.getId());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }


            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on, so the touched view
        // still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The bounds are in window coordinates. For example, an EditText at (20,100) sized
            // 300x50 spans x 20–320 and y 100–150, so a tap at (400,120) is outside and hides the
            // keyboard. A tap exactly on an edge also counts as outside.
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                // Focus is cleared before returning true, so the field gives up its cursor as the
                // keyboard hides.
                v.clearFocus();
                return true;
            }
        }
        return false;
    }

    public void DeleteAddress() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // mainId is set only in edit mode, which is also the only mode that shows the delete
        // button.
        map.put("id", mainId);
        AsyncHttpHelp.httpGet(this, "https://www.app.example/app/receivingAddress/delete.do", map, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult t) {
                progressDialog.dismiss();
                App.toast("删除成功");
                finish();
            }

            @Override
            public void error(String info) {
                progressDialog.dismiss();
                App.toast(info);
            }
        });
    }

    public void EditAddress() {
        progressDialog.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", mainId);
        if (App.getInstance().getLoginUser() != null)
            map.put("userId", App.getInstance().getLoginUser().userId);
        if (App.getInstance().getChild() != null)
            map.put("childId", App.getInstance().getChild().id);
        map.put("consignee", consignee);
        map.put("contactNumber", contactNumber);
        map.put("areaId", areaId);
        map.put("locationName", locationName);
        map.put("detailedAddress", detailedAddress);
        map.put("defaultAddress", defaultAddress);
        map.put("position", position);
        AsyncHttpHelp.httpGet(this, "https://www.app.example/app/receivingAddress/edit.do", map, new ServiceCallback<StringResult>() {
            @Override
            public void error(String info) {
                progressDialog.dismiss();
                App.toast(info);
            }

            @Override
            public void done(int what, StringResult t) {
                // A successful response closes the screen without reading the response body.
                progressDialog.dismiss();
                App.toast("编辑完成");
                finish();
            }
        });

    }
}
