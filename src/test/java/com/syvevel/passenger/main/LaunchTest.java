/*
 * Covers cold start and login under Robolectric. MainActivityPre sends the user on to the
 * first-run guide, the login screen or the main screen; the tests also check the login form's
 * checks, its account history and the agreement page. Each test starts from
 * Screens.freshProcess(). Tests that need the login path first turn the first-run flag off through
 * UserManager. A cold start builds MainActivityPre and reads the started screen back through
 * Screens.next(). Logins and push binding are checked in the stub backend's store, and its
 * plainHttp record must stay empty.
 */
package com.syvevel.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.common.helper.UserManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Issue 3: cold start through MainActivityPre, the first-run guide, logging in and the agreement page. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void freshProcess() {
        Screens.freshProcess();
    }

    private static void coldStart() {
        Robolectric.buildActivity(MainActivityPre.class).setup();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        // Checks that crash reporting was set up with a CrashReport.UserStrategy.
        assertTrue(Bugly.strategy instanceof CrashReport.UserStrategy);
        coldStart();
        WelcomeActivity guide = Screens.next();
        View enter = guide.findViewById(R.id.tv_enter);
        // The enter button stays hidden until the guide's pager reaches page index 2.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.vp_welcome)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(Screens.next() instanceof LoginActivity);
        // Leaving the guide clears the first-run flag, so the next cold start skips the guide.
        assertFalse(UserManager.getInstance().isFirstIn());
    }

    @Test
    public void coldStartOpensLoginWithoutAccountOrWhenAutoLoginFails() {
        // With the guide skipped and no stored account, a cold start goes straight to login.
        UserManager.getInstance().setFirstIn(false);
        coldStart();
        assertTrue(Screens.next() instanceof LoginActivity);

        // The stored password is one the backend refuses, so the automatic login fails and the
        // user lands on the login screen, still logged out.
        UserInfo stored = new UserInfo();
        stored.setUseract("13800000001");
        stored.setUserpwd("654321");
        UserManager.saveStoredUserInfo(stored);
        coldStart();
        assertTrue(Screens.next() instanceof LoginActivity);
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginStoresAccountThatColdStartLogsInWithAndBindsPush() {
        UserManager.getInstance().setFirstIn(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("123456");
        // A successful login opens the main screen and stores the account and password for later
        // cold starts.
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(Screens.next() instanceof MainActivityNew);
        assertEquals("张伟", UserManager.getInstance().getPassengerName());
        assertEquals("13800000001", UserManager.getStoredUseract());
        assertEquals("123456", UserManager.getStoredPassword());

        // the account history is offered as one types, and a tapped row fills the field
        UserManager.getInstance().addHistory("13800000002");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.edit_tel)).setText("1380");
        ListView history = again.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("13800000001", history.getAdapter().getItem(0));
        // Clicking position 1 copies that row's account into the phone field.
        history.performItemClick(null, 1, 1);
        assertEquals("13800000002", ((EditText) again.findViewById(R.id.edit_tel)).getText().toString());

        // a new process: the backend must accept the stored password, then the registration id is bound
        assertEquals("[]", Backend.store().plainHttp.toString());
        // Mimics a new process: the backend is reset, the in-memory login is dropped and
        // BottomActivity.activityState is put back to its default. The stored account survives for
        // the cold start to log in with.
        Backend.reset();
        UserManager.getInstance().setLoginUserInfo(null);
        BottomActivity.activityState = BottomActivity.STATE_DEFAULT;
        coldStart();
        assertTrue(Screens.next() instanceof MainActivityNew);
        assertTrue(UserManager.getInstance().isLoggedIn());
        // The bind is sent in the background, so the test polls until the backend maps passenger
        // "1" to this device's registration id.
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        Idle.until(() -> {
            synchronized (Backend.class) {
                return id.equals(Backend.store().binds.get("1"));
            }
        });
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_passwd)).setText("");
        // An empty password is refused locally with a toast, before any request is sent.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edit_passwd)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // The empty-field toast is still the latest one, so the wait is for a second toast, which
        // comes from the server's refusal.
        Idle.until(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // A failed login starts no activity.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensOwnPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_useagree).performClick();
        WebViewActivity page = Screens.next();
        assertTrue(Screens.texts(page).contains("用车协议"));
        // The page loads the packaged asset by URL rather than from the network.
        assertEquals("file:///android_asset/use_agreement.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the asset proves the file is packaged; if it is missing, the call throws and the
        // test fails.
        page.getAssets().open("use_agreement.html").close();
    }
}
