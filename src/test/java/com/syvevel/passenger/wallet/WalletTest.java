/*
 * Checks the quota, wallet, recharge, record and coupon screens against the stub backend. Before
 * each test the backend is reset, the request queue and event bus are replaced, the passenger logs
 * in, and the store's records are reduced to the recharges plus two payments. WeChat's payment
 * result is sent to WXPayEntryActivity, whose forwarded intent is delivered to the open recharge
 * screen with newIntent. A recharge is confirmed by posting straight to the stub over HTTP.
 * Amounts are checked as the exact strings the screens show.
 */
package com.syvevel.passenger.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/** Issue 11: quota, wallet, recharge through WeChat's result, and the payment and recharge records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @BeforeClass
    public static void startBackend() {
        // Started once per class; Backend.reset runs before each test.
        Backend.start();
    }

    /** 张伟 logged in; his payments are one official (3) of 250.50 and one unit-paid (2) of 1000.00. */
    @Before
    public void paidTwice() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
        synchronized (Backend.class) {
            // Keeps only records of type 5, which leaves the single 200.00 recharge the recharge
            // list shows. The two payments are then added inside the same lock.
            Backend.store().records.removeIf(r -> !r.get("type").getAsString().equals("5"));
            payment("3", "250.50");
            payment("2", "1000.00");
        }
    }

    private static void payment(String type, String money) {
        // The type doubles as pay_type, and the time string varies with type, so the two payments
        // have different times.
        JsonObject r = new JsonObject();
        r.addProperty("passenger_id", "1");
        r.addProperty("unit_id", "1");
        r.addProperty("type", type);
        r.addProperty("pay_type", type);
        r.addProperty("money", money);
        r.addProperty("payment_time", "2024-05-0" + type + " 10:00:00");
        Backend.store().records.add(r);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void quotaShowsTotalsAndRemainingAndReloadsOnRecharge() {
        ActivityController<QuotaActivity> c = Robolectric.buildActivity(QuotaActivity.class).setup();
        QuotaActivity quota = c.get();
        Idle.until(() -> text(quota, R.id.quota_surplus_union).length() > 0);
        assertEquals("¥ 5000.00", text(quota, R.id.quota_total_public));
        // Public quota: 5000.00 total minus the type-3 payment of 250.50 leaves 4749.50. Union
        // quota: 20000.00 minus the type-2 payment of 1000.00 leaves 19000.00.
        assertEquals("¥ 4749.50", text(quota, R.id.quota_surplus_public));
        assertEquals("¥ 20000.00", text(quota, R.id.quota_total_union));
        assertEquals("¥ 19000.00", text(quota, R.id.quota_surplus_union));

        synchronized (Backend.class) {
            payment("3", "49.50");
        }
        // 700 is the request code the wallet uses for recharge. Calling onActivityResult directly
        // makes the screen reload, and the extra 49.50 brings the public remainder to 4700.00.
        quota.onActivityResult(700, Activity.RESULT_OK, null);
        Idle.until(() -> text(quota, R.id.quota_surplus_public).equals("¥ 4700.00"));
    }

    /** Both replies are in before either is decoded: each request must still get its own reply. */
    @Test
    public void walletShowsBalanceAndQuotasAndOpensRecordsAndRecharge() {
        List<Runnable> decoding = new ArrayList<>();
        // AsyncTask work is collected instead of run, so both replies can arrive before either is
        // decoded.
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // the push registration's addBind reply may be decoded in between: wait for the wallet's two
        Idle.until(() -> ShadowLog.getLogsForTag("VolleyRequestSender").stream()
                .filter(l -> l.msg.contains("/passenger_wallet\n") || l.msg.contains("/getUserQuote\n")).count() == 2);
        ShadowPausedAsyncTask.reset();
        // Restores the normal executor, then runs the held decodes in the order they were queued.
        decoding.forEach(Runnable::run);
        Idle.until(() -> text(wallet, R.id.tv_money).length() > 0 && text(wallet, R.id.unit_balance).length() > 0);
        // The wallet balance uses the full-width ￥, while the quota screen uses ¥; the quota and
        // remainder figures match the quota screen.
        assertEquals("￥ 200.00", text(wallet, R.id.tv_money));
        assertEquals("5000.00元", text(wallet, R.id.finance_quota));
        assertEquals("余额4749.50元", text(wallet, R.id.finance_balance));
        assertEquals("20000.00元", text(wallet, R.id.unit_quota));
        assertEquals("余额19000.00元", text(wallet, R.id.unit_balance));

        wallet.findViewById(R.id.tv_payrecord).performClick();
        assertEquals(PayRecordActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        wallet.findViewById(R.id.tv_recharge).performClick();
        ShadowActivity.IntentForResult recharge = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(700, recharge.requestCode);
        assertEquals(ReChargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
    }

    /** WeChat's answer as its app sends it to WXPayEntryActivity (WeChat is absent here). */
    private static Intent weChatAnswers(int errCode) {
        // The errCode is written into a Bundle in the SDK's own format. The extras carry the same
        // package and SDK version 1 that are passed to the checksum call.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"));
    }

    /** 下一步: the backend's pending prepay order, with its prepayid. */
    private static JsonObject order(ReChargeActivity recharge) {
        // 下一步 shows a loading dialog that closes when the order reply arrives. The first prepay
        // key is taken, so callers must make sure only one order is pending.
        recharge.findViewById(R.id.tv_next).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Idle.until(() -> !loading.isShowing());
        synchronized (Backend.class) {
            String id = Backend.store().prepays.keySet().iterator().next();
            JsonObject pending = Backend.store().prepays.get(id).deepCopy();
            pending.addProperty("prepayid", id);
            return pending;
        }
    }

    /** WeChat's result, handed on by WXPayEntryActivity to the screen that asked for the payment. */
    private static void answer(ActivityController<ReChargeActivity> c, int errCode) {
        // Only create() is needed, since the entry activity passes the result on by starting
        // ReChargeActivity. newIntent then delivers it to the recharge screen already open.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswers(errCode)).create();
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReChargeActivity.class.getName(), handedOn.getComponent().getClassName());
        c.newIntent(handedOn);
    }

    private static void post(String path, String body) throws Exception {
        // Posts straight to the stub backend and expects a reply containing "code":1.
        HttpURLConnection con = (HttpURLConnection) new URL("http://passenger.example" + path).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":1"));
    }

    @Test
    public void rechargeStepsBy100AndAConfirmedPaymentRefreshesTheWallet() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Idle.until(() -> text(wallet, R.id.tv_money).equals("￥ 200.00"));
        wallet.findViewById(R.id.tv_recharge).performClick();
        ShadowActivity.IntentForResult started = shadowOf(wallet).getNextStartedActivityForResult();
        ActivityController<ReChargeActivity> c = Robolectric.buildActivity(ReChargeActivity.class, started.intent).setup();
        ReChargeActivity recharge = c.get();
        // The amount starts at 100, and subtracting at 100 leaves it at 100. Two adds give 300 and
        // one subtract gives 200, so the step is 100.
        assertEquals("100", text(recharge, R.id.tv_money));
        recharge.findViewById(R.id.image_sub).performClick();
        assertEquals("100", text(recharge, R.id.tv_money));
        recharge.findViewById(R.id.image_add).performClick();
        recharge.findViewById(R.id.image_add).performClick();
        recharge.findViewById(R.id.image_sub).performClick();
        assertEquals("200", text(recharge, R.id.tv_money));

        JsonObject pending = order(recharge);
        assertEquals("200.00", pending.get("money").getAsString());
        synchronized (Backend.class) {
            // Placing the order leaves the balance at 200.00; only the stub confirmation below
            // credits it.
            assertEquals("200.00", Backend.store().user("1").get("balance").getAsString());
        }
        // Confirming before WeChat's answer lets the reload show 200.00 plus 200 = 400.00.
        post("/stub/confirm_recharge", "{\"prepayid\":\"" + pending.get("prepayid").getAsString() + "\"}");
        answer(c, PayResp.ErrCode.ERR_OK);
        assertTrue(recharge.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        // Passes the recharge screen's own result code back to the wallet with the original
        // request code, as the system would.
        wallet.onActivityResult(started.requestCode, shadowOf(recharge).getResultCode(), null);
        Idle.until(() -> text(wallet, R.id.tv_money).equals("￥ 400.00"));
    }

    @Test
    public void amountUnder100IsRaisedAndCancelledOrFailedPaymentsReturnNothing() {
        ActivityController<ReChargeActivity> c = Robolectric.buildActivity(ReChargeActivity.class).setup();
        ReChargeActivity recharge = c.get();
        View decor = recharge.getWindow().getDecorView();
        // Grows the window by 600 and then restores the original height, sending a global-layout
        // event each time. On close, the typed 50 is raised to 100 with a toast.
        int h = decor.getHeight();
        ((EditText) recharge.findViewById(R.id.tv_money)).setText("50");
        for (int shown : new int[] {600, 0}) { // the keyboard opens, then closes
            decor.layout(0, 0, decor.getWidth(), h + shown);
            decor.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals("100", text(recharge, R.id.tv_money));
        assertEquals("最低100起充！", ShadowToast.getTextOfLatestToast());

        order(recharge);
        answer(c, PayResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled payment shows its error code as the toast text and finishes without
        // RESULT_OK.
        assertEquals("-2", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());

        synchronized (Backend.class) {
            // Clears the first order so order() picks the new one.
            Backend.store().prepays.clear();
        }
        ActivityController<ReChargeActivity> again = Robolectric.buildActivity(ReChargeActivity.class).setup();
        order(again.get());
        answer(again, PayResp.ErrCode.ERR_COMM);
        // A failed payment shows its own message, and the balance stays at 200.00 after both
        // attempts.
        assertEquals("支付签名错误或appID未注册", ShadowToast.getTextOfLatestToast());
        assertNotEquals(Activity.RESULT_OK, shadowOf(again.get()).getResultCode());
        synchronized (Backend.class) {
            assertEquals("200.00", Backend.store().user("1").get("balance").getAsString());
        }
    }

    private static String row(ListView list, int i, int id) {
        // Builds the row fresh with a null convertView and reads one of its text views.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void payRecordsListAllPaymentsThenTheTypeChosenInTheFilter() {
        PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_payrecord);
        Idle.until(() -> list.getAdapter().getCount() == 2);
        // Both payments are listed, with the type-2 payment, 统付支付, first.
        assertEquals("统付支付", row(list, 0, R.id.text_message));
        assertEquals("公务支付", row(list, 1, R.id.text_message));

        records.findViewById(R.id.tv_right).performClick();
        // Opening the filter leaves the button text at 筛选. Choosing type 3 narrows the list to the
        // 250.50 payment.
        assertEquals("筛选", text(records, R.id.tv_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.text_pay_type_3).performClick();
        Idle.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("250.50", row(list, 0, R.id.text_money));
    }

    @Test
    public void rechargeRecordsListOnlyRecharges() {
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.lv_rechargerecord);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        // Only the type-5 record kept in paidTwice appears.
        assertEquals("200.00", row(list, 0, R.id.text_money));
        assertEquals("2024-04-02 10:00:00", row(list, 0, R.id.text_time));
    }

    @Test
    public void couponsShowTheirPage() {
        String texts = Screens.texts(Robolectric.buildActivity(CouponActivity.class).setup().get());
        assertTrue(texts, texts.contains("优惠券") && texts.contains("暂无优惠券"));
    }
}
