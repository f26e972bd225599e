/*
 * Checks that push ids reach the stub backend's bind table and that pushed order events refresh
 * the screen being shown, all under Robolectric. Ids and messages arrive in two ways: as JPush
 * broadcasts sent through the application, or by calling DemoIntentService.onHandleIntent directly
 * with GeTui intents. Every read or write of Backend.store() holds the Backend.class monitor, the
 * lock these tests use for the shared store. The backend is started once per class, and each test
 * begins with Screens.freshProcess. Asynchronous results are awaited with Idle.until rather than
 * asserted at once.
 */
package com.syvevel.passenger.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.GTIntentService;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.main.MainActivityNew;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** Issue 13: binding the JPush and GeTui ids, and pushed order events reaching the shown screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, fetched again for each test; it sends the broadcasts and
     * records the services that were started.
     */
    private Application app;

    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class, not before each test.
        Backend.start();
    }

    @Before
    public void freshProcess() {
        // The application is read after Screens.freshProcess, so broadcasts in this test go to the
        // current Robolectric application.
        Screens.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the id bound for a passenger, or null when nothing has been bound; the tests assert
     * on that null. The lock matches the one the other store accesses take.
     */
    private static String bound(String passengerId) {
        synchronized (Backend.class) {
            return Backend.store().binds.get(passengerId);
        }
    }

    /**
     * The new state is written to the backend before the push is sent, so whatever the push
     * triggers reloads the changed order from the store.
     */
    private static void setState(String orderId, String state) {
        synchronized (Backend.class) {
            Backend.store().order(orderId).addProperty("order_state", state);
        }
    }

    /**
     * Delivers a JPush custom message in the form the SDK broadcasts it; setPackage keeps the
     * broadcast inside this app.
     */
    private void jpushMessage(String json) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, json).setPackage(app.getPackageName()));
    }

    /** The state texts of the main screen's order rows. */
    private static String rowStates(MainActivityNew main) {
        // The pull-to-refresh view wraps the real ListView, and that list's adapter is a
        // HeaderViewListAdapter, so unwrapping it gives only the order rows without headers.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_pull_refresh)).getRefreshableView();
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder states = new StringBuilder();
        // Each row is built fresh with a null convertView. The result joins the states with
        // trailing spaces, so two rows give "待审核 待审核 ", which is why callers use contains.
        for (int i = 0; i < rows.getCount(); i++) {
            states.append(((TextView) rows.getView(i, null, list).findViewById(R.id.tv_orderstate)).getText()).append(' ');
        }
        return states.toString();
    }

    @Test
    public void jpushRegistrationIsBoundOnlyOnceLoggedIn() {
        // A registration id that arrives before login must not be bound: after 300 ms passenger
        // "1" still has no entry.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-out").setPackage(app.getPackageName()));
        Idle.forMillis(300);
        assertNull(bound("1"));

        Screens.login("13800000001");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-in").setPackage(app.getPackageName()));
        // Only the id sent after login is expected; waiting for "reg-in" shows the id is taken
        // from the later broadcast, not kept from the first one.
        Idle.until(() -> "reg-in".equals(bound("1")));
    }

    @Test
    public void mainScreenStartsGeTuiWhoseClientIdIsBoundAfterTheServiceLogsInAgain() {
        // This stored phone and password are the account the service later logs in with once the
        // session is cleared.
        UserInfo stored = new UserInfo();
        stored.setUseract("13800000001");
        stored.setUserpwd("123456");
        UserManager.saveStoredUserInfo(stored);
        Screens.login("13800000001");
        // Setting up the main screen starts services, and Robolectric queues each startService
        // intent for the loop below.
        Robolectric.buildActivity(MainActivityNew.class).setup();
        Intent started, clientId = null;
        boolean pushService = false;
        // Each getNextStartedService call pops one intent, and null ends the loop. The |= makes
        // any DemoPushService start count, while clientId keeps the last DemoIntentService intent.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            pushService |= DemoPushService.class.getName().equals(started.getComponent().getClassName());
            if (DemoIntentService.class.getName().equals(started.getComponent().getClassName())) {
                clientId = started;
            }
        }
        assertEquals(true, pushService);
        // That intent must carry GeTui's client-id action; it is replayed on the service below.
        assertEquals(GTIntentService.ACTION_CLIENT_ID, clientId.getAction());

        // the id arrives in a process where nobody is logged in: the service logs in with the stored account
        UserManager.getInstance().setLoginUserInfo(null);
        // With no session and the bound flag cleared, binding can only happen through the service
        // logging in again.
        MyApplication.mIsPushBound = false;
        // Calls the service with the recorded intent, so the client id comes from the intent the
        // main screen sent.
        Robolectric.setupService(DemoIntentService.class).onHandleIntent(clientId);
        String id = clientId.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        Idle.until(() -> {
            // Each poll moves the main looper on by 200 ms, so the handler's one-second retry
            // comes due after a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the handler retries each second
            return id.equals(bound("1"));
        });
        // An empty list prints "[]", so the store's plainHttp collection must have stayed empty
        // throughout.
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void pushedStateRefreshesMainScreenWhileLoggedIn() {
        // The user is kept so the same session can be restored after the logged-out step.
        UserInfoNew user = Screens.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Waits for the first load; the rows start in the 待审核 state.
        Idle.until(() -> rowStates(main).contains("待审核"));
        setState("1002", "5");
        String push = "{\"order_id\":\"1002\",\"order_no\":\"P1002\",\"order_state\":\"5\",\"message\":\"已派车\"}";

        // With no one logged in the JPush message must have no effect, and the row still lacks 已派车
        // after 500 ms.
        UserManager.getInstance().setLoginUserInfo(null);
        jpushMessage(push);
        Idle.forMillis(500);
        assertFalse(rowStates(main).contains("已派车"));

        // The same payload, sent after the same user is restored, now causes the refresh.
        UserManager.getInstance().setLoginUserInfo(user);
        jpushMessage(push);
        Idle.until(() -> rowStates(main).contains("已派车"));
    }

    /** The service logs in with the stored account first; the message is handled with that session. */
    @Test
    public void geTuiMessageWhileLoggedOutIsHandledOnceTheServiceHasLoggedIn() {
        Screens.login("13800000001");
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        Idle.until(() -> rowStates(main).contains("待审核"));
        setState("1002", "5");
        // Logs out and then stores the account, so the only session available is the one the
        // service creates from it.
        UserManager.getInstance().logout();
        UserInfo stored = new UserInfo();
        stored.setUseract("13800000001");
        stored.setUserpwd("123456");
        UserManager.saveStoredUserInfo(stored);
        // GeTui payloads arrive as bytes in EXTRA_PAYLOAD, unlike the JPush string extra.
        Robolectric.setupService(DemoIntentService.class).onHandleIntent(new Intent(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"order_id\":\"1002\",\"order_state\":\"5\",\"message\":\"已派车\"}".getBytes()));
        Idle.until(() -> rowStates(main).contains("已派车"));
    }

    @Test
    public void pushedStateUpdatesOpenOrderScreen() {
        Screens.login("13800000001");
        MyOrder order;
        synchronized (Backend.class) {
            // deepCopy keeps the new order from sharing JSON objects with order 1001. It becomes
            // order 2001 in state 5, with go_time removed.
            JsonObject o = Backend.store().order("1001").deepCopy(); // one with a driver and a car
            o.addProperty("order_id", "2001");
            o.addProperty("order_state", "5");
            o.remove("go_time");
            Backend.store().orders.add(o);
            // The screen's extra is built from the same JSON, so the screen and the backend
            // describe one order.
            order = new Gson().fromJson(o, MyOrder.class);
        }
        UseCarActivityNew screen = Robolectric.buildActivity(UseCarActivityNew.class,
                new Intent(app, UseCarActivityNew.class).putExtra("key_object_myorder", order)).setup().get();
        TextView title = screen.findViewById(R.id.tv_title);
        // The backend moves to state 6 before the push, and the title must then read the message
        // text 接驾中.
        setState("2001", "6");
        Robolectric.setupService(DemoIntentService.class).onHandleIntent(new Intent(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD,
                        "{\"order_id\":\"2001\",\"order_state\":\"6\",\"message\":\"接驾中\"}".getBytes()));
        Idle.until(() -> "接驾中".equals(title.getText().toString()));
    }
}
