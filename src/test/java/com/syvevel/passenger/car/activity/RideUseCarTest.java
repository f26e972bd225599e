/*
 * Follows one order at a time through UseCarActivityNew and related screens, while the Backend
 * holds the orders and its /stub/driver path moves an order's state. Each test clones seed order
 * 1002 with order(), advances it with driver(), then opens it with open(). open() waits for the
 * screen's listOrder reply, counted from VolleyRequestSender log lines, before checking the title.
 * field() reads back under the Backend lock what the app sent, and screen refreshes are forced
 * with pause and resume on the shared controller.
 */
package com.syvevel.passenger.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.usecarfgm.UseCarFragment;
import com.syvevel.passenger.car.usecarfgm.WaitCarFragment;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.order.MyOrderActivity;
import com.syvevel.passenger.order.OrderFeeDetailActivity;
import com.syvevel.passenger.side.SettingPhoneActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stub.backend.Backend;

/** Following an order on UseCarActivityNew (and OrderDetalUseCarActivity, its fragments), the driver played by /stub/driver. */
@RunWith(RobolectricTestRunner.class)
public class RideUseCarTest {
    /**
     * Holds the controller of the activity open() built last, so tests can pause, resume or
     * deliver a new intent to it.
     */
    private ActivityController<UseCarActivityNew> screen;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
    }

    /** A new order of 张伟 like seed 1002 (unit pay, approved by 李娜, return trip wanted) with the given fields. */
    private static String order(String... fields) {
        synchronized (Backend.class) {
            // deepCopy leaves the seed order untouched; the new id is 2000 plus the current order
            // count (2005 with five orders), and state 2 is set before the caller's pairs, so a
            // caller can still override it.
            JsonObject o = Backend.store().order("1002").deepCopy();
            o.addProperty("order_id", String.valueOf(2000 + Backend.store().orders.size()));
            o.addProperty("order_state", "2");
            // Fields are read as name/value pairs; an odd count throws on the last name.
            for (int i = 0; i < fields.length; i += 2) {
                o.addProperty(fields[i], fields[i + 1]);
            }
            Backend.store().orders.add(o);
            return o.get("order_id").getAsString();
        }
    }

    private static String field(String id, String key) {
        synchronized (Backend.class) {
            JsonObject o = Backend.store().order(id);
            // A missing property reads as an empty string, which is how aStarIsNeededToRate checks
            // that no star was stored.
            return o.has(key) ? o.get(key).getAsString() : "";
        }
    }

    /** A POST to the stand-in (its own paths play the driver's app and WeChat): body as key/value pairs. */
    private static JsonObject stub(String path, String... fields) {
        // Every value is added as a JSON string, so numbers like mileage 80 go out as "80".
        JsonObject body = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            body.addProperty(fields[i], fields[i + 1]);
        }
        try {
            // The call runs on the test thread through HttpURLConnection, not Volley, so it never
            // waits on the main looper and replies() never counts it.
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.rideservice.example" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Each call requires code 1 in the reply and uses the whole reply as the failure
            // message.
            assertEquals(reply.toString(), 1, reply.get("code").getAsInt());
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void driver(String id, String state, String... more) {
        // For example, driver("2003", "9", "mileage", "80") sends order_id 2003, order_state 9 and
        // mileage 80.
        String[] fields = new String[4 + more.length];
        fields[0] = "order_id";
        fields[1] = id;
        fields[2] = "order_state";
        fields[3] = state;
        System.arraycopy(more, 0, fields, 4, more.length);
        stub("/stub/driver", fields);
    }

    /** The order as the order list has it from listOrder. */
    private static MyOrder myOrder(String id) {
        // listOrder is asked directly with the logged-in ptoken, so the MyOrder handed to screens
        // has the shape the order list receives.
        JsonObject reply = stub("/api/passenger/listOrder", "ptoken", UserManager.getInstance().getPtoken(), "orderid", id);
        return new Gson().fromJson(reply.getAsJsonArray("data").get(0), MyOrder.class);
    }

    private static Intent intentFor(Class<?> screen, String id, String... extras) {
        // The order travels under key_object_myorder; extras are string pairs such as key_driverid
        // 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_object_myorder", myOrder(id));
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Opens the order as the order list does; waits for its listOrder reply and the title its state gives (null: any). */
    private UseCarActivityNew open(String id, String title, String... extras) {
        // The reply count is taken before building, so only a reply that arrives for this screen
        // ends the first wait.
        long seen = replies("listOrder");
        screen = Robolectric.buildActivity(UseCarActivityNew.class, intentFor(UseCarActivityNew.class, id, extras)).setup();
        Idle.until(() -> replies("listOrder") > seen);
        // The extra 300 ms lets what follows the listOrder reply settle before the title is
        // compared.
        Idle.forMillis(300);
        // A null title skips the title check, for tests that only wait on the store.
        Idle.until(() -> title == null || text(screen.get(), R.id.tv_title).equals(title));
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Dialog dialogSaying(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so this must be called after the click that shows it.
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        return d;
    }

    private static Intent started() {
        Intent[] next = new Intent[1];
        // Uses the same one-element array as Screens.next, because getNextStartedActivity removes
        // the intent it returns.
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** How many replies of the named path have come in (the client logs each on arrival). */
    private static long replies(String path) {
        // Each delivered Volley reply is logged under VolleyRequestSender with a message starting
        // with onRequst and holding the path followed by a newline; counting those lines gives the
        // number of replies for that path.
        return ShadowLog.getLogsForTag("VolleyRequestSender").stream()
                .filter(l -> l.msg.startsWith("onRequst") && l.msg.contains("/" + path + "\n")).count();
    }

    @Test
    public void aCarAssignedWhileWaitingShowsItsDriverAndTheStatePanels() {
        String id = order("pay_type", "3");
        UseCarActivityNew a = open(id, "待派车");
        // Opening the screen moves the order to state 4; after the driver sets 5, pause and resume
        // make the screen reload and show the driver's name, plate and model.
        Idle.until(() -> field(id, "order_state").equals("4"));
        driver(id, "5");
        screen.pause().resume();
        Idle.until(() -> Screens.texts(a).contains("吴海涛\n赣E23456\n丰田凯美瑞"));
        assertEquals("已派车", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.linear_addlayout));
        Idle.until(() -> a.getMap().polylines.size() == 1);

        // Setting state 11 with mileage and minutes, then refreshing, switches the screen to the
        // finished layout with cost and comment panels.
        driver(id, "11", "mileage", "80", "minutes", "90");
        screen.pause().resume();
        Idle.until(() -> text(a, R.id.tv_title).equals("已完成"));
        assertTrue(shown(a, R.id.linear_costlayout) && shown(a, R.id.linear_commentlayout));
        assertFalse(shown(a, R.id.linear_addlayout) || shown(a, R.id.linear_submitlayout));
        // plainHttp must still be an empty JSON array after the whole ride.
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void waitingForACarCountsDown() {
        String id = order("pay_type", "3");
        UseCarActivityNew a = open(id, "待派车");
        Idle.until(() -> field(id, "order_state").equals("4"));
        // The countdown reads 58s once state 4 is reached; idling 60 seconds of looper time ends
        // it, switching the title to 后台派车中 and hiding the cancel row.
        assertEquals("正在为您派车(58s)", text(a, R.id.tv_second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("后台派车中", text(a, R.id.tv_title));
        assertFalse(shown(a, R.id.linear_cancel));
    }

    @Test
    public void noFreeCarOffersWaitingOrCallingThePlatform() {
        // A first order of car type 9 / 91 is moved to state 6 before the second order of the same
        // type is opened, which then shows the no-free-car dialog.
        String busy = order("car_type", "9", "car_type_id", "91");
        driver(busy, "6");
        String id = order("car_type", "9", "car_type_id", "91");
        open(id, "待派车");
        Idle.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("附近暂无空闲车辆,\n紧急用车可联系平台", ((TextView) d.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("等待派车", ((TextView) d.findViewById(R.id.tv_cancel)).getText().toString());
        // Choosing to call dials the platform number and leaves the order in state 2.
        d.findViewById(R.id.tv_sure).performClick();
        assertEquals("tel:0100-00000000", started().getDataString());
        assertEquals("2", field(id, "order_state"));
    }

    @Test
    public void aChosenDriverIsSentWithOrWithoutPayType() {
        Screens.login("13800000003");
        String leader = order("passenger_id", "3", "prop", "13", "pay_type", "3");
        open(leader, null, "key_driverid", "3", "key_carid", "3");
        // Passenger 3 with prop 13 and pay type 3 passes only driver and car ids; the second order
        // also passes pay_type 4. Both must reach state 5 with the chosen driver or car stored.
        Idle.until(() -> field(leader, "order_state").equals("5"));
        assertEquals("3", field(leader, "driver_id"));

        Screens.login("13800000001");
        String own = order("pay_type", "4");
        open(own, null, "key_driverid", "4", "key_carid", "4", "pay_type", "4");
        Idle.until(() -> field(own, "order_state").equals("5"));
        assertEquals("4", field(own, "car_id"));
    }

    @Test
    public void cancellingClosesTheScreen() {
        String id = order("pay_type", "3");
        UseCarActivityNew a = open(id, "待派车");
        a.findViewById(R.id.tv_cancelorder).performClick();
        dialogSaying("取消订单吗？").findViewById(R.id.tv_sure).performClick();
        // isFinishing is polled because the cancel reply arrives asynchronously; the store then
        // holds state 12.
        Idle.until(a::isFinishing);
        assertEquals("12", field(id, "order_state"));
    }

    @Test
    public void cancelRefusedByTheServerKeepsTheScreen() {
        String id = order();
        driver(id, "5");
        UseCarActivityNew a = open(id, "已派车");
        // The driver moves the order to 7 after the screen showed 5, so the server refuses the
        // cancel and the screen stays open.
        driver(id, "7");
        a.findViewById(R.id.tv_cancelorder).performClick();
        dialogSaying("取消订单吗？").findViewById(R.id.tv_sure).performClick();
        Idle.until(() -> "订单当前状态不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("7", field(id, "order_state"));
    }

    @Test
    public void callingTheDriverDialsTheMaskedNumber() {
        String id = order();
        driver(id, "6");
        UseCarActivityNew a = open(id, "接驾中");
        a.findViewById(R.id.image_phone).performClick();
        // The dialog shows the logged-in number; confirming dials 17000001000, while cancelling
        // opens SettingPhoneActivity.
        dialogSaying("本机号码\n13800000001").findViewById(R.id.tv_sure).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:17000001000", dial.getDataString());

        a.findViewById(R.id.image_phone).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel)).performClick();
        assertEquals(SettingPhoneActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theSoundIconSpeaksTheRoute() {
        String id = order();
        driver(id, "5");
        UseCarActivityNew a = open(id, "已派车");
        a.findViewById(R.id.image_sound).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The test fires onInit with SUCCESS itself before checking the spoken route text.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("从 上饶市政府 到 三清山风景区", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void unitPaySettlesAndOffersRating() {
        String id = order();
        driver(id, "9", "mileage", "80", "minutes", "90");
        UseCarActivityNew a = open(id, "待支付");
        // With 80 mileage and 90 minutes the screen must show a total of 283.00; the detail row
        // opens OrderFeeDetailActivity with the order id.
        Idle.until(() -> text(a, R.id.tv_cost).equals("283.00"));
        a.findViewById(R.id.linear_viewdetail).performClick();
        Intent fee = started();
        assertEquals(OrderFeeDetailActivity.class.getName(), fee.getComponent().getClassName());
        assertEquals(id, fee.getStringExtra("key_order_id"));

        // Unit pay settles without any payment app: the title becomes 待评价, the rating panel
        // replaces the pay panel and the store holds state 10.
        a.findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> text(a, R.id.tv_title).equals("待评价"));
        assertTrue(shown(a, R.id.linear_submitlayout) && !shown(a, R.id.linear_paylayout));
        assertEquals("10", field(id, "order_state"));
    }

    @Test
    public void personalPayStaysUnpaidUntilWeChatsResultComesBack() {
        // order_type 3, pay_type 1 and an empty approval_id make this order go through the WeChat
        // payment dialog; after confirming, it stays in state 9 because nothing is paid yet.
        String id = order("order_type", "3", "pay_type", "1", "approval_id", "", "is_return", "9");
        driver(id, "9", "mileage", "10", "minutes", "20");
        UseCarActivityNew a = open(id, "待支付");
        a.findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof com.torvira.common.view.dialog.IosAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        dialogSaying("是否跳转微信支付？").findViewById(R.id.tv_sure).performClick();
        Idle.forMillis(300);
        assertEquals("9", field(id, "order_state"));

        String prepayId;
        synchronized (Backend.class) {
            // After a reset and a single pay click, only one prepay exists, so the first key is
            // the one the app requested.
            prepayId = Backend.store().prepays.keySet().iterator().next();
        }
        // The prepay is confirmed at the Backend first; then a payment response for that prepay id
        // is delivered to WXPayEntryActivity through its intent extras.
        stub("/stub/confirm_recharge", "prepayid", prepayId);
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        Bundle wechat = new Bundle();
        resp.toBundle(wechat);
        Intent result = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(wechat)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_wxapi_command_type", 5)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 1, "com.tencent.mm"));
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        // The activity WXPayEntryActivity starts is handed to the open screen as a new intent,
        // which must log an onResp line ending in =0.
        screen.newIntent(started());
        assertTrue(ShadowLog.getLogsForTag("UseCarActivityNew").stream().anyMatch(l -> l.msg.startsWith("onResp: ====") && l.msg.endsWith("=0")));
        // Pause and resume make the screen reload and pick up the paid state.
        screen.pause().resume();
        Idle.until(() -> text(a, R.id.tv_title).equals("待评价"));
    }

    @Test
    public void ratingSendsTheStarsAndCommentAndIsShownOnReopening() {
        String id = order();
        driver(id, "10", "mileage", "80", "minutes", "90");
        UseCarActivityNew a = open(id, "待评价");
        // image3 gives three stars; the store must get order_star 3 and the comment, and reopening
        // shows the level 一般.
        a.findViewById(R.id.image3).performClick();
        ((EditText) a.findViewById(R.id.edit_comment)).setText("准时");
        a.findViewById(R.id.tv_submit).performClick();
        Idle.until(() -> text(a, R.id.tv_ordertip).equals("已评价"));
        assertEquals("已完成", text(a, R.id.tv_title));
        assertEquals("3", field(id, "order_star"));
        assertEquals("准时", field(id, "evaluate"));

        UseCarActivityNew again = open(id, "已完成");
        assertEquals("一般", text(again, R.id.tv_level));
        assertFalse(shown(again, R.id.linear_submitlayout));
    }

    @Test
    public void aStarIsNeededToRate() {
        String id = order();
        driver(id, "10", "mileage", "80", "minutes", "90");
        UseCarActivityNew a = open(id, "待评价");
        // Submitting without a star shows the toast and sends nothing; after 300 ms the store
        // still has no order_star.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        Idle.forMillis(300);
        assertEquals("", field(id, "order_star"));
    }

    @Test
    public void returnTripSwapsTheEndsOnceTheRouteIsKnown() {
        String id = order();
        driver(id, "9", "mileage", "80", "minutes", "90");
        UseCarActivityNew a = open(id, "待支付");
        // The 返程 button is awaited until the route is known; clicking it opens MyOrderActivity,
        // finishes this screen and adds a new order.
        Idle.until(() -> shown(a, R.id.tv_continuteorder) && text(a, R.id.tv_continuteorder).equals("返程"));
        a.findViewById(R.id.tv_continuteorder).performClick();
        assertEquals(MyOrderActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
        JsonObject back;
        synchronized (Backend.class) {
            // The newest order is the last one in the store, copied under the lock.
            back = Backend.store().orders.get(Backend.store().orders.size() - 1).deepCopy();
        }
        // The return order points back through reorder, has from and to swapped, and a pre_meter
        // above 50000.
        assertEquals(id, back.get("reorder").getAsString());
        assertEquals("三清山风景区", back.get("from_addr").getAsString());
        assertEquals("上饶市政府", back.get("to_addr").getAsString());
        assertTrue(back.toString(), Double.parseDouble(back.get("pre_meter").getAsString()) > 50000);
    }

    @Test
    public void orderDetailScreenPaysAndRates() {
        String id = order();
        driver(id, "9", "mileage", "80", "minutes", "90");
        // Built without open() and without waiting, so the title and pay panel must already be
        // right after setup; paying moves the order to 10.
        OrderDetalUseCarActivity a = Robolectric.buildActivity(OrderDetalUseCarActivity.class,
                intentFor(OrderDetalUseCarActivity.class, id)).setup().get();
        assertEquals("待支付", text(a, R.id.tv_title));
        assertTrue(shown(a, R.id.linear_paylayout));
        a.findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> shown(a, R.id.linear_submitlayout));
        assertEquals("10", field(id, "order_state"));

        String done = order();
        // On this screen a state 11 order still reads 待评价, and submitting without tapping a star
        // stores 5.
        driver(done, "11", "mileage", "80", "minutes", "90");
        OrderDetalUseCarActivity b = Robolectric.buildActivity(OrderDetalUseCarActivity.class,
                intentFor(OrderDetalUseCarActivity.class, done)).setup().get();
        assertEquals("待评价", text(b, R.id.tv_title));
        assertTrue(shown(b, R.id.linear_commentlayout) && shown(b, R.id.linear_submitlayout));
        b.findViewById(R.id.tv_submit).performClick();
        Idle.until(() -> text(b, R.id.tv_ordertip).equals("已评价"));
        assertEquals("5", field(done, "order_star"));
    }

    @Test
    public void fragmentsShowTheOrderAndSettleIt() {
        String id = order();
        driver(id, "9", "mileage", "80", "minutes", "90");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyOrder order = myOrder(id);
        // Each fragment gets the MyOrder in its constructor; UseCarFragment pays and then rates,
        // storing 5 stars when none was tapped.
        Fragment use = new UseCarFragment(order);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, use).commitNow();
        use.getView().findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> use.getView().findViewById(R.id.linear_submitlayout).getVisibility() == View.VISIBLE);
        use.getView().findViewById(R.id.tv_submit).performClick();
        Idle.until(() -> field(id, "order_star").equals("5"));

        Fragment wait = new WaitCarFragment(order);
        // WaitCarFragment replaces it in the same host and must show the passenger's name and
        // phone and the destination.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, wait).commitNow();
        assertTrue(Screens.texts(host).contains("张伟 13800000001\n"));
        assertTrue(Screens.texts(host).contains("三清山风景区"));
    }

    @Test
    public void fragmentsKeepTheirOrderWhenTheSystemRecreatesThem() {
        String id = order();
        driver(id, "9", "mileage", "80", "minutes", "90");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WaitCarFragment(myOrder(id)))
                .add(new UseCarFragment(myOrder(id)), "use").commitNow();
        // recreate destroys and rebuilds the host; the restored fragments must still show the
        // destination and settle the order to state 10.
        host.recreate();
        assertTrue(Screens.texts(host.get()).contains("三清山风景区"));
        host.get().getSupportFragmentManager().findFragmentByTag("use").getView().findViewById(R.id.tv_pay).performClick();
        Idle.until(() -> field(id, "order_state").equals("10"));
    }
}
