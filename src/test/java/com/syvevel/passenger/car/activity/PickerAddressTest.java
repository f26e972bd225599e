/*
 * Exercises SelectAddressActivity, opened with key_type 1 or 2, against the Backend, with a
 * location fix taken from the amap.location system property. Setup resets the backend, gives the
 * test a new queue and bus, logs 13800000001 in and sets the fix; teardown clears both location
 * properties so a failing fix never carries into the next test. The tests cover picking a search
 * result and the history kept for each type, a failed fix with its toasts, switching city through
 * SelectCityActivity, and cancelling. clickText is shared with the other picker tests.
 */
package com.syvevel.passenger.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.AddressInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PickerAddressTest {

    @BeforeClass
    public static void startBackend() {
        // The Backend is started once for the class; each test only resets its data.
        Backend.start();
    }

    @Before
    public void setUp() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
        // The value is comma-separated latitude, longitude, city and address; the city part is
        // what the tests later wait for in tv_city.
        System.setProperty("amap.location", "31.230707,121.473656,上海市,上海市黄浦区人民大道");
    }

    @After
    public void tearDown() {
        System.clearProperty("amap.location");
        System.clearProperty("amap.location.error");
    }

    /**
     * key_type goes straight into the intent; the first test shows that picks made with type 1 are
     * not listed when the screen is opened with type 2.
     */
    private static SelectAddressActivity open(int type) {
        return Robolectric.buildActivity(SelectAddressActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SelectAddressActivity.class).putExtra("key_type", type)).setup().get();
    }

    private static TextView city(Activity a) {
        return a.findViewById(R.id.tv_city);
    }

    private static ListView results(Activity a) {
        return a.findViewById(R.id.lv_address);
    }

    /** Types a keyword and waits for the listed results. */
    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.edit_keyword)).setText(keyword);
        // Results are awaited by the list becoming visible because the search reply comes back
        // asynchronously after the text change.
        Idle.until(() -> results(a).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedPlaceIsReturnedAndKeptInTheHistoryUntilCleared() {
        SelectAddressActivity a = open(1);
        // The city label is filled only once the fix is handled, so the test waits for it before
        // checking that the progress indicator is gone.
        Idle.until(() -> "上海市".contentEquals(city(a).getText()));
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());

        search(a, "外滩");
        // The one seeded match, 外滩, is both listed and the first map marker, and the history panel
        // stays hidden while results are shown.
        assertEquals(1, results(a).getCount());
        assertEquals("外滩", a.getMap().markers.get(0).getTitle());
        assertEquals(View.GONE, a.findViewById(R.id.linear_cache).getVisibility());
        // Clicking the result finishes the screen with RESULT_OK and the chosen AddressInfo under
        // key_object, including its latitude 31.240018.
        shadowOf(results(a)).performItemClick(0);
        ShadowActivity done = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, done.getResultCode());
        AddressInfo picked = (AddressInfo) done.getResultIntent().getSerializableExtra("key_object");
        assertEquals("外滩", picked.getAddress());
        assertEquals(31.240018, picked.getLatitude(), 1e-6);

        // Reopening with type 1 lists the earlier pick in the history, while type 2 does not.
        SelectAddressActivity again = open(1);
        assertTrue(Screens.texts(again).contains("外滩"));
        assertFalse(Screens.texts(open(2)).contains("外滩"));
        ListView history = again.findViewById(R.id.lv_address_cache);
        // Tapping a history row returns that address in the same way a search result does.
        shadowOf(history).performItemClick(0);
        assertEquals("外滩", ((AddressInfo) shadowOf(again).getResultIntent().getSerializableExtra("key_object")).getAddress());

        SelectAddressActivity third = open(1);
        third.findViewById(R.id.text_clear).performClick();
        // The clear is awaited by polling the texts, and a newly opened screen then checks that
        // the history stays empty.
        Idle.until(() -> !Screens.texts(third).contains("外滩"));
        assertFalse(Screens.texts(open(1)).contains("外滩"));
    }

    @Test
    public void failedFixKeepsTheCityAndSearchesTellWhatWasNotFound() {
        // The error property makes the fix fail, so after 300 ms of idling the label still shows
        // its default 城市 and the progress indicator is still visible.
        System.setProperty("amap.location.error", "12");
        SelectAddressActivity a = open(2);
        Idle.forMillis(300);
        assertEquals("城市", city(a).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.progress).getVisibility());

        ((EditText) a.findViewById(R.id.edit_keyword)).setText("广州塔");
        // Without a located city, searching 广州塔 reports through a toast that names 广州市.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("广州市"));

        ((EditText) a.findViewById(R.id.edit_keyword)).setText("不存在的地方");
        // A keyword with no match shows the not-found toast, keeps the result list gone and leaves
        // the map without markers.
        Idle.until(() -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, results(a).getVisibility());
        assertTrue(a.getMap().markers.isEmpty());
    }

    @Test
    public void cancelFinishesAndThePickedCityScopesTheSearch() {
        SelectAddressActivity a = open(1);
        Idle.until(() -> "上海市".contentEquals(city(a).getText()));
        a.findViewById(R.id.linear_city1).performClick();
        // The city row starts SelectCityActivity for a result; the test builds that activity from
        // the same intent and hands its result back with receiveResult, as the system would.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), started.getComponent().getClassName());
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, started).setup().get();
        assertTrue(clickText(cities.findViewById(R.id.rv_hotcity), "杭州"));
        assertTrue(cities.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The picked city replaces the located one, and a search for 西湖 then finds exactly one
        // match.
        assertEquals("杭州", city(a).getText().toString());

        search(a, "西湖");
        assertEquals(1, results(a).getCount());

        // tv_right acts as cancel here, finishing with RESULT_CANCELED.
        a.findViewById(R.id.tv_right).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** Clicks the first shown TextView whose text is the given one. */
    static boolean clickText(View v, String text) {
        // The text must match exactly and the view must be shown; a match whose performClick
        // returns false lets the depth-first search go on to later siblings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
