/*
 * Shows an album's detail screen with two tabs: a list of the album's items and an introduction
 * rendered in a WebView. onCreate binds the views, starts an HTTP GET for the first page of items,
 * then wires the listeners and selects the list tab. The response callback fills the header text,
 * cover image and WebView, then swaps the new item list into the adapter. Tapping an item either
 * plays its file directly or opens MyStoryPlayActivity for it.
 */
package com.bm.szs.listenstory;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.app.SZSUtil;
import com.bm.base.BaseActivity2;
import com.bm.shizishu.R;
import com.bm.szs.listenstory.storybean.ZhuanJiDetailResult;
import com.bm.util.ProDialoging;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.tool.SharedPreferencesHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanJiDetailActivity extends BaseActivity2 implements View.OnClickListener {
    private RelativeLayout relativeBF, relativeJS, relativeAll;
    private TextView number, title, jieshao, bofang, zjJieShao, download, textJieShao;
    private ImageView imageView1, imageView2;
    private ImageView back, yinpingxuanzhuan, picture;
    private ListView listView;
    private WebView webView;
    /**
     * Items on screen, replaced by each response; the item click handler indexes this list by
     * position, so it must be the same list the adapter holds.
     */
    private List<ZhuanJiDetailResult.AlbumDetailBean> date = new ArrayList<>();
    private BfListAdapter adapter;
    /**
     * Album id taken from the launching Intent's "id" extra and sent as the request's "id"
     * parameter.
     */
    private String id;
    private ProDialoging proDialoging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_zhuanji_detail);
        initView();
        initDate();
        initListener();
    }

    private void initDate() {
        // The dialog must exist before getAlbumDetail runs, because that method shows it at once.
        proDialoging = new ProDialoging(this);
        id = getIntent().getStringExtra("id");
        // The adapter is attached before the request starts, so the callback only has to hand it
        // new data.
        adapter = new BfListAdapter(this, date);
        listView.setAdapter(adapter);
        getAlbumDetail(id, 1);
    }

    private void initView() {
        picture = (ImageView) findViewById(R.id.picture);
        back = (ImageView) findViewById(R.id.back);
        yinpingxuanzhuan = (ImageView) findViewById(R.id.yinpingxuanzhuan);
        title = (TextView) findViewById(R.id.title);
        jieshao = (TextView) findViewById(R.id.jieshao);
        relativeBF = (RelativeLayout) findViewById(R.id.relative_bofang);
        relativeJS = (RelativeLayout) findViewById(R.id.relative_jieshao);
        bofang = (TextView) findViewById(R.id.bofangliebiao);
        zjJieShao = (TextView) findViewById(R.id.zhuanjijieshao);

        imageView1 = (ImageView) findViewById(R.id.imageview1);
        imageView2 = (ImageView) findViewById(R.id.imageview2);
        number = (TextView) findViewById(R.id.number);
        download = (TextView) findViewById(R.id.download);
        listView = (ListView) findViewById(R.id.listview);
        textJieShao = (TextView) findViewById(R.id.text_jieshao);
        relativeAll = (RelativeLayout) findViewById(R.id.relative_all);
        webView = (WebView) findViewById(R.id.webview);
        // Settings for showing the album introduction HTML: JavaScript on, network images allowed,
        // and content fitted to the screen width without scroll bars.
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(false);                //解决图片不显示
        if (Build.VERSION.SDK_INT >= 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //5.0以上可以是http图片加载
        }
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//网页内容的宽度自适应屏幕宽度
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setHorizontalScrollbarOverlay(false);

    }

    private void initListener() {
        back.setOnClickListener(this);
        yinpingxuanzhuan.setOnClickListener(this);
        relativeBF.setOnClickListener(this);
        relativeJS.setOnClickListener(this);
        // Selects the list tab at start by running the same onClick branch a tap would; it has to
        // come after the listeners above are set, or the click would do nothing.
        relativeBF.performClick();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items whose file type is "2" are played in place through SZSUtil.playVoice2 with
                // their file URL, title, id and specific form; any other type opens the player
                // screen with the item id.
                if (date.get(position).getFileType().equals("2")) {
                    String url = date.get(position).getFile();
                    SZSUtil.playVoice2(url, ZhuanJiDetailActivity.this, date.get(position).getTitle(),
                            date.get(position).getId(),
                            date.get(position).getSpecificForm());
                } else {
                    Intent intent = new Intent(ZhuanJiDetailActivity.this, MyStoryPlayActivity.class);
                    intent.putExtra("id", date.get(position).getId());
                    // The category extra is added only when it is non-empty, so the player sees it
                    // as absent rather than blank.
                    if (!TextUtils.isEmpty(date.get(position).getCategory())) {
                        intent.putExtra("category", date.get(position).getCategory());
                    }
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // List tab: its title turns red, its indicator, header row and list show, and the
            // WebView and text introduction are hidden.
            case R.id.relative_bofang:
                bofang.setTextColor(ContextCompat.getColor(this, R.color.red));
                zjJieShao.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                textJieShao.setVisibility(View.GONE);
                relativeAll.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                break;
            // Introduction tab: textJieShao is not touched here, so it keeps the GONE state the
            // list tab gave it, and the WebView alone shows the introduction.
            case R.id.relative_jieshao:
                bofang.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                zjJieShao.setTextColor(ContextCompat.getColor(this, R.color.red));
                imageView2.setVisibility(View.VISIBLE);
                imageView1.setVisibility(View.GONE);
                relativeAll.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                break;
            case R.id.yinpingxuanzhuan:
                // Opens the player only when the music service is running, passing "yinpin" set to
                // 1 and the category saved under "zuijincate"; otherwise the tap does nothing.
                if (TServiceUtils.isServiceRunning(this, "com.bm.szs.listenstory.MyMusicService")) {
                    Intent intent = new Intent(this, MyStoryPlayActivity.class);
                    intent.putExtra("yinpin", 1);
                    intent.putExtra("category", SharedPreferencesHelper.getString("zuijincate"));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of album items, 20 per page; onCreate asks only for page 1.
     */
    private void getAlbumDetail(String id, int pagenum) {
        proDialoging.show();
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("pageNum", String.valueOf(pagenum));
        params.put("numPerPage", "20");
        AsyncHttpHelp.httpGet(this, "https://www.storyapp.example/app/redesign/getAlbumDetail.do", params, new ServiceCallback<CommonResult<ZhuanJiDetailResult>>() {

            @Override
            public void done(int errorNo, CommonResult<ZhuanJiDetailResult> result) {
                date = result.data.getAlbumDetail();
                // Header fields come from getAlbumSelf; its flag is shown as the story count, so a
                // flag of 12 displays "共12个故事".
                number.setText("共" + result.data.getAlbumSelf().getFlag() + "个故事");
                title.setText(result.data.getAlbumSelf().getTitle());
                jieshao.setText(result.data.getAlbumSelf().getIntroduction());
                textJieShao.setText(result.data.getAlbumSelf().getContent());
                // The cover is loaded only for a non-empty URL; otherwise the picture view keeps
                // whatever image it already has.
                if (!result.data.getAlbumSelf().getUrl().equals("")) {
                    Picasso.with(ZhuanJiDetailActivity.this).load(result.data.getAlbumSelf().getUrl()).into(picture);
                }
                Util.initViewWebData(webView, result.data.getAlbumSelf().getContent());
                // While the list tab is showing, the WebView stays hidden until the
                // introduction tab is chosen.
                webView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The new list goes to the adapter through setDate before notifyDataSetChanged, so
                // the adapter and the click handler index the same items.
                date = result.data.getAlbumDetail();
                adapter.setDate(date);
                adapter.notifyDataSetChanged();
                // The dialog is dismissed on both the success and the error path, so it never
                // stays up after a finished request.
                proDialoging.dismiss();
            }

            @Override
            public void error(String msg) {
                // On failure, nothing on screen changes and the list keeps its earlier items.
                proDialoging.dismiss();
            }
        });
    }
}
