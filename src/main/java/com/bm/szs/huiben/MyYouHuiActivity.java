/*
 * Shows the user's coupons in three tabs (usable, unusable, claimable), lets the user claim a
 * listed coupon or redeem one by code, and, when started with an "id" extra, hands a chosen coupon
 * back to the caller. Each tab click sets useIdentity to "0", "1" or "2" and calls getYouHui,
 * which fetches the list and the three tab counts and passes them to the adapter. Claiming and
 * redeeming both go through changeHuiYui, which plays a scale-then-fade animation on imageSuccess
 * and reloads the usable tab. The adapter's use callback either returns the coupon's id and price
 * or opens the commodity detail screen.
 */
package com.bm.szs.huiben;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.huiben.result.YouHui;
import com.bm.util.ProDialoging;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyYouHuiActivity extends BaseActivity2 implements View.OnClickListener {
    private ListView listView;

    private ImageView back;
    /**
     * Tab labels whose text is replaced with live counts after each load; noUse is shown only when
     * a caller is picking a coupon.
     */
    private TextView keyong, bukeyong, kelingqu, noUse;
    private YouHuiAdapter adapter;
    /**
     * A non-empty id (from the "id" extra) puts the screen in picker mode and is sent with list
     * queries; useIdentity is the tab filter read by getYouHui; youhuiid is the coupon being
     * claimed.
     */
    private String id, useIdentity, youhuiid;
    private ImageView imageSuccess;
    /**
     * Replaced by the server list on every load, and adapter callback positions index into it, so
     * it must match what the adapter shows.
     */
    private List<YouHui.ListBean> date = new ArrayList<YouHui.ListBean>();
    /**
     * Kept as a field so a new success animation can cancel one that is still running.
     */
    private AnimatorSet animaSet = new AnimatorSet();
    private LinearLayout noYouhuiQ;
    private Button duihuan;
    private EditText duihuanma;
    private String couponCode;
    private ProDialoging proDialoging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_youhui);
        // Order matters: initData needs the views from initView, and initListener's performClick
        // needs the adapter from initData.
        initView();
        initData();
        initListener();

    }


    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        duihuan = (Button) findViewById(R.id.duihuan);
        keyong = (TextView) findViewById(R.id.keyong);
        bukeyong = (TextView) findViewById(R.id.bukeyong);
        kelingqu = (TextView) findViewById(R.id.kelingqu);
        duihuanma = (EditText) findViewById(R.id.duihuanma);
        noUse = (TextView) findViewById(R.id.no_use);
        listView = (ListView) findViewById(R.id.listview);
        noYouhuiQ = (LinearLayout) findViewById(R.id.no_youhuiquan);
        imageSuccess = (ImageView) findViewById(R.id.image_success);
    }

    private void initData() {
        proDialoging = new ProDialoging(this);
        id = getIntent().getStringExtra("id");
        // useIdentity is still null here; the adapter receives the real filter through setDate
        // after the first load.
        adapter = new YouHuiAdapter(this, date, useIdentity);
        listView.setAdapter(adapter);
        if (TextUtils.isEmpty(id)) {
            noUse.setVisibility(View.GONE);
        } else {
            noUse.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        keyong.setOnClickListener(this);
        bukeyong.setOnClickListener(this);
        kelingqu.setOnClickListener(this);
        back.setOnClickListener(this);
        noUse.setOnClickListener(this);
        duihuan.setOnClickListener(this);
        // Selects the usable tab and starts the first load without the user tapping it.
        keyong.performClick();
        adapter.setMyOnClickListener(new YouHuiAdapter.MyOnClickListener() {
            @Override
            public void use(View view, int position) {//如果id有值 传入id与价格  不访问接口
                if (!TextUtils.isEmpty(id)) {
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK with the coupon id and price; outside picker
                    // mode the commodity id opens the product detail screen instead, and both
                    // paths close this screen.
                    intent.putExtra("id", date.get(position).getCouponId());
                    intent.putExtra("price", date.get(position).getPrice());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(MyYouHuiActivity.this, ShanPinDetailActivity.class);
                    intent.putExtra("id", date.get(position).getCommodityId());
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void lingqu(View view, int position) {
                // The coupon id is stored in a field because changeHuiYui(0) reads it from there
                // to send as "id".
                youhuiid = date.get(position).getCouponId();
                changeHuiYui(0);
            }
        });
        // The hint is moved into the view's tag and cleared while focused, then restored from the
        // tag on focus loss; restoring relies on the tag set when focus was gained.
        duihuanma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String hint = duihuanma.getTag().toString();
                            duihuanma.setHint(hint);
                        } else {
                            String hint = duihuanma.getHint().toString();
                            duihuanma.setTag(hint);
                            duihuanma.setHint("");
                        }
                    }
                }
        );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回按钮
                finish();
                break;
            case R.id.duihuan://兑换按钮
                // Trimmed, so a code of only spaces counts as empty and shows the toast instead of
                // sending a request.
                couponCode = duihuanma.getText().toString().trim();
                if (!TextUtils.isEmpty(couponCode)) {
                    changeHuiYui(1);
                } else {
                    App.toast("兑换码不能为空");
                }
                break;
            case R.id.no_use:
                Intent intent = new Intent();
                // Result code 999 with an empty intent tells the caller to use no coupon, distinct
                // from RESULT_OK, which carries a coupon.
                setResult(999, intent);
                finish();
                break;
            case R.id.keyong:
                // The filter must be set before getYouHui because the request reads useIdentity;
                // the chosen tab turns red2 and the other two black2.
                useIdentity = "0";
                getYouHui();
                keyong.setTextColor(ContextCompat.getColor(this, R.color.red2));
                bukeyong.setTextColor(ContextCompat.getColor(this, R.color.black2));
                kelingqu.setTextColor(ContextCompat.getColor(this, R.color.black2));
                break;
            case R.id.bukeyong:
                useIdentity = "1";
                getYouHui();
                keyong.setTextColor(ContextCompat.getColor(this, R.color.black2));
                bukeyong.setTextColor(ContextCompat.getColor(this, R.color.red2));
                kelingqu.setTextColor(ContextCompat.getColor(this, R.color.black2));
                break;
            case R.id.kelingqu:
                useIdentity = "2";
                getYouHui();
                keyong.setTextColor(ContextCompat.getColor(this, R.color.black2));
                bukeyong.setTextColor(ContextCompat.getColor(this, R.color.black2));
                kelingqu.setTextColor(ContextCompat.getColor(this, R.color.red2));
                break;
            default:
                break;
        }
    }

    private void getYouHui() {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // id is sent only in picker mode and loginName only when a user is logged in; useIdentity
        // is always sent.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        if (App.getInstance().getLoginUser() != null) {
            map.put("loginName", App.getInstance().getLoginUser().loginName);
        }
        map.put("useIdentity", useIdentity);
        AsyncHttpHelp.httpGet(this, "https://www.shop.example/app/commodity/getCouponList.do", map,
                new ServiceCallback<CommonResult<YouHui>>() {

            @Override
            public void error(String message) {
                // On error only the dialog closes; the list and counts keep their previous values.
                proDialoging.dismiss();
            }


            @Override
            public void done(int code, CommonResult<YouHui> result) {
                proDialoging.dismiss();
                if (result.data != null) {
                    // All three counts refresh on every load whichever tab is active, e.g. an
                    // available count of 3 shows "可用（3）".
                    keyong.setText("可用（" + result.data.getAvailable() + "）");
                    bukeyong.setText("不可用（" + result.data.getUnavailable() + "）");
                    kelingqu.setText("可领取（" + result.data.getReceive() + "）");
                    date = result.data.getList();
                    // An empty list shows the placeholder and hides the list without updating the
                    // adapter, so the hidden list keeps its old rows.
                    if (date.size() == 0) {
                        noYouhuiQ.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        noYouhuiQ.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.setDate(date, useIdentity);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * type 0 claims a listed coupon by sending youhuiid as "id"; type 1 redeems a typed code as
     * "couponCode"; both use the same endpoint, and the user fields are added only when logged in.
     */
    private void changeHuiYui(final int type) {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("loginName", App.getInstance().getLoginUser().loginName);
            map.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (type == 0) { //0 领取码
            map.put("id", youhuiid);
        } else {//1是兑换码
            map.put("couponCode", couponCode);
        }
        AsyncHttpHelp.httpGet(this, "https://www.shop.example/app/commodity/exchangeCoupons.do", map,
                new ServiceCallback<StringResult>() {

            @Override
            public void error(String message) {
                proDialoging.dismiss();
                // The same failure toast is shown for both claiming and redeeming.
                App.toast("领取失败");
            }

            @Override
            public void done(int code, StringResult result) {
                proDialoging.dismiss();
                // The success animation plays on every done callback, while the list reloads only
                // when result.data is non-null.
                myAniSer(imageSuccess);
                if (result.data != null) {
                    // Switches to the usable tab so a newly gained coupon appears and all counts
                    // refresh.
                    keyong.performClick();
                }
            }

        });
    }

    private void myAniSer(final ImageView imageView) {
        // Cancelling the old set first keeps two runs from animating the same view at once.
        animaSet.cancel();
        animaSet = new AnimatorSet();
        imageView.setVisibility(View.VISIBLE);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0, 1);//横轴的扩大和缩小
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0, 1);//纵轴的扩大和缩小
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);  //透明度变化
        // Scale on both axes runs together from 0 to 1, then the fade from 1 to 0 starts
        // afterward.
        animaSet.play(animatorX).with(animatorY).before(alpha);
        // setDuration on the set applies to each child, so the scale takes 2000 ms and then the
        // fade another 2000 ms, 4000 ms in all.
        animaSet.setDuration(2000);
        animaSet.start();
        // Added after start, but the end callback still arrives because the animation finishes
        // later on the UI thread.
        animaSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 恢复
                imageView.setVisibility(View.GONE);
                // The fade leaves alpha at 0, so it is reset to keep the next run visible.
                imageView.setAlpha(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
}
