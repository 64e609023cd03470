/*
 * Drives the picture-book purchase flow screen by screen under Robolectric. Each test starts its
 * activities itself and hands one screen's started or result intent to the next by hand, so no
 * real navigation happens. Records are seeded into and read back from server.store inside
 * synchronized blocks on that store. Most tests first log in as the same account; the guest test
 * does not, and that is why its buy tap asks for a login. The order helper opens the order page
 * for commodity cd1, and the address helper builds address records for user u3.
 */
package com.bm.szs.huiben;

import static com.bm.szs.huiben.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.ServerTestBase;
import com.bm.pay.ccb.CCBPayAc;
import com.bm.pay.weixin.PayActivity;
import com.bm.shizishu.R;
import com.bm.szs.MainAc;
import com.bm.szs.login.LoginAc;
import com.bm.szs.mine.PayManagementAc;
import com.bm.szs.mine.shouhuo.AddressEditActivity;
import com.bm.szs.mine.shouhuo.ChooseShouHuoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The picture-book shop, orders, addresses and payment (which stays unpaid on the stand-ins). */
public class HuiBenTest extends ServerTestBase {

    @Test
    public void homeBannerOpensTheBookListAndTheChosenBook() {
        loginAs("13800000003");
        MainAc main = start(MainAc.class, null);
        // The banner pages arrive asynchronously, so the wait needs both the pager and at least
        // one child before the click below has a target.
        waitFor(() -> main.findViewById(R.id.vp_ads) != null && ((ViewPager) main.findViewById(R.id.vp_ads)).getChildCount() > 0);
        ViewPager ads = main.findViewById(R.id.vp_ads);
        // Jumping to page 2 without animation and clicking the last attached child assumes that
        // child is the banner linked to the book list; the started intent is then fed into
        // HuiBenListActivity.
        ads.setCurrentItem(2, false);
        ads.getChildAt(ads.getChildCount() - 1).performClick();
        HuiBenListActivity a = start(HuiBenListActivity.class, nextStarted());
        waitFor(() -> texts(a).contains("猜猜我有多爱你"));
        // Each list row's texts are expected joined with " | ": title, detail link and price.
        assertTrue(texts(a).contains("好饿的毛毛虫 | 查看详情 › | 39.00"));
        row(a, R.id.listview, "猜猜我有多爱你").findViewById(R.id.relative_all).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShanPinDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row for 猜猜我有多爱你 carries commodity id cd2, which is passed on as the "id" extra.
        assertEquals("cd2", next.getStringExtra("id"));
    }

    @Test
    public void chosenSpecAndQuantityOpenTheOrder() {
        loginAs("13800000003");
        ShanPinDetailActivity a = start(ShanPinDetailActivity.class, new Intent().putExtra("id", "cd1"));
        waitFor(() -> texts(a).contains("共2种规格分类可选"));
        assertTrue(texts(a).contains("¥ 39.00 | 原价：¥49.00 | 经典洞洞书"));
        // The first buy opens the spec dialog; pressing the dialog's own buy before any spec is
        // picked only shows the toast checked next.
        a.findViewById(R.id.buy).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.buy).performClick();
        assertEquals("请选择一种分类", toast());
        // Picking 平装版 updates the selection label, stock and price in place; 29.00 is this spec's
        // price, lower than the 39.00 shown on the page.
        row(d.findViewById(R.id.listview), "平装版").findViewById(R.id.beijing).performClick();
        waitFor(() -> text(d, R.id.xuanmeixuan).equals("已选： 平装版"));
        assertEquals("库存3件", text(d, R.id.kucun));
        assertEquals("¥ 29.00", text(d, R.id.price));
        // One tap on jia raises the quantity from 1 to 2, which arrives as the "number" extra,
        // while "id" is the spec id sp2 and commodityId stays cd1.
        d.findViewById(R.id.jia).performClick();
        d.findViewById(R.id.buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DingDanActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sp2", next.getStringExtra("id"));
        assertEquals("2", next.getStringExtra("number"));
        assertEquals("cd1", next.getStringExtra("commodityId"));
    }

    @Test
    public void guestWhoWantsToBuyIsSentToLogin() {
        ShanPinDetailActivity a = start(ShanPinDetailActivity.class, new Intent().putExtra("id", "cd1"));
        waitFor(() -> texts(a).contains("共2种规格分类可选"));
        a.findViewById(R.id.buy).performClick();
        // Without a login, buy shows an alert, and its positive button leads to LoginAc.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the click, so the started activity and the
        // finishing state are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginAc.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderShowsTheDefaultAddressAndTotalAndGoesToPay() {
        loginAs("13800000003");
        // Two addresses for u3; 张三 carries defaultAddress '0' and is the one the order page is
        // expected to show, though it is added second.
        synchronized (server.store) {
            server.store.add("address", address("1", "李四"));
            server.store.add("address", address("0", "张三"));
        }
        DingDanActivity a = order("sp1", "2");
        assertEquals("收货人：张三", text(a, R.id.name));
        // For sp1 at quantity 2, goods are 2 × 39.00 = 78.00, and adding 6.00 express gives 84.00.
        assertEquals("78.00", text(a, R.id.jine));
        assertEquals("84.00", text(a, R.id.all_price));
        // Pay hands the total, express cost, quantity and spec id to PayAc22 as strings.
        a.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayAc22.class.getName(), pay.getComponent().getClassName());
        assertEquals("84.00", pay.getStringExtra("price"));
        assertEquals("6.00", pay.getStringExtra("expressCost"));
        assertEquals("2", pay.getStringExtra("purchaseQuantity"));
        assertEquals("sp1", pay.getStringExtra("specificationId"));
        // The addressId extra is looked up in the store to confirm it points at 张三's record.
        synchronized (server.store) {
            assertEquals("张三", field(server.store.get("address", pay.getStringExtra("addressId")), "consignee"));
        }
    }

    @Test
    public void claimedAndRedeemedCouponsLowerTheOrderTotal() {
        loginAs("13800000003");
        DingDanActivity a = order("sp1", "1");
        // One sp1 copy costs 39.00 + 6.00 express = 45.00 before any coupon.
        assertEquals("45.00", text(a, R.id.all_price));
        a.findViewById(R.id.use_youhui).performClick();
        // The coupon page is started for result; its request intent is reused to start
        // MyYouHuiActivity and later to deliver the result back.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        MyYouHuiActivity c = start(MyYouHuiActivity.class, pick.intent);
        waitFor(() -> texts(c).contains("可领取（1）"));
        // Switching to the claimable tab shows 立即领取 buttons; claiming 满30减5 moves it to the usable
        // tab, whose count becomes 1.
        c.findViewById(R.id.kelingqu).performClick();
        waitFor(() -> texts(c).contains("立即领取"));
        row(c, R.id.listview, "满30减5").findViewById(R.id.isuse).performClick();
        waitFor(() -> texts(c).contains("可用（1）"));
        ((EditText) c.findViewById(R.id.duihuanma)).setText("HB10");
        // Redeeming code HB10 adds a second usable coupon, 绘本专享10元券, which is then chosen;
        // choosing it finishes the coupon page.
        c.findViewById(R.id.duihuan).performClick();
        waitFor(() -> texts(c).contains("可用（2）"));
        row(c, R.id.listview, "绘本专享10元券").findViewById(R.id.isuse).performClick();
        assertTrue(c.isFinishing());
        // The coupon page's result code and intent are fed back by hand: 45.00 − 10.00 = 35.00,
        // with -10.00 shown as the discount.
        shadowOf(a).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("35.00", text(a, R.id.all_price));
        assertEquals("-10.00", text(a, R.id.youhuiprice));
        // Redeeming HB10 a second time is expected to fail with 领取失败; the toast can come after the
        // request, hence the wait.
        c.findViewById(R.id.duihuan).performClick();
        waitFor(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addressAddedFromTheOrderIsThenPickedFromTheList() {
        loginAs("13800000003");
        DingDanActivity a = order("sp1", "1");
        // With no address yet, pay is refused with a toast, and no_dizhi opens the address editor
        // for result.
        a.findViewById(R.id.pay).performClick();
        assertEquals("请添加收货地址", toast());
        a.findViewById(R.id.no_dizhi).performClick();
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        AddressEditActivity e = start(AddressEditActivity.class, add.intent);
        ((EditText) e.findViewById(R.id.name)).setText("王五");
        ((EditText) e.findViewById(R.id.tel)).setText("1390000");
        ((EditText) e.findViewById(R.id.address)).setText("中关村大街1号");
        // The area tap is repeated until a dialog exists, because an early tap may open none; 确定
        // then accepts the picker's preselected area.
        waitFor(() -> {
            e.findViewById(R.id.area).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市北京市海淀区", text(e, R.id.area));
        // "1390000" has only 7 digits and is rejected; the 11-digit 13912345678 is accepted, which
        // saves and finishes the editor.
        e.findViewById(R.id.save).performClick();
        assertEquals("请填写正确的手机号码", toast());
        ((EditText) e.findViewById(R.id.tel)).setText("13912345678");
        e.findViewById(R.id.save).performClick();
        waitFor(e::isFinishing);
        // The editor's result intent fills the order's address line, made of area plus street.
        shadowOf(a).receiveResult(add.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("收件地址：北京市北京市海淀区中关村大街1号", text(a, R.id.address));

        a.findViewById(R.id.you_address).performClick();
        IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        ChooseShouHuoActivity l = start(ChooseShouHuoActivity.class, choose.intent);
        // The new address is listed as default (默认) because it is u3's only one.
        waitFor(() -> texts(l).contains("王五 | 13912345678 | 默认"));
        // Picking its row returns the same id the editor returned, so both screens refer to one
        // stored record.
        row(l, R.id.my_list, "王五").findViewById(R.id.xuanmeixuan).performClick();
        assertTrue(l.isFinishing());
        assertEquals(shadowOf(e).getResultIntent().getStringExtra("id"), shadowOf(l).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void payingCreatesAnOrderThatStaysUnpaid() {
        loginAs("13800000003");
        // The extras mimic what the order page sends: the total, an empty couponId, commodity cd1
        // as payId, one sp1 copy and address a1.
        PayAc22 p = start(PayAc22.class, new Intent().putExtra("price", "45.00").putExtra("couponId", "").putExtra("payId", "cd1")
                .putExtra("purchaseQuantity", "1").putExtra("specificationId", "sp1").putExtra("expressCost", "6.00")
                .putExtra("addressId", "a1").putExtra("commodityName", "好饿的毛毛虫"));
        assertEquals("45.00", text(p, R.id.price));
        // The order is created behind a progress dialog; once that dialog closes, the first order
        // record is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        JsonObject o;
        synchronized (server.store) {
            o = server.store.all("order").get(0);
            // The record's commodity, spec name for sp1 (精装版), quantity and user id u3 are
            // compared as one string.
            assertEquals("好饿的毛毛虫 精装版 1 u3", field(o, "commodityName") + " " + field(o, "specificationName") + " " + field(o, "number") + " " + field(o, "userId"));
        }
        // Alipay fails at once with a toast and leaves the pay screen open.
        p.findViewById(R.id.zhifubao).performClick();
        assertEquals("无法使用支付宝，订单未支付", toast());
        assertFalse(p.isFinishing());
        // WeChat pay starts PayActivity with the stored orderNo as orderSn; that activity finishes
        // during setup and shows the toast.
        p.findViewById(R.id.weixin).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent wx = shadowOf(p).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(field(o, "orderNo"), wx.getStringExtra("orderSn"));
        assertTrue(start(PayActivity.class, wx).isFinishing());
        assertEquals("未安装微信，订单未支付", toast());
        // After both attempts, buyStage is still '0'.
        synchronized (server.store) {
            assertEquals("0", field(o, "buyStage"));
        }
    }

    @Test
    public void ordersCanBePaidAgainCancelledTrackedAndDeleted() {
        loginAs("13800000003");
        synchronized (server.store) {
            // o1 with buyStage '0' is listed as 待支付; o2 with buyStage '1' carries an express
            // number and company.
            server.store.add("order", json("{'id':'o1','orderNo':'N1','userId':'u3','concreteType':'1','buyStage':'0','commodityId':'cd1','commodityName':'好饿的毛毛虫',"
                    + "'specificationName':'精装版','number':'1','price':'45.00','originalPrice':'39.00','expressCost':'6.00'}"));
            server.store.add("order", json("{'id':'o2','orderNo':'N2','userId':'u3','concreteType':'1','buyStage':'1','commodityId':'cd2','commodityName':'猜猜我有多爱你',"
                    + "'specificationName':'平装版','number':'1','price':'32.00','originalPrice':'32.00','expressCost':'0','expressNumber':'SF100','expressCompany':'顺丰'}"));
        }
        MyDingDanActivity a = start(MyDingDanActivity.class, new Intent());
        waitFor(() -> texts(a).contains("订单编号：N1 | 待支付"));
        // The same button ids act according to each row's stage: button3 on an unpaid order starts
        // payment with the order number in "myorder" and its price.
        row(a, R.id.my_list, "订单编号：N1").findViewById(R.id.button3).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("N1", pay.getStringExtra("myorder"));
        assertEquals("45.00", pay.getStringExtra("price"));

        // button2 on the shipped N2 shows the tracking dialog with SF100, while on the unpaid N1
        // it asks to cancel; yes marks N1 已取消 and stores buyStage '3'.
        row(a, R.id.my_list, "订单编号：N2").findViewById(R.id.button2).performClick();
        assertEquals("SF100", text(ShadowDialog.getLatestDialog(), R.id.number));
        row(a, R.id.my_list, "订单编号：N1").findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> texts(a).contains("订单编号：N1 | 已取消"));
        // button1 on N2 deletes it after confirmation, so only o1 remains in the store.
        row(a, R.id.my_list, "订单编号：N2").findViewById(R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(() -> !texts(a).contains("N2"));
        synchronized (server.store) {
            assertEquals(1, server.store.all("order").size());
            assertEquals("3", field(server.store.get("order", "o1"), "buyStage"));
        }
    }

    @Test
    public void feeChosenForTheBankOpensItsPageForTheNewOrder() {
        loginAs("13800000003");
        // Child c1 is chosen before the fee screen loads, and the wait is for the screen's loading
        // dialog to close.
        chooseChild("c1");
        PayManagementAc p = start(PayManagementAc.class, null);
        waitFor(() -> !p.progressDialog.isShowing());
        p.findViewById(R.id.ll_paym_choose).performClick();
        // The fee list sits in a popup; populateItems creates its rows so that item 0 can be
        // clicked.
        ListView items = shadowOf(p.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        shadowOf(items).populateItems();
        shadowOf(items).performItemClick(0);
        p.findViewById(R.id.tv_pay_choose).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // In the payment-method dialog, ll_yl is selected and confirmed; the final confirm creates
        // an order and starts CCBPayAc.
        d.findViewById(R.id.ll_yl).performClick();
        d.findViewById(R.id.btn_confirm).performClick();
        p.findViewById(R.id.tv_paym_comfirm).performClick();
        CCBPayAc c = start(CCBPayAc.class, nextStarted());
        String url = shadowOf((WebView) c.findViewById(R.id.webview)).getLastLoadedUrl();
        synchronized (server.store) {
            // The bank page URL must carry the new order's orderNo and the amount 300.00; the URL
            // itself serves as the failure message.
            assertTrue(url, url.contains("ORDERID=" + field(server.store.all("order").get(0), "orderNo") + "&PAYMENT=300.00"));
        }
    }

    // ---- helpers ----

    DingDanActivity order(String spec, String number) {
        // This helper always uses commodity cd1 with an empty image, while spec and quantity come
        // from the caller; the 规格分类： label marks the page as loaded.
        DingDanActivity a = start(DingDanActivity.class, new Intent().putExtra("id", spec).putExtra("number", number)
                .putExtra("commodityId", "cd1").putExtra("image", ""));
        waitFor(() -> texts(a).contains("规格分类："));
        return a;
    }

    /**
     * isDefault goes into defaultAddress unchanged; every other field is fixed, including user u3.
     */
    static JsonObject address(String isDefault, String name) {
        return json("{'userId':'u3','consignee':'" + name + "','contactNumber':'13912345678','locationName':'北京市北京市海淀区',"
                + "'detailedAddress':'1号','areaId':'110108','position':'0,0,0','defaultAddress':'" + isDefault + "'}");
    }

}
