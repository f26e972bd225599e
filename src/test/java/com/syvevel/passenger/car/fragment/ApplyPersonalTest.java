/*
 * Robolectric tests for the personal tab on the main screen, using ApplyOfficialTest's helpers and
 * the same per-test reset of the backend, request queue, location and login. Personal orders skip
 * the approver: submitting opens the use-car screen directly, and each successful test checks that
 * this screen received the stored order's id and that no approval_id was sent. The main field
 * holds the activity built by personalTab, and form and the tests read it, so every test calls
 * personalTab first.
 */
package com.syvevel.passenger.car.fragment;

import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.choosePackage;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.field;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.fragment;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.lastOrder;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.pick;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.station;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.tab;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.tapCarType;
import static com.syvevel.passenger.car.fragment.ApplyOfficialTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.main.MainActivityNew;
import com.syvevel.passenger.main.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The main screen's personal tab (issue 7): daily and chartered orders that need no approver. */
@RunWith(RobolectricTestRunner.class)
public class ApplyPersonalTest {
    /**
     * Null until personalTab builds the activity.
     */
    private MainActivityNew main;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void setUp() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        System.clearProperty("amap.location.error");
        System.setProperty("amap.location", "28.4546,117.9435,上饶市,江西省上饶市信州区中山路1号,江西省");
        Screens.login("13800000001");
    }

    private void personalTab(Intent start) {
        // A null intent gives the default launch; the extras test passes one carrying key_type.
        main = Robolectric.buildActivity(MainActivityNew.class, start).setup().get();
        main.findViewById(R.id.tv_personal).performClick();
    }

    private <T extends Fragment> T form(Class<T> type) {
        T f = fragment(main, type);
        // Waiting for the start field, which is filled from the faked location, means the form is
        // ready for input.
        Idle.until(() -> text(f, R.id.tv_addstart).getText().length() > 0);
        return f;
    }

    /** Submits and returns the use-car screen the app opens, checking it got the new order. */
    private JsonObject submitToTheRide(Fragment f) {
        text(f, R.id.tv_submitapply).performClick();
        UseCarActivityNew ride = Screens.next();
        JsonObject o = lastOrder();
        // The use-car screen must have received the very order the backend stored, matched by
        // order_id.
        assertEquals(field(o, "order_id"), ((MyOrder) ride.getIntent().getSerializableExtra("key_object_myorder")).getOrder_id());
        // No approver is sent at all, so the field is absent and not empty.
        assertNull(field(o, "approval_id"));
        return o;
    }

    @Test
    public void personalDailyOrderGoesStraightToTheRide() {
        personalTab(null);
        PersonalApplyDailyFragment daily = form(PersonalApplyDailyFragment.class);
        pick(main, daily, R.id.tv_addend, "key_object", station());
        // Car type row 1 is expected to be stored as car_type_id 31.
        tapCarType(daily, 1);
        Idle.until(() -> text(daily, R.id.tv_moneycost).getText().length() > 0);

        JsonObject o = submitToTheRide(daily);
        // Personal orders send pay_type 1, while the official finance pay sends 2.
        assertEquals("1", field(o, "pay_type"));
        assertEquals("1", field(o, "order_type"));
        assertEquals("31", field(o, "car_type_id"));
        assertEquals("1", field(o, "booking_type"));
    }

    @Test
    public void personalCharteredOrderGoesStraightToTheRide() {
        personalTab(null);
        tab(main, R.id.sliding_tabs1, 1);
        PersonalApplyCharteredFragment chartered = form(PersonalApplyCharteredFragment.class);
        // Row 2 with package 0 is expected to give fee 420 and car_type_id 901.
        tapCarType(chartered, 2);
        choosePackage(chartered, 0);
        assertEquals("420", text(chartered, R.id.tv_moneycost).getText().toString());

        JsonObject o = submitToTheRide(chartered);
        assertEquals("1", field(o, "pay_type"));
        assertEquals("1", field(o, "order_type"));
        assertEquals("2", field(o, "booking_type"));
        assertEquals("901", field(o, "car_type_id"));
    }

    @Test
    public void extrasWithoutAnOrderAreNoReorder() {
        // A key_type extra without an order under key_object_myorder must not be treated as a
        // reorder, so the stored reorder stays "0".
        personalTab(new Intent(RuntimeEnvironment.getApplication(), MainActivityNew.class).putExtra("key_type", 1));
        PersonalApplyDailyFragment daily = form(PersonalApplyDailyFragment.class);
        pick(main, daily, R.id.tv_addend, "key_object", station());
        tapCarType(daily, 0);
        Idle.until(() -> text(daily, R.id.tv_moneycost).getText().length() > 0);
        assertEquals("0", field(submitToTheRide(daily), "reorder"));
    }

    @Test
    public void feeRuleLinkOpensTheBillingRules() {
        personalTab(null);
        fragment(main, PersonalApplyFragmentNew.class).getView().findViewById(R.id.tv_calculatemoney).performClick();
        Intent rules = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        // The started WebViewActivity is expected to carry key_type 3.
        assertEquals(3, rules.getIntExtra("key_type", 0));
    }

    @Test
    public void submitWithoutDestinationStops() {
        personalTab(null);
        PersonalApplyDailyFragment daily = form(PersonalApplyDailyFragment.class);
        // A car type is chosen but no destination, so the destination check is the one that must
        // fire.
        tapCarType(daily, 0);
        int orders = Backend.store().orders.size();
        text(daily, R.id.tv_submitapply).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        Idle.forMillis(300);
        // The rejected submit stored no order.
        assertEquals(orders, Backend.store().orders.size());
    }
}
