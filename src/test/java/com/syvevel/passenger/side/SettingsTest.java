/*
 * Drives the settings screen and each screen it opens against the stub backend. Before each test
 * the backend is reset, the request queue and event bus are replaced, and passenger 13800000001
 * logs in. Clicks go through real views. Results are read from Robolectric shadows (the next
 * started activity or service, the latest dialog, alert dialog or toast), and anything that waits
 * on the backend is polled with Idle.until. Small helpers open a screen fully, read and type text,
 * press 确定 in the app's dialog, and run the version check.
 */
package com.syvevel.passenger.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.PrefsUtil;
import com.syvevel.passenger.main.LoginActivity;
import com.syvevel.passenger.main.MainActivityNew;
import com.syvevel.passenger.main.MainActivityPre;
import com.syvevel.passenger.server.DownloadIntentService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Issue 12: the settings screen and the screens it opens, the version check, logout and password changes. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @BeforeClass
    public static void startBackend() {
        // Started once per class; per-test isolation comes from Backend.reset in loggedIn.
        Backend.start();
    }

    @Before
    public void loggedIn() {
        // The store is reset and the queue and bus replaced before login, so the login runs
        // against the reset data.
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
        Screens.login("13800000001");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are live when it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static String started() {
        // Pops one started activity per call, so repeated calls walk the queue in order. The
        // result is null when nothing was started or the intent has no component, as with a dial
        // intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Presses 确定 in the MyAlertDialog just shown, after checking its message. */
    private static void confirm(String message) {
        // Only the most recently shown dialog is checked; tv_message and tv_sure are ids in the
        // app's dialog layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void settingsShowVersionOpenEachRowAndToggleGpu() {
        SettingActivity setting = open(SettingActivity.class);
        assertEquals("1.0", text(setting, R.id.text_version));
        // These parallel arrays pair each row with the screen it must open. Because started() pops
        // the queue, each loop pass sees only the activity its own click started.
        int[] rows = {R.id.relative_login_passwd_set, R.id.relative_paypasswdset, R.id.relative_phoneset,
                R.id.relative_help, R.id.relative_suggest, R.id.relative_contactus};
        Class<?>[] screens = {SettingLoginPasswdActivity.class, SettingPayPasswdActivity.class, SettingPhoneActivity.class,
                HelpActivity.class, SuggestActivity.class, ContactUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }

        assertTrue(Screens.texts(setting).contains("GPU优化"));
        assertEquals("未开启", text(setting, R.id.fix_bug_hint));
        // The GPU switch is saved under the setting "isFix" as "1" or "0", with "0" as the
        // default, and the hint follows it. The confirm text differs between turning it on and
        // turning it off.
        setting.findViewById(R.id.setting_fix_bug).performClick();
        confirm("是否开启UI绘制优化？");
        assertEquals("1", PrefsUtil.getSetting(setting, "isFix", "0"));
        assertEquals("已开启", text(setting, R.id.fix_bug_hint));
        setting.findViewById(R.id.setting_fix_bug).performClick();
        confirm("关闭UI绘制优化？");
        assertEquals("0", PrefsUtil.getSetting(setting, "isFix", "0"));
        assertEquals("未开启", text(setting, R.id.fix_bug_hint));
    }

    private static AlertDialog checkForUpdate(SettingActivity setting) {
        // The dialog shown before the click is recorded so the wait can tell a new dialog from an
        // old one. The check runs twice in one test, and without this the second call would return
        // the first offer at once.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        setting.findViewById(R.id.relative_version).performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() {
        synchronized (Backend.class) {
            // The backend now reports version 2, named "2.0", while the app shows 1.0, so the
            // check must offer an update.
            Backend.store().version.addProperty("android_version", "2");
            Backend.store().version.addProperty("android_version_name", "2.0");
        }
        SettingActivity setting = open(SettingActivity.class);
        AlertDialog offer = checkForUpdate(setting);
        assertTrue(shadowOf(offer).getMessage().toString().endsWith("当前版本为：1.0，最新版本为：2.0"));
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // 以后再说 only dismisses the dialog; no download service may be started.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Idle.until(() -> !offer.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        AlertDialog again = checkForUpdate(setting);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting replaces the offer with a download dialog whose bar starts at 0. The service's
        // fileName is the version name plus ".apk", here "2.0.apk".
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != again);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar bar = download.findViewById(R.id.pb_updating);
        assertEquals(0, bar.getProgress());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals("2.0.apk", service.getStringExtra("fileName"));

        // External storage must read as mounted before the service runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The service is built from the intent the app itself started, so it receives the same
        // fileName and extras.
        Robolectric.buildService(DownloadIntentService.class, service).create().startCommand(0, 1);
        // the service asks for the install after it posts the end of the download, on its own thread
        Idle.until(() -> !download.isShowing() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // At the end the bar reads 100, and the install request is an ACTION_VIEW intent with the
        // APK MIME type.
        assertEquals(100, bar.getProgress());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void sameVersionSaysItIsTheLatest() {
        // The backend and the app report the same version, so only a toast appears and no
        // AlertDialog is ever shown.
        open(SettingActivity.class).findViewById(R.id.relative_version).performClick();
        Idle.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutForgetsTheAccountSoTheNextStartAsksToLogIn() {
        // A stored account and a cleared first-run flag are set up, so the later start can only
        // ask to log in if logout removed the account.
        UserManager.getInstance().setFirstIn(false);
        UserInfo account = new UserInfo();
        account.setUseract("13800000001");
        account.setUserpwd("123456");
        UserManager.saveStoredUserInfo(account);
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.tv_loginout).performClick();
        confirm("确定要注销？");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must replace the whole task, with exactly NEW_TASK and CLEAR_TASK set.
        // The settings screen finishes, and the ptoken becomes an empty string.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(setting.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertEquals("", UserManager.getInstance().getPtoken());

        BottomActivity.activityState = BottomActivity.STATE_DEFAULT; // a new process
        // After the state is reset, the start screen must send the user to LoginActivity, which
        // Screens.next returns.
        Robolectric.buildActivity(MainActivityPre.class).setup();
        assertTrue(Screens.next() instanceof LoginActivity);
    }

    private static void logIn(String password) {
        // Types the phone and a password into a fresh login screen and presses login; callers wait
        // for the toast or the started screen.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_tel, "13800000001");
        type(login, R.id.edit_passwd, password);
        login.findViewById(R.id.tv_login).performClick();
    }

    private static SettingLoginPasswdActivity changePassword(String old, String first, String second) {
        // The screen is returned so callers can check whether it finished.
        SettingLoginPasswdActivity screen = open(SettingLoginPasswdActivity.class);
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_password, first);
        type(screen, R.id.et_password1, second);
        screen.findViewById(R.id.bt_confirm).performClick();
        return screen;
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneLogsIn() {
        // A successful change shows 修改密码成功, logs the user out and opens the login screen. After
        // that the old password fails with 用户名或密码错误 and only the new one reaches MainActivityNew.
        changePassword("123456", "abc123", "abc123");
        Idle.until(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(LoginActivity.class.getName(), started());
        assertFalse(UserManager.getInstance().isLoggedIn());

        logIn("123456");
        Idle.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        logIn("abc123");
        Idle.until(() -> MainActivityNew.class.getName().equals(started()));
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() {
        // Each row holds the old password, new password, repeat and expected toast. The toast is
        // asserted right after the click, so these checks happen before any request. The length
        // rule rejects 5 characters ("12345") and 16 characters, within the 6 to 15 the message
        // states.
        String[][] cases = {
                {"", "abc123", "abc123", "旧密码不能为空"},
                {"123456", "", "abc123", "新密码不能为空"},
                {"123456", "abc123", "", "再次输入密码不能为空"},
                {"12345", "abc123", "abc123", "请输入6~15位数的密码"},
                {"123456", "abcdefghij123456", "abcdefghij123456", "请输入6~15位数的密码"},
                {"123456", "abc123", "abc124", "新密码两次输入不一致"}};
        for (String[] c : cases) {
            changePassword(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Well-formed input with the wrong old password gets 原密码错误 from the backend. The screen
        // stays open, the session stays, and the stored password is still "123456".
        SettingLoginPasswdActivity screen = changePassword("654321", "abc123", "abc123");
        Idle.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        synchronized (Backend.class) {
            assertEquals("123456", Backend.store().user("1").get("password").getAsString());
        }
    }

    @Test
    public void payPasswordNeedsTwoEqualSixCharacterEntries() {
        SettingPayPasswdActivity screen = open(SettingPayPasswdActivity.class);
        View sure = screen.findViewById(R.id.tv_sure);
        // Sure stays disabled while one entry has 5 characters. With two 6-character entries it is
        // enabled even if they differ, and the click then only toasts; equal entries close the
        // screen.
        type(screen, R.id.edit_paypasswd, "12345");
        type(screen, R.id.edit_confirm, "123456");
        assertFalse(sure.isEnabled());
        type(screen, R.id.edit_paypasswd, "654321");
        assertTrue(sure.isEnabled());
        sure.performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.edit_paypasswd, "123456");
        sure.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneMustBeAMobileNumberAndIsSetOnTheUser() {
        SettingPhoneActivity screen = open(SettingPhoneActivity.class);
        // The field starts with the logged-in phone. The number starting 154 is rejected, and the
        // one starting 139 is accepted and set on the user as soon as the click returns.
        assertEquals("13800000001", text(screen, R.id.edit_phone));
        type(screen, R.id.edit_phone, "15412345678");
        screen.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.edit_phone, "13912345678");
        screen.findViewById(R.id.tv_sure).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("13912345678", UserManager.getInstance().getPassengerPhone());
    }

    @Test
    public void suggestionClosesOnlyWithText() {
        SuggestActivity screen = open(SuggestActivity.class);
        assertEquals("确定", text(screen, R.id.tv_right));
        // An empty suggestion only toasts; any text closes the screen.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.edit_content, "司机很准时");
        screen.findViewById(R.id.tv_right).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactUsDialsAndHelpPagesShow() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        contact.findViewById(R.id.linear_contactus).performClick();
        // The dial intent has no component, so it is read here rather than through started(); the
        // number comes from R.string.telephone_text.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + contact.getString(R.string.telephone_text), dial.getDataString());
        String help = Screens.texts(open(HelpActivity.class));
        // Passing the texts as the assertion message shows the whole screen text when the check
        // fails.
        assertTrue(help, help.contains("帮助\n") && help.contains("使用帮助："));
        String hidden = Screens.texts(open(HideDriverActivity.class));
        assertTrue(hidden, hidden.contains("约藏司机\n") && hidden.contains("暂无约藏司机"));
    }

    @Test
    public void feeRulesShowOnePageForEachVehicleType() {
        UseCarFeeRuleActivity rules = open(UseCarFeeRuleActivity.class);
        TabLayout tabs = rules.findViewById(R.id.feerule_tablayout);
        StringBuilder titles = new StringBuilder();
        // The tab titles are joined with trailing spaces and compared in order, six tabs in all.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        assertEquals("优选轿车 舒适轿车 商务MPV 越野SUV 中型客车 考斯特 ", titles.toString());

        ViewPager pager = rules.findViewById(R.id.feerule_viewpager);
        // Moves to the last tab, index 5. Its fragment is taken from the screen's fragments list,
        // and its view is created later, so the test waits for it.
        pager.setCurrentItem(5);
        Fragment page = rules.fragments.get(5);
        Idle.until(() -> page.getView() != null);
        View v = page.getView();
        // The 考斯特 page shows 6.00元 per kilometre and 600元 for four hours; its one-hour row is
        // hidden and its four-hour row shown.
        assertEquals("考斯特", ((TextView) v.findViewById(R.id.fee_rule_detail_title)).getText().toString());
        assertEquals("6.00元", ((TextView) v.findViewById(R.id.fee_rule_detail_km)).getText().toString());
        assertEquals("600元", ((TextView) v.findViewById(R.id.fee_rule_detail_4h)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.fee_rule_item_1h).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.fee_rule_item_4h).getVisibility());
    }

    @Test
    public void feeRulesShowAgainAfterTheScreenIsRecreated() {
        // recreate() destroys and rebuilds the screen, so the first page is looked up by the tag
        // FragmentPagerAdapter gives it ("android:switcher:" + pager id + ":" + position). That
        // finds the restored fragment, which must still show its data.
        UseCarFeeRuleActivity rules = Robolectric.buildActivity(UseCarFeeRuleActivity.class).setup().recreate().get();
        Fragment page = rules.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.feerule_viewpager + ":0");
        Idle.until(() -> page.getView() != null);
        assertEquals("优选轿车", ((TextView) page.getView().findViewById(R.id.fee_rule_detail_title)).getText().toString());
    }
}
