/*
 * Drives OrderDetailOverActivity for the finished seeded order 1001 and OrderFeeDetailActivity for
 * its fee breakdown, all while logged in as the first seeded user. open() builds the screen from
 * the store's JSON and waits for both the fee text and a polyline, because they arrive on separate
 * replies. Tests edit order 1001 in the store before opening: they remove the track, make it a
 * return trip, zero the destination, or replace the fee. Then they assert on the map's polylines
 * and markers, the started intents, and new orders in the store. lastOrder() reads the return
 * order that the screen posts, since the store appends new orders at the end.
 */
package com.syvevel.passenger.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.MyOrder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stub.backend.Backend;

/** A finished order (OrderDetailOverActivity) and its fee breakdown (OrderFeeDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class OrdersOverTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Login runs after the reset, so every test starts with a fresh store and the same signed-in
     * passenger.
     */
    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
    }

    /** Opens order 1001 (done) and waits for its fee and its track or route. */
    static OrderDetailOverActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailOverActivity.class);
        intent.putExtra("key_object_myorder", new Gson().fromJson(Backend.store().order("1001"), MyOrder.class));
        OrderDetailOverActivity screen = Robolectric.buildActivity(OrderDetailOverActivity.class, intent).setup().get();
        Idle.until(() -> text(screen, R.id.tv_cost).equals("47.50") && !screen.getMap().polylines.isEmpty());
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent started() {
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Marks 1001 a round trip that arrived at the given time. */
    static JsonObject returnable(long arrival) {
        // Edits order 1001 in place, so it must be called before open() for the screen's extra to
        // carry is_return and arrival_time.
        JsonObject o = Backend.store().order("1001");
        o.addProperty("is_return", "1");
        o.addProperty("arrival_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(arrival)));
        return o;
    }

    static JsonObject lastOrder() {
        List<JsonObject> orders = Backend.store().orders;
        return orders.get(orders.size() - 1);
    }

    @Test
    public void finishedOrderShowsDriverFeeAndTrackAndCallsThroughAMaskedNumber() {
        OrderDetailOverActivity screen = open();
        String texts = Screens.texts(screen);
        // The trailing newline makes each value end a line of the collected texts, not just appear
        // somewhere inside a longer text.
        for (String t : new String[]{"已完成", "周建国", "赣E12345", "大众帕萨特", "4.9", "326单", "司机很准时"}) {
            assertTrue(t, texts.contains(t + "\n"));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.tv_right).getVisibility());
        AMap map = screen.getMap();
        List<LatLng> track = map.polylines.get(0).getPoints();
        // All 11 track points are drawn. The first and last latitudes are the two ends of the
        // trip.
        assertEquals(11, track.size());
        assertEquals(28.4546, track.get(0).latitude, 1e-9);
        assertEquals(28.4326, track.get(10).latitude, 1e-9);
        // The map holds two markers.
        assertEquals(2, map.markers.size());

        screen.findViewById(R.id.linear_viewdetail).performClick();
        Intent fee = started();
        assertEquals(OrderFeeDetailActivity.class, shadowOf(fee).getIntentClass());
        assertEquals("1001", fee.getStringExtra("key_order_id"));

        screen.findViewById(R.id.image_phone).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number returned by the backend. hidePhones records the
        // request under order id and two phone numbers joined with bars.
        assertEquals("tel:17000001000", dial.getDataString());
        assertTrue(Backend.store().hidePhones.containsKey("1001|13800000001|13700000001"));
    }

    @Test
    public void withoutTrackPointsTheRouteBetweenTheTwoEndsIsDrawn() {
        // Without a track the screen draws a two-point route. Its latitudes match the two ends of
        // the track seen in the first test.
        Backend.store().order("1001").remove("track");
        List<LatLng> route = open().getMap().polylines.get(0).getPoints();
        assertEquals(2, route.size());
        assertEquals(28.4546, route.get(0).latitude, 1e-9);
        assertEquals(28.4326, route.get(1).latitude, 1e-9);
    }

    @Test
    public void returnTripWithinADayGoesOutWithTheRoutesDistance() {
        // Arrival 25 hours ago is outside one day, so no return button appears. Arrival 1 hour ago
        // shows it.
        returnable(System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertEquals(View.GONE, open().findViewById(R.id.tv_right).getVisibility());

        returnable(System.currentTimeMillis() - 3600 * 1000L);
        OrderDetailOverActivity screen = open();
        assertEquals("返程", text(screen, R.id.tv_right));
        screen.findViewById(R.id.tv_right).performClick();
        // Tapping the return button creates a new order referring to 1001, then opens
        // MyOrderActivity.
        assertEquals(MyOrderActivity.class, shadowOf(started()).getIntentClass());
        JsonObject back = lastOrder();
        assertEquals("1001", back.get("reorder").getAsString());
        assertEquals("上饶站", back.get("from_addr").getAsString());
        assertEquals("上饶市政府", back.get("to_addr").getAsString());
        // The distance is only bounded, between 4000 and 7000 metres, because it comes from the
        // computed route and not from a stored value.
        float metres = Float.parseFloat(back.get("pre_meter").getAsString());
        assertTrue("pre_meter " + metres, metres > 4000 && metres < 7000);
    }

    @Test
    public void returnTripWithoutARouteStillGoes() {
        JsonObject o = returnable(System.currentTimeMillis());
        // With the destination at 0,0 there is no route, yet the return order is still posted with
        // pre_meter 0.0.
        o.addProperty("to_lat", 0);
        o.addProperty("to_lon", 0);
        OrderDetailOverActivity screen = open();
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(MyOrderActivity.class, shadowOf(started()).getIntentClass());
        assertEquals("0.0", lastOrder().get("pre_meter").getAsString());
    }

    @Test
    public void feeBreakdownShowsEveryField() {
        // Each pair is a fee field name and the unit suffix its view shows. views lists the
        // matching TextView ids in the same order.
        String[][] fields = {{"start_fee", "元"}, {"travel_fee", "元"}, {"meter", "公里"}, {"use_time", "分钟"},
                {"night_time", "分钟"}, {"night_service_fee", "元"}, {"time_fee", "元"}, {"low_time", "分钟"},
                {"low_fee", "元"}, {"remote_meter", "公里"}, {"remote_fee", "元"}, {"wait_time", "分钟"},
                {"wait_fee", "元"}, {"passenger_money", ""}, {"toll", "元"}, {"park_fee", "元"},
                {"other_fee", "元"}, {"high_fee", "元"}, {"other_note", ""}, {"cancel_fee", "元"}};
        int[] views = {R.id.tv_startfree, R.id.tv_travelfree, R.id.tv_meter, R.id.tv_usetime, R.id.tv_night_time,
                R.id.tv_night_service_fee, R.id.tv_timefree, R.id.tv_lowtime, R.id.tv_lowfree, R.id.tv_remotemeter,
                R.id.tv_remotefree, R.id.tv_waittime, R.id.tv_waitfree, R.id.tv_passenger_money, R.id.tv_toll,
                R.id.tv_parkfree, R.id.tv_otherfree, R.id.tv_highfree, R.id.text_other_note, R.id.tv_cancelfree};
        JsonObject fee = Backend.store().order("1001").getAsJsonObject("fee");
        for (int i = 0; i < fields.length; i++) {
            // Field i gets "(i+1).5", so start_fee is 1.5 and passenger_money, at index 13, is
            // 14.5.
            fee.addProperty(fields[i][0], (i + 1) + ".5");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFeeDetailActivity.class)
                .putExtra("key_order_id", "1001");
        OrderFeeDetailActivity screen = Robolectric.buildActivity(OrderFeeDetailActivity.class, intent).setup().get();
        // passenger_money is waited on as the sign that the breakdown has been filled in.
        Idle.until(() -> text(screen, R.id.tv_passenger_money).equals("14.5"));
        for (int i = 0; i < fields.length; i++) {
            // Each view shows its value plus its unit. passenger_money and other_note have no
            // unit.
            assertEquals(fields[i][0], (i + 1) + ".5" + fields[i][1], text(screen, views[i]));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.tv_calculate).getVisibility());
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void feeReplyWithoutAFeeObjectShowsNoFee() {
        // fee becomes an empty string instead of an object. The breakdown screen shows a failure
        // toast and the detail screen leaves the cost blank.
        Backend.store().order("1001").addProperty("fee", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFeeDetailActivity.class)
                .putExtra("key_order_id", "1001");
        Robolectric.buildActivity(OrderFeeDetailActivity.class, intent).setup();
        Idle.until(() -> ShadowToast.showedToast("获取失败"));

        intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailOverActivity.class)
                .putExtra("key_object_myorder", new Gson().fromJson(Backend.store().order("1001"), MyOrder.class));
        OrderDetailOverActivity screen = Robolectric.buildActivity(OrderDetailOverActivity.class, intent).setup().get();
        Idle.until(() -> !screen.getMap().polylines.isEmpty());
        // The pause gives a late fee reply time to arrive before the blank cost is asserted.
        Idle.forMillis(300);
        assertEquals("", text(screen, R.id.tv_cost));
    }

    @Test
    public void feeBreakdownOfAnIdThatIsNoNumberStaysBlank() {
        // An order id that is not a number leaves every field blank and tv_calculate visible, and
        // the screen stays open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderFeeDetailActivity.class)
                .putExtra("key_order_id", "YC1001");
        OrderFeeDetailActivity screen = Robolectric.buildActivity(OrderFeeDetailActivity.class, intent).setup().get();
        Idle.forMillis(300);
        assertEquals("明细", text(screen, R.id.title));
        assertEquals("", text(screen, R.id.tv_startfree));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_calculate).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
