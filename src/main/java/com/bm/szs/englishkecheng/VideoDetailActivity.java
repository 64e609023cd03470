/*
 * Shows one English course resource screen: a grid of video and audio resources, plus a gold-coin
 * ranking with a list, a top-three podium and the current child's own row. onCreate binds the
 * views, reads the qsId, zyId and commodityId extras and wires the listeners. onResume then
 * fetches the resource list and the ranking for the current period, so both reload each time the
 * screen comes back to the front. Tapping an unlocked grid item opens a video or audio player and
 * passes the ids along, while a locked item plays a short bundled sound through the shared
 * MediaPlayer field. The two ranking tabs refetch with or without the period id, and each ranking
 * response refreshes the list adapter and then rebuilds the podium through setData.
 */
package com.bm.szs.englishkecheng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.shizishu.R;
import com.bm.szs.englishkecheng.CusView.EChangeScrollView;
import com.bm.szs.englishkecheng.CusView.ScrollGridView;
import com.bm.szs.englishkecheng.CusView.ScrollListview;
import com.bm.szs.englishkecheng.Result.GoldCoinRankingResult;
import com.bm.szs.englishkecheng.Result.ResourcelisResult;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the click listener for the back button, the medal and coin links and the two
 * ranking tabs, all dispatched by view id in onClick.
 */
public class VideoDetailActivity extends Activity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    private TextView xunzhang;
    private TextView jinbi;
    private ScrollGridView gridView;
    private TextView paihangA;
    private TextView paihangB;
    private ScrollListview listView;

    private CircleImageView imagePic1;
    private CircleImageView imagePic2;
    private CircleImageView imagePic3;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView jinbi1;
    private TextView jinbi2;
    private TextView jinbi3;
    private EChangeScrollView scrollView;
    private CircleImageView myimage;
    private TextView myjinbi;
    private TextView myname;
    private TextView mynumber;
    private TextView mytime;
    /**
     * Period id from the launching intent; sent as id by the current-period ranking request and
     * forwarded to the player screens.
     */
    private String qsId;
    /**
     * Last ranking response body; setData reads the child's own row from it and falls back to
     * fixed texts while it is null.
     */
    private GoldCoinRankingResult result;
    private JinBiPaiHangAdapter adapter;
    /**
     * Starts as the list given to the ranking adapter, but each ranking response replaces this
     * reference, so the adapter is handed the new list explicitly through setData.
     */
    private List<GoldCoinRankingResult.ListBean> jinbiList = new ArrayList<>();
    /**
     * Resource group id; sent as id when fetching the grid resources and forwarded to the player
     * screens.
     */
    private String zyId;
    /**
     * Sent with every ranking request and forwarded to every screen this one opens.
     */
    private String commodityId;
    private EnglishGirdAdapter girdAdapter;
    /**
     * Replaced on each resource response; the grid click handler indexes into this field, so it
     * has to stay the same list the grid adapter shows.
     */
    private List<ResourcelisResult.ListBean> girdlist = new ArrayList<>();

    /**
     * Converts dp to pixels and rounds half up by adding 0.5 before the int cast; for example 5 dp
     * at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Single player shared by the locked-item sound and onDestroy; it is created in initData, so
     * onDestroy relies on initData having run.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shiping_detail);
        // initView must run first because initData and initListener both use the bound views.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        adapter = new JinBiPaiHangAdapter(this, jinbiList);

        mp = new MediaPlayer();

        listView.setAdapter(adapter);

        scrollView.smoothScrollTo(0, 20);

        // Any of these extras may be absent and then stays null; with a null qsId the ranking
        // request leaves out its id, just like the all-time tab does.
        qsId = getIntent().getStringExtra("qsId");
        zyId = getIntent().getStringExtra("zyId");
        commodityId = getIntent().getStringExtra("commodityId");

        girdAdapter = new EnglishGirdAdapter(girdlist, VideoDetailActivity.this);
        gridView.setAdapter(girdAdapter);

        // The current-period tab starts highlighted, matching the onResume request that passes
        // qsId.
        paihangA.setAlpha(0.6f);
        paihangB.setAlpha(1f);
    }


    private void initListener() {
        back.setOnClickListener(this);
        xunzhang.setOnClickListener(this);
        jinbi.setOnClickListener(this);
        paihangB.setOnClickListener(this);
        paihangA.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // medals "0" means the resource is unlocked
                if (!TextUtils.isEmpty(girdlist.get(i).getMedals()) && girdlist.get(i).getMedals().equals("0")) {

                    // fileType "2" opens the video player; any other value, including an empty
                    // one, opens the audio player with the item's image.
                    if (!TextUtils.isEmpty(girdlist.get(i).getFileType()) && girdlist.get(i).getFileType().equals("2")) {
                        Intent intent = new Intent(VideoDetailActivity.this, VideoPlayAc.class);
                        intent.putExtra("video_path", girdlist.get(i).getFile());
                        intent.putExtra("video_name", girdlist.get(i).getTitle());
                        intent.putExtra("id", girdlist.get(i).getId());
                        intent.putExtra("referenceId", girdlist.get(i).getReference_id());
                        intent.putExtra("fileType", girdlist.get(i).getFileType());
                        intent.putExtra("commodityId", commodityId);
                        intent.putExtra("qsId", qsId);
                        intent.putExtra("zyId", zyId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(VideoDetailActivity.this, MusicPlayAc.class);
                        intent.putExtra("id", girdlist.get(i).getId());
                        intent.putExtra("referenceId", girdlist.get(i).getReference_id());
                        intent.putExtra("fileType", girdlist.get(i).getFileType());
                        intent.putExtra("imgPath", girdlist.get(i).getImage());
                        intent.putExtra("commodityId", commodityId);
                        intent.putExtra("qsId", qsId);
                        intent.putExtra("zyId", zyId);
                        intent.putExtra("audioPath", girdlist.get(i).getFile());
                        intent.putExtra("title", girdlist.get(i).getTitle());
                        startActivity(intent);
                    }
                } else {
                    // An empty or non-"0" medals value opens nothing and only plays the bundled
                    // sound.
                    playVoice2(R.raw.weijiesuo);
                }
            }
        });


    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        xunzhang = (TextView) findViewById(R.id.xunzhang);
        jinbi = (TextView) findViewById(R.id.jinbi);
        gridView = (ScrollGridView) findViewById(R.id.gridview);
        paihangA = (TextView) findViewById(R.id.paihang_all);
        paihangB = (TextView) findViewById(R.id.paihang_benqi);
        listView = (ScrollListview) findViewById(R.id.listview);

        imagePic1 = (CircleImageView) findViewById(R.id.image_picture1);
        imagePic2 = (CircleImageView) findViewById(R.id.image_picture2);
        imagePic3 = (CircleImageView) findViewById(R.id.image_picture3);
        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        name3 = (TextView) findViewById(R.id.name3);

        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        time3 = (TextView) findViewById(R.id.time3);

        jinbi1 = (TextView) findViewById(R.id.jinbi1);
        jinbi2 = (TextView) findViewById(R.id.jinbi2);
        jinbi3 = (TextView) findViewById(R.id.jinbi3);

        scrollView = (EChangeScrollView) findViewById(R.id.scrollview);

        myimage = (CircleImageView) findViewById(R.id.image_sef);
        myjinbi = (TextView) findViewById(R.id.jinbi_sef);
        myname = (TextView) findViewById(R.id.name_sef);
        mynumber = (TextView) findViewById(R.id.number_sef);
        mytime = (TextView) findViewById(R.id.time_sef);
    }

    /**
     * Replaces the reset player with a new one for the given Uri; MediaPlayer.create returns an
     * already prepared player, so start can follow at once.
     */
    private void playVoice(Uri voiceUri) {
        mp.reset();
        mp = MediaPlayer.create(this, voiceUri);
        mp.start();
    }


    /**
     * Releases the current player before replacing it, so repeated taps on locked items do not
     * keep earlier players holding audio resources.
     */
    private void playVoice2(int voiceId) {
        mp.release();
        mp = MediaPlayer.create(this, voiceId);
        mp.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.xunzhang:

                Intent intent = new Intent(VideoDetailActivity.this, MyXunZhangActivity.class);
                intent.putExtra("commodityId", commodityId);
                startActivity(intent);
                break;
            case R.id.jinbi:
                Intent intent2 = new Intent(VideoDetailActivity.this, JinBiActivity.class);
                intent2.putExtra("commodityId", commodityId);
                startActivity(intent2);
                break;

            case R.id.paihang_benqi:
                // Current-period tab: request the ranking with the stored period id, then dim the
                // all-time tab to 0.6 alpha.
                getGoldCoinRanking(qsId);

                paihangA.setAlpha(0.6f);
                paihangB.setAlpha(1f);
                break;

            case R.id.paihang_all:
                // An empty id makes getGoldCoinRanking leave out the id parameter, so the request
                // carries no period filter.
                getGoldCoinRanking("");
                paihangA.setAlpha(1f);
                paihangB.setAlpha(0.6f);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player first if a sound is still playing, then releases it.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
    }

    /**
     * Builds the query from the logged-in user and the selected child when present, plus zyId as
     * id. On success it sets the title and swaps the grid data; a null result or an error callback
     * leaves the grid as it was.
     */
    private void getResourceList() {
        HashMap<String, String> params = new HashMap<>();

        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }

        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        params.put("id", zyId);

        AsyncHttpHelp.httpGet(this, "https://www.kids-school.example/app/englishTeaching/getResourceList.do", params,
                new ServiceCallback<CommonResult<ResourcelisResult>>() {
                    @Override
                    public void done(int i, CommonResult<ResourcelisResult> result) {
                        if (result != null) {
                            title.setText(result.data.getTitle());
                            // The field is reassigned together with the adapter data, so grid
                            // positions in the click handler index the same list that is
                            // displayed.
                            girdlist = result.data.getList();
                            girdAdapter.setDate(girdlist);
                            girdAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void error(String error) {
                    }
                });
    }

    /**
     * The parameter shadows the qsId field, so the all-time tab can pass an empty string without
     * changing the stored period id. commodityId is always sent, and id only when the argument is
     * non-empty.
     */
    private void getGoldCoinRanking(String qsId) {
        HashMap<String, String> params = new HashMap<>();

        if (App.getInstance().getLoginUser() != null) {
            params.put("userId", App.getInstance().getLoginUser().userId);
        }

        if (App.getInstance().getChild() != null) {
            params.put("childId", App.getInstance().getChild().id);
        }
        if (!TextUtils.isEmpty(qsId))
            params.put("id", qsId);
        params.put("commodityId", commodityId);
        AsyncHttpHelp.httpGet(this, "https://www.kids-school.example/app/englishTeaching/getGoldCoinRanking.do", params,
                new ServiceCallback<CommonResult<GoldCoinRankingResult>>() {
                    @Override
                    public void done(int i, CommonResult<GoldCoinRankingResult> result) {
                        if (result != null) {
                            // Keeps the whole body for setData's own-row section before the list
                            // is refreshed.
                            VideoDetailActivity.this.result = result.data;
                            jinbiList = result.data.getList();
                            adapter.setData(jinbiList);
                            adapter.notifyDataSetChanged();

                            // Runs after jinbiList is replaced, so the podium shows the first
                            // entries of the same list the adapter displays.
                            setData();
                        }
                    }

                    @Override
                    public void error(String error) {
                    }
                });
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, including the first one right after onCreate, so data
        // shown after returning from another screen is fetched again.
        super.onResume();
        getResourceList();
        getGoldCoinRanking(qsId);
    }

    /**
     * Fills the three podium slots from the first three ranking entries. A slot without an entry
     * gets the default background image, a fixed time text, an empty name and zero coins. A slot
     * whose entry has an empty photo keeps the image it showed before. For example, two entries
     * fill slots one and two and reset slot three.
     */
    private void setData() {

        if (jinbiList.size() >= 1) {
            if (!TextUtils.isEmpty(jinbiList.get(0).getChild_photo())) {

                Picasso.with(VideoDetailActivity.this).load(jinbiList.get(0).getChild_photo()).into(imagePic1);
            }

            time1.setText(jinbiList.get(0).getCreate_date());
            jinbi1.setText(jinbiList.get(0).getAward());
            name1.setText(jinbiList.get(0).getName());
        } else {
            imagePic1.setImageResource(R.drawable.diermingbeijing);

            time1.setText("07-29 08:21");
            name1.setText("");
            jinbi1.setText("0");
        }


        if (jinbiList.size() >= 2) {
            if (!TextUtils.isEmpty(jinbiList.get(1).getChild_photo())) {

                Picasso.with(VideoDetailActivity.this).load(jinbiList.get(1).getChild_photo()).into(imagePic2);
            }

            time2.setText(jinbiList.get(1).getCreate_date());
            jinbi2.setText(jinbiList.get(1).getAward());
            name2.setText(jinbiList.get(1).getName());
        } else {
            imagePic2.setImageResource(R.drawable.diermingbeijing);

            time2.setText("07-29 08:21");
            name2.setText("");
            jinbi2.setText("0");
        }


        if (jinbiList.size() >= 3) {
            if (!TextUtils.isEmpty(jinbiList.get(2).getChild_photo())) {

                Picasso.with(VideoDetailActivity.this).load(jinbiList.get(2).getChild_photo()).into(imagePic3);
            }

            time3.setText(jinbiList.get(2).getCreate_date());
            jinbi3.setText(jinbiList.get(2).getAward());
            name3.setText(jinbiList.get(2).getName());
        } else {
            imagePic3.setImageResource(R.drawable.diermingbeijing);

            time3.setText("07-29 08:21");
            name3.setText("");
            jinbi3.setText("0");
        }

        // The own avatar comes from the selected child, with a fallback drawable if loading fails.
        if (App.getInstance().getChild() != null && !TextUtils.isEmpty(App.getInstance().getChild().image)) {
            Picasso.with(this).load(App.getInstance().getChild().image).error(R.drawable.touxiangne).into(myimage);
        }

        // The own row uses personal_information when its ranking is non-empty; otherwise it shows
        // rank 999, a fixed time, zero coins and the logged-in user's name.
        if (result != null) {
            if (!TextUtils.isEmpty(result.getPersonal_information().getRanking())) {
                mynumber.setText(result.getPersonal_information().getRanking());

                mytime.setText(result.getPersonal_information().getCreate_date());
                myjinbi.setText(result.getPersonal_information().getAward());
                myname.setText(result.getPersonal_information().getName());
            } else {
                mynumber.setText("999");

                mytime.setText("08-20 18:00");
                myjinbi.setText("0");
                if (App.getInstance().getLoginUser() != null)
                    myname.setText(App.getInstance().getLoginUser().userName);
            }
        } else {
            mynumber.setText("999");

            mytime.setText("08-20 18:00");
            myjinbi.setText("0");
            if (App.getInstance().getLoginUser() != null)
                myname.setText(App.getInstance().getLoginUser().userName);
        }

    }


    /**
     * Sizes a ListView so it shows up to 17 rows without scrolling, using the first row's measured
     * height times the row count, plus one dp per row and the divider heights. Example: 5 rows of
     * 100 px at density 2 with 2 px dividers gives 500 + 10 + 2 × 4 = 518 px. Returns early on a
     * null view or a null adapter.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0; // 总高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 获取listview的每一个item
            View listViewItem = listAdapter.getView(i, null, listView);
            if (listViewItem != null) {
                listViewItem.measure(0, 0);
                // 获取item的高度和
                totalHeight += listViewItem.getMeasuredHeight();
            }
        }
        // Counts from 1 to 17 use the real row count; larger counts are capped at 17 row heights
        // plus 17 dp.
        if (listAdapter.getCount() != 0 && listAdapter.getCount() <= 17) {
            View listViewItem = listAdapter.getView(0, null, listView);
            if (listViewItem != null) {
                listViewItem.measure(0, 0);
                totalHeight = listViewItem.getMeasuredHeight() * listAdapter.getCount() + dip2px(this, listAdapter.getCount());
            }
        } else {
            View listViewItem = listAdapter.getView(0, null, listView);
            if (listViewItem != null) {
                listViewItem.measure(0, 0);
                totalHeight = listViewItem.getMeasuredHeight() * 17 + dip2px(this, 17);
            }
        }
        ViewGroup.LayoutParams listparaLayoutParams = listView.getLayoutParams();
        // listview的总高度-注意这里包括分割线的高度.
        listparaLayoutParams.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // Setting the layout params again makes the parent lay the list out at the new height.
        listView.setLayoutParams(listparaLayoutParams);
    }

}
