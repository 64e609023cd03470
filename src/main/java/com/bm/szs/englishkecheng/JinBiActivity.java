/*
 * Gold coin screen with two tabs that share one ListView and one adapter. The exchange tab lists
 * items that can be bought with coins, and the record tab lists past exchanges. isJilu picks the
 * list the adapter reads. Each tab click refetches that tab's data. The exchange list response
 * also sets the coin total, and a successful exchange refetches that list. All three requests take
 * their user, child and course fields from params().
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.Result.ExchangeListResult;
import com.bm.szs.englishkecheng.Result.ExchangeRecordResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonListResult;
import com.lib.http.result.CommonResult;
import com.lib.http.result.StringResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的金币：显示该课程（"commodityId"）下孩子的金币数，可用金币兑换物品，也可查看兑换记录。
 */
public class JinBiActivity extends Activity implements View.OnClickListener {
    private TextView allJinbi, duihuan, jilu;
    private String commodityId;
    /**
     * True while the record tab is shown. Every adapter call reads it to choose between the two
     * lists below.
     */
    private boolean isJilu;
    /**
     * Replaced as a whole by each exchange list response, never merged. It starts empty so the
     * adapter can count it before any reply.
     */
    private List<ExchangeListResult.ExchangeListBean> exchangeList = new ArrayList<>();
    /**
     * Replaced by each record response. Until the first one arrives it stays empty and the record
     * tab shows no rows.
     */
    private List<ExchangeRecordResult> recordList = new ArrayList<>();
    /**
     * One adapter serves both tabs. getCount and getView both read isJilu, so the row count and
     * the row contents always come from the same list.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return isJilu ? recordList.size() : exchangeList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_jinbi_duihuan, viewGroup, false);
            }
            // Set from whichever bean this tab uses, then loaded once below for both branches.
            String image;
            TextView button = (TextView) view.findViewById(R.id.duihuan);
            if (isJilu) {
                ExchangeRecordResult bean = recordList.get(i);
                image = bean.getImage();
                ((TextView) view.findViewById(R.id.name)).setText(bean.getItemName());
                ((TextView) view.findViewById(R.id.jinbi)).setText("-" + bean.getGold() + "金币");
                ((TextView) view.findViewById(R.id.time)).setText(bean.getCreateDate());
                // Records are history only, so the button is hidden. The exchange branch must make
                // it visible again, because a row hidden here can be reused there after a tab
                // switch.
                button.setVisibility(View.GONE);
            } else {
                ExchangeListResult.ExchangeListBean bean = exchangeList.get(i);
                image = bean.getImage();
                ((TextView) view.findViewById(R.id.name)).setText(bean.getItemName());
                ((TextView) view.findViewById(R.id.jinbi)).setText(bean.getGold() + "金币");
                ((TextView) view.findViewById(R.id.time)).setText("剩余" + bean.getCount());
                button.setVisibility(View.VISIBLE);
                // The listener is set again on every bind, so it carries this row's position. It
                // reads exchangeList at click time, so the id comes from the list held at that
                // moment.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goldExchange(exchangeList.get(i).getId());
                    }
                });
            }
            ImageView picture = (ImageView) view.findViewById(R.id.picture);
            if (!TextUtils.isEmpty(image)) {
                Picasso.with(JinBiActivity.this).load(image).into(picture);
            }
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_jinbi);
        // Passed unchanged into every request through params().
        commodityId = getIntent().getStringExtra("commodityId");
        allJinbi = (TextView) findViewById(R.id.all_jinbi);
        duihuan = (TextView) findViewById(R.id.duihuan);
        jilu = (TextView) findViewById(R.id.jilu);
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
        duihuan.setOnClickListener(this);
        jilu.setOnClickListener(this);
        // Goes through onClick, so startup selects the exchange tab and fetches its list the same
        // way a tap would.
        duihuan.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.duihuan:
                // The tab is switched before the request, so the adapter shows this tab's cached
                // list until the response replaces it.
                setTab(false);
                getExchangeList();
                break;
            case R.id.jilu:
                setTab(true);
                getExchangeRecord();
                break;
        }
    }

    // 当前页签不透明，另一个半透明
    private void setTab(boolean jiluTab) {
        // Set before notifying, because the adapter picks its list from this flag during the
        // redraw.
        isJilu = jiluTab;
        duihuan.setAlpha(jiluTab ? 0.6f : 1f);
        jilu.setAlpha(jiluTab ? 1f : 0.6f);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new map on each call. userId and childId are added only when a user or a child is
     * set, so a request can go out without them. commodityId is always added.
     */
    private HashMap<String, String> params() {
        HashMap<String, String> params = new HashMap<>();
        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }
        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("commodityId", commodityId);
        return params;
    }

    private void getExchangeList() {
        AsyncHttpHelp.httpGet(this, BaseApi.API_GETEXCHANGELIST, params(), new ServiceCallback<CommonResult<ExchangeListResult>>() {
            @Override
            public void done(int code, CommonResult<ExchangeListResult> result) {
                // A response with no data leaves the coin total and the list as they were.
                if (result.data != null) {
                    // An empty or null award shows "0" instead of a blank.
                    allJinbi.setText(TextUtils.isEmpty(result.data.getPersonalAward()) ? "0" : result.data.getPersonalAward());
                    // A null list becomes an empty one, so getCount never reads a null list.
                    exchangeList = result.data.getExchangeList() == null ? new ArrayList<ExchangeListResult.ExchangeListBean>() : result.data.getExchangeList();
                    // If the user has switched to the record tab meanwhile, this only redraws the
                    // records. The new exchange list shows on the next switch back.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String message) {
                App.toast(message);
            }
        });
    }

    private void getExchangeRecord() {
        AsyncHttpHelp.httpGet(this, BaseApi.API_GETEXCHANGERECORD, params(), new ServiceCallback<CommonListResult<ExchangeRecordResult>>() {
            @Override
            public void done(int code, CommonListResult<ExchangeRecordResult> result) {
                // With null data the previous records stay on screen.
                if (result.data != null) {
                    recordList = result.data;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String message) {
                App.toast(message);
            }
        });
    }

    private void goldExchange(String id) {
        HashMap<String, String> params = params();
        // params() returns a fresh map, so adding the item id here does not affect other requests.
        params.put("id", id);
        AsyncHttpHelp.httpGet(this, BaseApi.API_GOLDEXCHANGE, params, new ServiceCallback<StringResult>() {
            @Override
            public void done(int code, StringResult result) {
                App.toast("兑换成功");
                // Refetching the exchange list updates both the remaining counts and the coin
                // total at the top.
                getExchangeList();
            }

            @Override
            public void error(String message) {
                App.toast(message);
            }
        });
    }
}
