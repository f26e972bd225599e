/*
 * Robolectric tests that drive the official-use application screen through its daily and chartered
 * fragments, then check the order the stub backend stored. The backend is started once per class,
 * and setUp resets its store before every test, so orders from one test never reach another.
 * Static helpers find fragments, tap rows, answer picker screens, choose car types, approvers and
 * packages, and read the newest stored order; ApplyPersonalTest imports them too. The submit
 * helper waits for the orders screen to list the new order before the test reads the backend, so
 * assertions never race the write.
 */
package com.syvevel.passenger.car.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.PassengerInfo;
import com.syvevel.passenger.bean.UseCarType;
import com.syvevel.passenger.car.activity.OfficialApplyActivityNew;
import com.syvevel.passenger.car.activity.TransBGActivity;
import com.syvevel.passenger.common.helper.CodeDictionary;
import com.syvevel.passenger.common.util.PrefsUtil;
import com.syvevel.passenger.common.view.wheelview.WheelView;
import com.syvevel.passenger.main.MainActivityNew;
import com.syvevel.passenger.order.MyOrderActivity;
import com.torvira.common.view.dialog.TimeSelectDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import stub.backend.Backend;

/** Official car application (issue 6): daily and chartered tabs, reorder prefill, the GPU fix and the submit checks. */
@RunWith(RobolectricTestRunner.class)
public class ApplyOfficialTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        // Resetting here keeps lastOrder and the order counts limited to what the current test
        // submitted.
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        // System properties outlive a test in the same JVM, so the location error set by the
        // missing-field test must be cleared or every later form would start empty.
        System.clearProperty("amap.location.error");
        // The daily test expects the start field to show only the part of this address after the
        // province and city, "信州区中山路1号".
        System.setProperty("amap.location", "28.4546,117.9435,上饶市,江西省上饶市信州区中山路1号,江西省");
        Screens.login("13800000001");
    }

    /**
     * Returns the first attached support fragment of the wanted type. It throws AssertionError
     * instead of returning null, so a missing tab fails with its class name rather than a later
     * NullPointerException.
     */
    static <T extends Fragment> T fragment(Activity screen, Class<T> type) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static TextView text(Fragment f, int id) {
        // The fragment's view must already be created and the id must name a TextView, or this
        // throws.
        return (TextView) f.getView().findViewById(id);
    }

    /** Taps the row that opens a picker screen and hands its result back as Android would. */
    static void pick(Activity screen, Fragment f, int id, String key, java.io.Serializable value) {
        // The click has to start an activity; getNextStartedActivity removes that intent from the
        // shadow's queue, and receiveResult feeds RESULT_OK with the value under key back to the
        // screen as if the picker had finished.
        f.getView().findViewById(id).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    static AddressInfo place(String name, double lat, double lon) {
        AddressInfo a = new AddressInfo();
        a.setAddress(name);
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    static AddressInfo station() {
        return place("上饶站", 28.4326, 117.9791);
    }

    static UseCarType useType(int key, String title) {
        UseCarType t = new UseCarType();
        t.setKey(key);
        t.setTitle(title);
        return t;
    }

    /** Waits for the car types to load and taps one. */
    static void tapCarType(Fragment f, int index) {
        // Robolectric does not lay views out, so the RecyclerView has no child views until it is
        // measured and laid out below. The 1000 by 200 exact size must leave the tapped index
        // among the laid-out children.
        RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.rv_car_type);
        Idle.until(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 200);
        rv.getChildAt(index).performClick();
    }

    /** Waits for the approver picker, chooses the approver at that row and confirms. */
    static void chooseApprover(int row) {
        // Another dialog, such as the time dialog, may still be the latest one, so the wait also
        // requires the approver list inside it.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        Idle.until(() -> list.getAdapter().getCount() > 0);
        // getView with a null convertView builds a new row, and clicking it relies on the row's
        // own click listener rather than the ListView's item click.
        list.getAdapter().getView(row, null, list).performClick();
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Waits for the package wheel, turns it to that package and confirms. */
    static void choosePackage(Fragment f, int index) {
        text(f, R.id.tv_charteredtype).performClick();
        // Assumes the click opens the package wheel dialog at once, with no loading step in
        // between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wl_content)).setCurrentItem(index);
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /**
     * The strip's first child holds the tab views, and index picks the tab, so 1 is the second
     * tab.
     */
    static void tab(Activity screen, int strip, int index) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(strip)).getChildAt(0)).getChildAt(index).performClick();
    }

    static JsonObject lastOrder() {
        // The store keeps orders in the order they were added, so the last one is the newest. This
        // throws if nothing has been stored.
        return Backend.store().orders.get(Backend.store().orders.size() - 1);
    }

    static String field(JsonObject o, String k) {
        // A missing key gives null, which lets tests assert that a field was never sent.
        return o.has(k) ? o.get(k).getAsString() : null;
    }

    /** Order 1001 planned that many days from now; the calendar is moved to that day. */
    private static MyOrder order1001(Calendar plan, int days) {
        // Gson builds a fresh MyOrder from the stored order 1001, so changing its plan time leaves
        // the store untouched.
        MyOrder o = new Gson().fromJson(Backend.store().order("1001"), MyOrder.class);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // The caller's calendar is moved as well, so the test can read the target day afterwards.
        // For example, days 1 turns today into tomorrow.
        plan.add(Calendar.DAY_OF_MONTH, days);
        o.setPlan_time(f.format(plan.getTime()));
        return o;
    }

    private static OfficialApplyActivityNew apply(MyOrder order) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OfficialApplyActivityNew.class);
        if (order != null) {
            i.putExtra("key_object_myorder", order);
        }
        // With an order under key_object_myorder the screen opens as a reorder; without one it
        // opens as a new application.
        return Robolectric.buildActivity(OfficialApplyActivityNew.class, i).setup().get();
    }

    private static void submitAndWaitForOrders(Fragment f, int approverRow) {
        // Submitting opens the approver picker. Once an approver is chosen, the app moves on to
        // MyOrderActivity.
        text(f, R.id.tv_submitapply).performClick();
        chooseApprover(approverRow);
        MyOrderActivity orders = Screens.next();
        // The "待审核" row shows up only after the order is listed, so waiting for it makes lastOrder
        // see the new order.
        Idle.until(() -> Screens.texts(orders).contains("待审核"));
    }

    @Test
    public void dailyOrderFromTheHomeAwaitsTheChosenApprover() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        main.findViewById(R.id.tv_apply).performClick();
        OfficialApplyActivityNew screen = Screens.next();
        OfficialApplyDailyFragment daily = fragment(screen, OfficialApplyDailyFragment.class);
        // The start field is filled asynchronously from the faked location, so nothing is read
        // before it has text.
        Idle.until(() -> text(daily, R.id.tv_addstart).getText().length() > 0);
        assertEquals("信州区中山路1号", text(daily, R.id.tv_addstart).getText().toString());
        pick(screen, daily, R.id.tv_addend, "key_object", station());
        daily.getView().findViewById(R.id.linear_time).performClick();
        TimeSelectDialog time = (TimeSelectDialog) ShadowDialog.getLatestDialog();
        // The preselected time is read before confirming so that it can be compared with the
        // stored appointment_time.
        String when = time.getSelectedDateTime();
        time.findViewById(R.id.tv_sure).performClick();
        PassengerInfo rider = new PassengerInfo();
        rider.setName("王强");
        rider.setPassenger_phone("13800000003");
        pick(screen, daily, R.id.linear_user, "passenger", rider);

        text(daily, R.id.tv_pay).performClick();
        // pay_authority 3: official and unified pay, never own car
        assertEquals(View.VISIBLE, daily.getView().findViewById(R.id.linear_finance).getVisibility());
        assertEquals(View.VISIBLE, daily.getView().findViewById(R.id.linear_unit).getVisibility());
        assertEquals(View.GONE, daily.getView().findViewById(R.id.linear_have).getVisibility());
        daily.getView().findViewById(R.id.linear_finance).performClick();
        pick(screen, daily, R.id.tv_type, "key_object", useType(1, "行政执法"));
        tapCarType(daily, 0);
        // The fee is waited on first, so the mileage and fee assertions run only after both have
        // been filled in.
        Idle.until(() -> text(daily, R.id.tv_moneycost).getText().length() > 0);
        assertEquals("约5.53公里  11.05分钟", text(daily, R.id.tv_mileage).getText().toString());
        assertEquals("26.59", text(daily, R.id.tv_moneycost).getText().toString());

        // Approver row 1 is expected to become approval_id 5 in the stored order.
        submitAndWaitForOrders(daily, 1);
        JsonObject o = lastOrder();
        assertEquals("1", field(o, "order_state"));
        assertEquals("5", field(o, "approval_id"));
        assertEquals("21", field(o, "car_type_id"));
        assertEquals("2", field(o, "pay_type"));
        assertEquals("1", field(o, "use_type"));
        assertEquals("1", field(o, "booking_type"));
        assertEquals("王强", field(o, "passenger_name"));
        assertEquals(when, field(o, "appointment_time"));
        // A new application sends reorder "0", while a reorder sends the earlier order's id.
        assertEquals("0", field(o, "reorder"));
    }

    @Test
    public void charteredOrderTakesThePackageFromTheWheel() {
        OfficialApplyActivityNew screen = apply(null);
        tab(screen, R.id.sliding_tabs, 1);
        OfficialApplyCharteredFragment chartered = fragment(screen, OfficialApplyCharteredFragment.class);
        Idle.until(() -> text(chartered, R.id.tv_addstart).getText().length() > 0);
        text(chartered, R.id.tv_pay).performClick();
        // Choosing the unified-pay row; the daily test instead takes the finance row.
        chartered.getView().findViewById(R.id.linear_unit).performClick();
        tapCarType(chartered, 0);
        choosePackage(chartered, 1);
        assertEquals("8小时100公里480元", text(chartered, R.id.tv_charteredtype).getText().toString());
        assertEquals("480", text(chartered, R.id.tv_moneycost).getText().toString());

        submitAndWaitForOrders(chartered, 0);
        JsonObject o = lastOrder();
        assertEquals("2", field(o, "booking_type"));
        assertEquals("202", field(o, "car_type_id"));
        assertEquals("2", field(o, "approval_id"));
        assertEquals("480", field(o, "pre_fee"));
        assertEquals("100", field(o, "estimate_mileage"));
        // Equals the package's 100 kilometres in metres: 100 × 1000 = 100000.0.
        assertEquals("100000.0", field(o, "pre_meter"));
        // The stub records every plain-HTTP request, so an empty list shows that the whole
        // chartered flow made none.
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void aRecreatedViewHoldsItsForm() {
        OfficialApplyActivityNew screen = apply(null);
        FragmentManager fm = screen.getSupportFragmentManager();
        for (Fragment f : new Fragment[]{fragment(screen, OfficialApplyDailyFragment.class), fragment(screen, OfficialApplyCharteredFragment.class)}) {
            // Detaching destroys the fragment's view and attaching builds it again; commitNow
            // applies each step at once, so the view can be checked right after.
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
            assertNotNull(f.getView().findViewById(R.id.tv_submitapply));
        }
    }

    @Test
    public void aPackageIsFoundByItsLabelsWhenSeatsAreZeroAndLabelsMerged() {
        // The stub store is shared, so it is changed under the Backend.class lock.
        synchronized (Backend.class) {
            JsonArray packages = Backend.store().carTypes.get(0).getAsJsonArray("chartered");
            JsonObject seven = packages.get(0).getAsJsonObject().deepCopy();
            seven.addProperty("car_type_id", "203");
            seven.addProperty("seats", "7");
            // Package 202 gets zero seats, and 203, a seven-seat copy of 201, shares 201's label.
            // Wheel index 1 must still land on 202's label.
            packages.get(1).getAsJsonObject().addProperty("seats", "0");
            packages.add(seven);
            packages.add(packages.remove(1)); // 201, 203 under the same package label, then 202
        }
        OfficialApplyActivityNew screen = apply(null);
        tab(screen, R.id.sliding_tabs, 1);
        OfficialApplyCharteredFragment chartered = fragment(screen, OfficialApplyCharteredFragment.class);
        text(chartered, R.id.tv_pay).performClick();
        chartered.getView().findViewById(R.id.linear_unit).performClick();
        tapCarType(chartered, 0);
        choosePackage(chartered, 1);
        assertEquals("8小时100公里480元", text(chartered, R.id.tv_charteredtype).getText().toString());
    }

    @Test
    public void lateInTheEveningTheTimeDialogPreselectsNoPastTime() {
        TimeZone zone = TimeZone.getDefault();
        // Minutes past midnight in UTC. For example, at 10:00 UTC this is 600.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        // Sets the offset so that local time is 23:45. With 600 the offset is 1425 − 600 = 825
        // minutes, and it turns negative when UTC is past 23:45.
        TimeZone.setDefault(new SimpleTimeZone((int) (23 * 60 + 45 - utcMinute) * 60000, "late"));
        try {
            TimeSelectDialog time = new TimeSelectDialog(Robolectric.buildActivity(Activity.class).setup().get(), R.style.ActionSheetDialogStyle);
            time.show();
            // At 23:45 the dialog is expected to preselect 23:59:00 on the same day, which is not
            // in the past.
            assertTrue(time.getSelectedDateTime(), time.getSelectedDateTime().endsWith(" 23:59:00"));
        } finally {
            // The default zone is JVM-wide, so it is restored even if the assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reorderFillsTheDailyFormFromTheEarlierOrder() {
        Calendar plan = Calendar.getInstance();
        OfficialApplyDailyFragment daily = fragment(apply(order1001(plan, 1)), OfficialApplyDailyFragment.class);
        // tomorrow, unless the month turns
        String day = plan.get(Calendar.DAY_OF_MONTH) == 1 ? "1号" : "明天";
        // The time label starts with "预约" and then the relative day word or the day number.
        assertTrue(text(daily, R.id.tv_time).getText().toString().startsWith("预约" + day));
        assertEquals("上饶市政府", text(daily, R.id.tv_addstart).getText().toString());
        assertEquals("上饶站", text(daily, R.id.tv_addend).getText().toString());
        assertEquals("公务支付", text(daily, R.id.tv_pay).getText().toString());
        assertEquals(CodeDictionary.getWorkType("1"), text(daily, R.id.tv_type).getText().toString());
        // The car type row becomes visible only once the car types for the reordered order have
        // loaded, and submitting before that would fail.
        Idle.until(() -> daily.getView().findViewById(R.id.linear_car_type).getVisibility() == View.VISIBLE);

        submitAndWaitForOrders(daily, 0);
        JsonObject o = lastOrder();
        assertEquals("1001", field(o, "reorder"));
        assertEquals("1", field(o, "use_type"));
        assertEquals("21", field(o, "car_type_id"));
    }

    @Test
    public void reorderOfACharteredOrderFillsThePackageTab() {
        Calendar plan = Calendar.getInstance();
        // Ten days ahead puts the date past the relative words, so the label shows the day number
        // followed by "号".
        MyOrder old = order1001(plan, 10);
        // Booking type 2 with car type 202 makes this a chartered reorder, so the screen fills the
        // chartered tab.
        old.setBooking_type("2");
        old.setCar_type_id("202");
        OfficialApplyActivityNew screen = apply(old);
        OfficialApplyCharteredFragment chartered = fragment(screen, OfficialApplyCharteredFragment.class);
        assertTrue(text(chartered, R.id.tv_time).getText().toString().startsWith("预约" + plan.get(Calendar.DAY_OF_MONTH) + "号"));
        assertEquals(CodeDictionary.getWorkType("1"), text(chartered, R.id.tv_type).getText().toString());
        Idle.until(() -> text(chartered, R.id.tv_charteredtype).getText().toString().equals("8小时100公里480元"));

        submitAndWaitForOrders(chartered, 0);
        JsonObject o = lastOrder();
        assertEquals("1001", field(o, "reorder"));
        assertEquals("2", field(o, "booking_type"));
        assertEquals("1", field(o, "use_type"));
        assertEquals("202", field(o, "car_type_id"));
    }

    @Test
    public void withTheGpuFixATabChangeShowsTheOverlayThatClosesItself() {
        // The "isFix" setting "1" turns on the overlay that opens on a tab change.
        PrefsUtil.putSetting(RuntimeEnvironment.getApplication(), "isFix", "1");
        OfficialApplyActivityNew screen = apply(null);
        tab(screen, R.id.sliding_tabs, 1);
        // Idling 50 ms runs the delayed start of the overlay; the next full second lets it finish
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TransBGActivity overlay = Screens.next();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void submitStopsAtTheFirstMissingFieldInTheCodesOrder() {
        // A set error property makes the faked location fail, so the start field stays empty and
        // the first check has something to catch.
        System.setProperty("amap.location.error", "12");
        OfficialApplyActivityNew screen = apply(null);
        OfficialApplyDailyFragment daily = fragment(screen, OfficialApplyDailyFragment.class);
        Idle.forMillis(300);
        assertEquals("", text(daily, R.id.tv_addstart).getText().toString());
        // a failed route leaves the form as it was
        daily.onDriveRouteSearched(null, 1901);
        // The count taken here is used at the end to prove that no submit created an order.
        int orders = Backend.store().orders.size();

        String[] expected = {"请选择出发地", "请选择目的地", "请选择支付类型", "请选择用车类型", "请选择车型"};
        // Step 0 fills nothing. Each later step fills one more field before submitting, so each
        // toast must name the next missing field in this order: start, destination, pay type, use
        // type, car type.
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) {
                pick(screen, daily, R.id.tv_addstart, "key_object", place("上饶市政府", 28.4546, 117.9435));
            } else if (step == 2) {
                pick(screen, daily, R.id.tv_addend, "key_object", station());
            } else if (step == 3) {
                text(daily, R.id.tv_pay).performClick();
                daily.getView().findViewById(R.id.linear_finance).performClick();
            } else if (step == 4) {
                pick(screen, daily, R.id.tv_type, "key_object", useType(1, "行政执法"));
            }
            // Gives the picker result and any loading it starts time to settle before the next
            // submit.
            Idle.forMillis(1000);
            text(daily, R.id.tv_submitapply).performClick();
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
        }
        Idle.forMillis(300);
        // None of the rejected submits stored an order.
        assertEquals(orders, Backend.store().orders.size());
    }
}
