/*
 * Shows one product's detail screen and lets a logged-in user pick a specification and quantity
 * before opening the order screen. The product id from the launching Intent drives a first
 * request, which fills the price, introduction, spec summary, spec thumbnails, HTML content and
 * banner, and stores the spec groups, spec images and purchase limit in fields. The buy and choose
 * buttons open a bottom dialog that lists specs either as a flat list or as grouped properties;
 * each pick sends a spec name to a second request whose result sets price, stock and the quantity
 * limit and enables ordering. Selection state lives in shared fields (isClick, sp, j, mynumber,
 * maxNumber, myImgae), which the dialog callbacks and both requests read and overwrite. The screen
 * registers with EventBus in initData, unregisters in onDestroy, and closes itself on a
 * FinishEventMessage.
 */
package com.bm.szs.huiben;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseActivity2;
import com.bm.dialog.UtilDialog;
import com.bm.shizishu.R;
import com.bm.szs.huiben.duoguige.PropertyAdapter6;
import com.bm.szs.huiben.result.HuiBenDetail;
import com.bm.szs.listenstory.CusView.RoundImageView3;
import com.bm.szs.listenstory.GlideImageLoader;
import com.bm.szs.login.LoginAc;
import com.bm.util.ProDialoging;
import com.bm.util.Util;
import com.lib.http.AsyncHttpHelp;
import com.lib.http.ServiceCallback;
import com.lib.http.result.CommonResult;
import com.lib.widget.MyListView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import com.bm.event.FinishEventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the back, buy and choose-spec views; the dialog's inner views
 * get anonymous listeners instead.
 */
public class ShanPinDetailActivity extends BaseActivity2 implements OnClickListener {
    private Banner banner;
    private WebView detail;
    private ProDialoging proDialoging;
    private String id;
    private ImageView back;
    private TextView jieshao;
    private RoundImage6 image1, image2;
    private TextView address;
    private TextView choose;
    private TextView number;
    private TextView jiage;
    private Button buy;
    private TextView price;

    private RelativeLayout chooseGuiGe;
    List<HuiBenDetail.SpGroupBean.SpListBean> date = new ArrayList<HuiBenDetail.SpGroupBean.SpListBean>();
    HuiBenDetail huiBenDetail;
    List<HuiBenDetail.SpGroupBean> guigelist2 = new ArrayList<HuiBenDetail.SpGroupBean>();
    RoundImageView3 bigPicture;
    //加号
    RelativeLayout jia;
    //减号
    RelativeLayout jian;
    //数量tvnumber
    private TextView tvnumber;

    //购买数量默认值变成1；
    private int mynumber = 1;

    //规格选中后变成true
    boolean isClick = false;
    //购买按钮规格框
    GuiGeApapter2 apapter2;
    /**
     * Selected value per spec group, keyed by the group's spType, copied from propertyAdapter6
     * whenever a grouped property is tapped.
     */
    private HashMap<String, String> selectProMap2 = new HashMap<String, String>();
    private String specificationName;
    PropertyAdapter6 propertyAdapter6;
    /**
     * Spec groups of the product, replaced by the detail response; the grouped dialog adapter and
     * the spec-name join both index into it.
     */
    List<HuiBenDetail.SpGroupBean> guigelist = new ArrayList<HuiBenDetail.SpGroupBean>();
    /**
     * Spec entries of the first group; whether this is non-empty decides which of the two list
     * adapters the dialog uses.
     */
    List<HuiBenDetail.SpGroupBean.SpListBean> splist = new ArrayList<HuiBenDetail.SpGroupBean.SpListBean>();
    //    确定按钮
    private Button buybuy;
    //    购买商品多个规格自适应adapter
    DuoGuiGeAdapter adapterduo;
    //    轮播的图片
    List<HuiBenDetail.RotationChartBean> lunbolist = new ArrayList<HuiBenDetail.RotationChartBean>();
    /**
     * Banner image URLs, appended from the rotation chart each time the detail request returns
     * data.
     */
    List<String> picturelist = new ArrayList<String>();
    private TextView kuncun;
    Handler handler;
    /**
     * Spec image URLs; both dialog callbacks use a tapped position as an index here, so position n
     * shows image n when it exists.
     */
    List<String> spiamge = new ArrayList<String>();
    /**
     * Upper bound for the quantity buttons: starts at 99, then is replaced by the product's
     * purchase quantity and later by the selected spec's.
     */
    private int maxNumber = 99;
    /**
     * Passed to the guest login prompt; whenever it receives a message it closes this screen and
     * opens LoginAc.
     */
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            finish();
            Intent intent = new Intent(ShanPinDetailActivity.this, LoginAc.class);
            startActivity(intent);
        }

    };
    TextView xuanmeixuan;
    /**
     * Detail of the most recently queried spec; the order button needs it together with isClick
     * before it builds the order Intent.
     */
    HuiBenDetail.SpGroupBean.SpListBean sp;
    /**
     * Position of the last flat-list item picked, compared with the next tap to detect a repeat
     * tap on the same spec.
     */
    private int j;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_shangping_detail);

        // initView must run first because initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        buy = (Button) findViewById(R.id.buy);
        jiage = (TextView) findViewById(R.id.jiage);
        jieshao = (TextView) findViewById(R.id.jieshao);
        price = (TextView) findViewById(R.id.price);
        address = (TextView) findViewById(R.id.address);
        choose = (TextView) findViewById(R.id.choose);
        number = (TextView) findViewById(R.id.number);
        image1 = (RoundImage6) findViewById(R.id.image1);
        image2 = (RoundImage6) findViewById(R.id.image2);
        detail = (WebView) findViewById(R.id.detail);
        banner = (Banner) findViewById(R.id.banner);
        chooseGuiGe = (RelativeLayout) findViewById(R.id.choose_guige);
    }


    private void initData() {
        // JavaScript and network images are enabled so the HTML product content loaded later by
        // Util.initViewWebData can render fully.
        detail.getSettings().setJavaScriptEnabled(true);//设置WebView属性，运行执行js脚本
        detail.getSettings().setBlockNetworkImage(false);//网络的图片

        // setMixedContentMode exists only from API 21, so older devices keep their default
        // handling of mixed http/https content.
        if (Build.VERSION.SDK_INT >= 21) {
            detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        detail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        detail.setVerticalScrollBarEnabled(false);
        //关闭垂直方向的滚动条
        detail.setVerticalScrollbarOverlay(false);
        detail.setHorizontalScrollBarEnabled(false);
        //关闭水平方向的滚动条
        detail.setHorizontalScrollbarOverlay(false);

        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // This id is the product key for both the detail request and the spec-detail request.
        id = getIntent().getStringExtra("id");
        proDialoging = new ProDialoging(this);

        // A provisional style until data arrives; setBanner later switches the style to 2 before
        // starting.
        banner.setBannerStyle(1);
        getShanPinDetail();//获取产品详情
    }


    /**
     * Shows the progress dialog, requests the product detail by id, and dismisses the dialog in
     * both the done and error paths.
     */
    private void getShanPinDetail() {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        AsyncHttpHelp.httpGet(this,
                "https://www.shop.example/app/commodity/getCommodityDetail.do", map,
                new ServiceCallback<CommonResult<HuiBenDetail>>() {
                    @Override
                    public void done(int type,
                                     CommonResult<HuiBenDetail> result) {
                        // With no data nothing on screen changes and only the progress dialog is
                        // dismissed.
                        if (result.data != null) {
                            huiBenDetail = result.data;
                            jiage.setText("¥ " + huiBenDetail.getPayPrice());
                            jieshao.setText(huiBenDetail.getIntroduction());
                            price.setText("原价：¥" + huiBenDetail.getOriginalPrice());
                            guigelist = huiBenDetail.getSpGroup();

                            lunbolist = huiBenDetail.getRotationChart();

//                            图片规格解析
                            spiamge = result.data.getSpImage();
                            // The first group's spec list decides the later branch and feeds the
                            // flat list adapter.
                            splist = result.data.getSpGroup().get(0).getSpList();
//                            购买数量上限
                            maxNumber = Integer.parseInt(result.data.getPurchaseQuantity());
                            // If the first group has spec entries their count is shown, otherwise
                            // the count of its spName values; for example, 3 entries give
                            // "共3种规格分类可选".
                            if (splist != null && splist.size() > 0) {
//                     商品规格分类显示
                                splist = guigelist.get(0).getSpList();
                                number.setText("共" + splist.size() + "种规格分类可选");
                            } else {
                                number.setText("共" + result.data.getSpGroup().get(0).getSpName().size() + "种规格分类可选");
                            }
//                            匹配图片【规格图片】
                            if (spiamge.size() > 0) {
                                if (spiamge.size() == 1) {
                                    Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(0)).into(image1);
                                    image2.setVisibility(View.GONE);
                                } else {
                                    Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(0)).into(image1);
                                    Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(1)).into(image2);
                                    image2.setVisibility(View.VISIBLE);
                                }
                            }
                            Util.initViewWebData(detail, huiBenDetail.getContent());
                            // URLs are appended, so picturelist gains one entry per rotation chart
                            // item on each successful response.
                            for (int i = 0; i < lunbolist.size(); i++) {
                                picturelist.add(lunbolist.get(i).getImage());
                            }
                            setBanner();
                        }
                        proDialoging.dismiss();
                    }

                    @Override
                    public void error(String message) {
                        proDialoging.dismiss();
                    }

                });
    }

    private void initListener() {
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
        chooseGuiGe.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy: {
                // Guests get a login prompt instead of the spec dialog; the same check guards the
                // choose-spec row and the dialog's order button.
                if (App.getInstance().getLoginUser() == null) {
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示",
                            handler2, 0);
                } else {
                    // Clearing isClick means the order button rejects the order until a spec query
                    // succeeds in the new dialog.
                    isClick = false;
                    showGuiGeDialog();
                }
            }
            break;
            case R.id.choose_guige: {
                if (App.getInstance().getLoginUser() == null) {
                    UtilDialog.dialogTwoBtnContentTtile(this, "您当前是游客身份，是否登录", "否", "是", "提示",
                            handler2, 0);
                } else {
                    isClick = false;
                    showGuiGeDialog();
                }
            }
            break;

            default:
                break;
        }
    }

    //规格弹出的dialog_guige
    private void showGuiGeDialog() {

//        规格点击框属性
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_guige, null, false);
        // A new dialog is built on each open, and the view fields below are reassigned to the
        // newest dialog's views, so later callbacks update only that dialog.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        wl.width = dm.widthPixels;
        // Covers the full screen width and three quarters of the height; on a 1920 pixel tall
        // screen the dialog is 1440 pixels high.
        wl.height = (int) (dm.heightPixels * 0.75);//calculated the percentage of each bit screen
        window.setAttributes(wl);

        //获取布局属性
        //滚动条
        final ScrollView scrollView = view.findViewById(R.id.scrollview);
        bigPicture = view.findViewById(R.id.big_picture);
        myprice = view.findViewById(R.id.price);
        xuanmeixuan = view.findViewById(R.id.xuanmeixuan);
        kuncun = view.findViewById(R.id.kucun);
        final TextView baishe = view.findViewById(R.id.baishe);
//        规格展开分类
        final MyListView listView = view.findViewById(R.id.listview);
        jia = view.findViewById(R.id.jia);
        jian = view.findViewById(R.id.jian);
        tvnumber = (TextView) view.findViewById(R.id.number);
        buybuy = (Button) view.findViewById(R.id.buy);
//        默认不可以点击jiajian
        jia.setClickable(false);
        jian.setClickable(false);
        // The large picture starts with the first spec image when one exists and is not null.
        if (spiamge.size() > 0) {
            if (spiamge.get(0) == null) {

            } else {
                Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(0)).into(bigPicture);
            }
        }
        // Before any selection the dialog shows the product-level price, a choose-spec hint and
        // the product purchase quantity as stock.
        if (huiBenDetail != null) {
            myprice.setText("¥ " + huiBenDetail.getPayPrice());
            xuanmeixuan.setText("选择 规格分类");
            //        库存
            kuncun.setText("库存" + huiBenDetail.getPurchaseQuantity() + "件");
        }
        // Built on every open, even when the grouped adapter is used, because its click listener
        // is attached further down in either case.
        apapter2 = new GuiGeApapter2(this, splist);
        // A non-empty first-group spec list uses the flat list and shows baishe; otherwise the
        // grouped property adapter lists every spec group and baishe is hidden.
        if (splist != null && splist.size() > 0) {
//            规格分类元素不为空
            listView.setAdapter(
                    apapter2
            );
            baishe.setVisibility(View.VISIBLE);
        } else {
            baishe.setVisibility(View.GONE);
            listView.setAdapter(propertyAdapter6 =
                    new PropertyAdapter6(handler,
                            this, guigelist//规格
                            , spiamge//规格图片
                    ));
            propertyAdapter6.setMyOnClicklistener(new PropertyAdapter6.MyOnClickListener() {
                @Override
                public void onChangeClick(View v, int type) {//监听图片有变化
                    if (type < spiamge.size()) {
                        // The callback's type is used as an index into spiamge; a choice without
                        // a matching image entry keeps the current picture.
                        Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(type)).into(bigPicture);
                        myImgae = spiamge.get(type);
                    }
                }

                @Override
                public void onClick(View v) {
                    //上选中的规格赋值给specificationName
                    selectProMap2 = propertyAdapter6.getSelectProMap();
                    specificationName = "";
                    for (int i = 0; i < selectProMap2.size(); i++) {
                        if (TextUtils.isEmpty(specificationName)) {
                            specificationName = selectProMap2.get(guigelist.get(i).getSpType());
                        } else {
                            specificationName = specificationName + "," + selectProMap2.get(guigelist.get(i).getSpType());
                        }
                    }

                    // Every change in the grouped list queries the spec detail at once, using the
                    // name just built.
                    chooseGuiGe();
                }
            });
        }
        scrollView.smoothScrollTo(0, 20);
        // mynumber carries over between dialog openings until a successful spec query or a repeat
        // tap resets it to 1.
        tvnumber.setText(String.valueOf(mynumber));
        jia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with the minus button this keeps the quantity between 1 and maxNumber
                // inclusive.
                if (mynumber < maxNumber) {//改变增加上限
                    mynumber += 1;
                    tvnumber.setText(String.valueOf(mynumber));//显示
                }

            }

        });
        jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mynumber > 1) {//改变减少下限
                    mynumber -= 1;
                    tvnumber.setText(String.valueOf(mynumber));//显示
                }
            }

        });
//        跳转到确定订单
        buybuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getLoginUser() == null) {
                    UtilDialog.dialogTwoBtnContentTtile(ShanPinDetailActivity.this, "您当前是游客身份，是否登录", "否", "是", "提示",
                            handler2, 0);
                } else {
                    Intent intent = new Intent(ShanPinDetailActivity.this, DingDanActivity.class);
                    // An order needs both a spec result and isClick; isClick becomes true only
                    // when a spec query returns data.
                    if (sp != null && isClick) {
//                        传入提交订单
                        intent.putExtra("id", sp.getId());
                        intent.putExtra("commodityId", sp.getCommodityId());
                        // Quantity and image are sent as strings; myImgae is the image of the last
                        // picked position that had an image.
                        intent.putExtra("number", mynumber + "");
                        intent.putExtra("image", myImgae);
                        startActivity(intent);
                    } else {
                        App.toast("请选择一种分类");
                    }
                }
            }
        });

        //直接规格选择
        apapter2.setMyOnClickListener(new GuiGeApapter2.MyOnClickListener() {
            @Override
            public void onClick(View v, int type) {
                // Three cases: with no current selection the tap selects, a tap on the same
                // position as before deselects, and a tap on another position switches the
                // selection.
                if (isClick == false) {//true表示点击过，false表示没有
                    // The chosen entry's specificationName becomes the key for the spec-detail
                    // request.
                    specificationName = splist.get(type).getSpecificationName();//规格

                    if (type < spiamge.size()) {
                        Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(type)).into(bigPicture);
                        myImgae = spiamge.get(type);
                    }
                    chooseGuiGe();
                    //改变颜色
                    apapter2.setClick(true);
                    //加减法点击事件
                    jia.setClickable(true);
                    jian.setClickable(true);
                    buybuy.setClickable(true);
//                    标记点击
                    j = type;

                } else if (isClick == true && type == j) {
//                    再次点击同一规格，取消选择并恢复默认显示

                    mynumber = 1;
                    isClick = false;
                    apapter2.setClick(false);

                    if (huiBenDetail != null) {
                        //默认第一个规格图片
                        if (spiamge.isEmpty() || spiamge.get(0) == null) {

                        } else {
                            Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(0)).into(bigPicture);
                        }
                        if (huiBenDetail != null) {
                            myprice.setText("¥ " + huiBenDetail.getPayPrice());
                            xuanmeixuan.setText("选择 规格分类");
                            //        库存
                            kuncun.setText("库存" + huiBenDetail.getPurchaseQuantity() + "件");

                        }
                    }
                    // After a deselect, quantity and order buttons are switched off until another
                    // spec is picked.
                    jia.setClickable(false);
                    jian.setClickable(false);
                    buybuy.setClickable(false);

                } else {

                    // Switching specs sends a new query for the new position's specification.
                    specificationName = splist.get(type).getSpecificationName();//规格
                    chooseGuiGe();
                    //改变颜色
                    apapter2.setClick(true);
                    //加减法点击事件
                    jia.setClickable(true);
                    jian.setClickable(true);
                    buybuy.setClickable(true);

//                    标记点击
                    j = type;
                    if (type < spiamge.size()) {
                        Picasso.with(ShanPinDetailActivity.this).load(spiamge.get(type)).into(bigPicture);
                        myImgae = spiamge.get(type);
                    }

                }

                // The adapter is told the tapped position and redrawn after every branch so the
                // highlight follows the latest tap.
                apapter2.setCurrentItem(type);
                apapter2.notifyDataSetChanged();
            }

        });
        dialog.show();
    }

    TextView myprice;
    private String myImgae;

    //   选择规格后查询规格详情
    public void chooseGuiGe() {
        proDialoging.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("specificationName", specificationName);
        AsyncHttpHelp.httpGet(this, "https://www.shop.example/app/commodity/getSpecificationDetail.do", map, new ServiceCallback<CommonResult<HuiBenDetail.SpGroupBean.SpListBean>>() {
            @Override
            public void done(int type, CommonResult<HuiBenDetail.SpGroupBean.SpListBean> result) {
                proDialoging.dismiss();
                //进行规范图片--价格---显示
                sp = result.data;
                if (sp != null) {
                    myprice.setText("¥ " + sp.getPrice());
                    xuanmeixuan.setText("已选： " + sp.getSpecificationName());
                    //        库存
                    maxNumber = Integer.parseInt(sp.getPurchaseQuantity());
                    kuncun.setText("库存" + sp.getInventory() + "件");
                    buybuy.setBackgroundResource(R.drawable.buybuy);
                    buybuy.setText("立即购买");
                    mynumber = 1;
                    tvnumber.setText(String.valueOf(mynumber));
                    buybuy.setTextColor(ContextCompat.getColor(ShanPinDetailActivity.this, R.color.white));
                    jia.setClickable(true);
                    jian.setClickable(true);
                    buybuy.setClickable(true);
                    // This is the only place that sets isClick to true, so ordering depends on a
                    // spec query that returned data.
                    isClick = true;//true表示点击过，false表示没有
                }
            }

            @Override
            public void error(String message) {
                proDialoging.dismiss();

                //购买按钮不可点击
                buybuy.setBackgroundResource(R.drawable.heidi);
                buybuy.setTextColor(ContextCompat.getColor(ShanPinDetailActivity.this, R.color.black));
                buybuy.setText("暂无商品");
                xuanmeixuan.setText("选择 规格分类");
                kuncun.setText("库存0件");
                jia.setClickable(false);
                jian.setClickable(false);
                buybuy.setClickable(false);
            }
        });

    }


    /**
     * Delivered on the main thread, so finish is called from the UI thread whichever thread posts
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FinishEventMessage event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering ends event delivery to this finished Activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called after the detail request has filled picturelist; banner.start must stay last so the
     * settings before it take effect. The URL list doubles as the title list.
     */
    public void setBanner() {
        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(picturelist);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //关闭自动轮播
        banner.isAutoPlay(false);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(picturelist);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

}
