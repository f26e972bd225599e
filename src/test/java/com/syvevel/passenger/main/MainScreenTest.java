/*
 * Exercises the main screen under Robolectric with native graphics, so images decode to real
 * bitmaps, and with the screen height set to 1000dp. Helpers log in and build the activity, then
 * wait through Idle for started intents, list rows and loaded images. Started intents are read
 * from the application's shadow, and each read removes one from its queue. The tests cover the
 * drawer, the official order list and banners, the approver's count row, the avatar pick, crop and
 * upload, the forced update download and push binding. dropSavedAvatar runs after every test so
 * none inherits another's avatar file.
 */
package com.syvevel.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.Idle;
import com.syvevel.passenger.R;
import com.syvevel.passenger.Screens;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.car.activity.OfficialApplyActivityNew;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.check.CheckActivity;
import com.syvevel.passenger.common.helper.ImageConfig;
import com.syvevel.passenger.order.MyOrderActivity;
import com.syvevel.passenger.order.OrderDetailCheckActivity;
import com.syvevel.passenger.order.OrderDetailOverActivity;
import com.syvevel.passenger.server.DownloadIntentService;
import com.syvevel.passenger.side.SettingActivity;
import com.syvevel.passenger.wallet.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stub.backend.Backend;

/** The main screen: drawer, official home list, avatar, forced update and push binding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void reset() {
        Backend.reset();
        Idle.newRequestQueueAndEventBus();
    }

    @After
    public void dropSavedAvatar() {
        // the app saves the avatar under a path relative to the process's directory (the root on a device)
        for (File f = new File(ImageConfig.imagePath); f != null && !f.getPath().equals("."); f = f.getParentFile()) {
            f.delete();
        }
    }

    private MainActivityNew main(String phone) {
        Screens.login(phone);
        return Robolectric.buildActivity(MainActivityNew.class).setup().get();
    }

    private Intent next() {
        // The one-element array lets the lambda hand the intent out. Each successful poll removes
        // that intent from the queue.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static ListView orders(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_pull_refresh)).getRefreshableView();
    }

    /** The order list's row showing that state label, once it shows. */
    private static View row(ListView list, String state) {
        // Only rows that are laid out are searched, so a row scrolled out of view is not found
        // until it is scrolled in.
        View[] row = new View[1];
        Idle.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_orderstate);
                if (t != null && t.getText().toString().equals(state)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static ImageView head(Activity a) {
        ListView menu = a.findViewById(R.id.v4_listview);
        // Builds the drawer's position-0 header through the adapter and takes its avatar view.
        return menu.getAdapter().getView(0, null, menu).findViewById(R.id.image_head);
    }

    /** The width of the image a view shows; Volley's image loader hands replies over after a 100 ms delay. */
    private static int width(ImageView image) {
        // Advances the main looper 100 ms on every call. A drawable that is not a bitmap counts as
        // width 0, so callers can poll until the image arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Drawable d = image.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    private static String orderOf(Intent i) {
        // Screens pass the chosen order as a serialized MyOrder under "key_object_myorder".
        return ((MyOrder) i.getSerializableExtra("key_object_myorder")).getOrder_id();
    }

    private static byte[] jpeg(int w, int h) throws Exception {
        // Encodes a blank RGB image of the given size as JPEG in memory; only its size matters to
        // the tests.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void drawerShowsTheUserAndOpensItsItems() {
        UserInfoNew me = Screens.login("13800000001");
        MainActivityNew a = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        ListView menu = a.findViewById(R.id.v4_listview);
        View header = menu.getAdapter().getView(0, null, menu);
        assertEquals("张伟", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) header.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals(me.getPassenger_unit(), ((TextView) header.findViewById(R.id.tv_company)).getText().toString());

        Class<?>[] screens = {MyOrderActivity.class, WalletActivity.class, WebViewActivity.class, SettingActivity.class};
        // Position 0 is the user header, so items 1 to 4 map to screens[0] to screens[3]. Each
        // click must start its screen and paint that item in the highlight colour.
        for (int position = 1; position <= 4; position++) {
            menu.performItemClick(null, position, position);
            Intent opened = next();
            assertEquals(screens[position - 1].getName(), opened.getComponent().getClassName());
            TextView highlighted = (TextView) menu.getAdapter().getView(position, null, menu);
            assertEquals(0xFF2F80ED, highlighted.getCurrentTextColor());
            if (position == 2) {
                WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, opened).setup().get();
                String[] balanceAndQuotas = {"￥ 200.00", "5000.00元", "余额4952.50元", "20000.00元", "余额20000.00元"};
                // A trailing newline is added to each wanted text, so it must end where a whole
                // text on the wallet screen ends.
                Idle.until(() -> Arrays.stream(balanceAndQuotas).allMatch(t -> Screens.texts(wallet).contains(t + "\n")));
            }
            if (position == 3) {
                // The third item opens the web page with key_type 2.
                assertEquals(2, opened.getIntExtra("key_type", 0));
            }
        }

        a.findViewById(R.id.image_message).performClick();
        MessageActivity messages = Screens.next();
        assertTrue(Screens.texts(messages).contains("消息"));
        a.findViewById(R.id.linear_phone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-00000000", dial.getDataString());
    }

    @Test
    public void officialListShowsOrdersAndBannersAndOpensEachState() {
        MainActivityNew a = main("13800000001");
        ListView list = orders(a);
        a.findViewById(R.id.tv_apply).performClick();
        assertEquals(OfficialApplyActivityNew.class.getName(), next().getComponent().getClassName());

        // The pending row opens the approval-status detail for 1002, and the completed row opens
        // the finished-order detail for 1001.
        row(list, "待审核").performClick();
        Intent detail = next();
        assertEquals(OrderDetailCheckActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", orderOf(detail));
        row(list, "已完成").performClick();
        detail = next();
        assertEquals(OrderDetailOverActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", orderOf(detail));
        String texts = Screens.texts(a);
        // Cancelled orders are left out of the list, and a non-approver never sees the approval
        // row.
        assertFalse(texts, texts.contains("已取消"));
        assertEquals(View.GONE, a.findViewById(R.id.relative_check).getVisibility());

        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.view_adpager)).getChildAt(0);
        // Waits for two banner pages, each showing a decoded image 64 pixels wide.
        Idle.until(() -> banner.getChildCount() == 2
                && width((ImageView) banner.getChildAt(0)) == 64 && width((ImageView) banner.getChildAt(1)) == 64);

        // Moving 1002 to state "6" and refreshing changes its label, and the row now opens
        // UseCarActivityNew instead.
        synchronized (Backend.class) {
            Backend.store().order("1002").addProperty("order_state", "6");
        }
        ((PullToRefreshListView) a.findViewById(R.id.lv_pull_refresh)).setRefreshing();
        row(list, "接驾中").performClick();
        detail = next();
        assertEquals(UseCarActivityNew.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", orderOf(detail));
        assertEquals("[]", Backend.store().plainHttp.toString());
    }

    @Test
    public void approverSeesTheApprovalRowWithItsCount() {
        MainActivityNew a = main("13800000002");
        TextView count = a.findViewById(R.id.tv_checknum);
        // The approver has one order waiting, so the count shows 1 and the approval row becomes
        // visible.
        Idle.until(() -> count.getText().toString().equals("1"));
        View check = a.findViewById(R.id.relative_check);
        assertEquals(View.VISIBLE, check.getVisibility());
        check.performClick();
        assertEquals(CheckActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void failedOrderListShowsItsTip() {
        // This account's order request fails: a toast shows, the loading view hides and the list
        // adapter under the header wrapper stays empty.
        MainActivityNew a = main("13800000004");
        Idle.until(() -> ShadowToast.showedToast("暂无订单"));
        assertEquals(View.GONE, a.findViewById(R.id.linear_load_base).getVisibility());
        assertEquals(0, ((HeaderViewListAdapter) orders(a).getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void pickedAndCroppedAvatarIsUploadedAndShownAtNextLogin() throws Exception {
        MainActivityNew a = main("13800000001");
        ShadowActivity screen = shadowOf(a);
        head(a).performClick();
        // The avatar dialog's album choice starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_album).performClick();
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri cropped = Uri.parse("file:///sdcard/qzna/myImage/small.jpg");
        // Both URIs are given image bytes: the picked one is 80 by 60 and the cropped output 40 by
        // 40, so the width shows which one reaches the backend.
        shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(80, 60)));
        shadowOf(a.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(jpeg(40, 40)));
        // Returning the picked image starts a crop of that same URI, with its output set to the
        // cropped file.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        assertEquals(cropped, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Returning from the crop uploads the image; the success toast ends the wait.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        Idle.until(() -> ShadowToast.showedToast("修改成功"));

        byte[] stored;
        synchronized (Backend.class) {
            stored = Backend.store().files.get("/files/head_1.jpg");
        }
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(stored));
        // The stored upload is 40 pixels wide, so it is the cropped image rather than the picked
        // one.
        assertEquals(40, uploaded.getWidth());

        MainActivityNew again = main("13800000001");
        ImageView head = head(again);
        // At the next login, the drawer loads the uploaded avatar from the backend at the same
        // 40-pixel width.
        Idle.until(() -> width(head) == 40);
    }

    @Test
    public void anAvatarThatCannotBeSavedIsNotUploaded() throws Exception {
        MainActivityNew a = main("13800000001");
        // A directory at the file's path makes saving the avatar fail.
        new File(ImageConfig.imagePath).mkdirs(); // a folder where the file would go
        Uri cropped = Uri.parse("file:///sdcard/qzna/myImage/small.jpg");
        shadowOf(a.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(jpeg(40, 40)));
        // Delivers the result straight to the screen. After 300 ms the store must still hold no
        // avatar file.
        a.onActivityResult(4, Activity.RESULT_OK, new Intent());
        Idle.forMillis(300);
        synchronized (Backend.class) {
            assertNull(Backend.store().files.get("/files/head_1.jpg"));
        }
    }

    private static void version(String version, String force) {
        synchronized (Backend.class) {
            // Writes the version code, a display name with ".0" appended, and the force flag into
            // the backend's version entry.
            JsonObject v = Backend.store().version;
            v.addProperty("android_version", version);
            v.addProperty("android_version_name", version + ".0");
            v.addProperty("is_force", force);
        }
    }

    @Test
    public void newerForcedVersionDownloadsAndOpensTheInstaller() {
        // External storage must be mounted for the download to have somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        version("2", "1");
        main("13800000001");
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update names the new version and hides the negative button, so the user cannot
        // decline.
        assertTrue(shadowOf(ask).getMessage().toString().endsWith("最新版本为：2.0"));
        assertEquals(View.GONE, ask.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming replaces the question with a progress dialog.
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());

        Intent download;
        // Other services may be started as well, so earlier ones are skipped until the download
        // service's intent comes up.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(DownloadIntentService.class.getName()));
        // Runs the download on the test thread, so the file is complete once handleIntent returns.
        Robolectric.buildIntentService(DownloadIntentService.class, download).create().handleIntent();
        File apk = new File(Environment.getExternalStorageDirectory(), "download/2.0.apk");
        // The backend serves 64 KiB, which the service saves as download/2.0.apk under external
        // storage.
        assertEquals(64 * 1024, apk.length());
        ProgressBar bar = progress.findViewById(R.id.pb_updating);
        // The progress dialog closes once the bar reaches 100.
        Idle.until(() -> !progress.isShowing());
        assertEquals(100, bar.getProgress());

        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer receives the APK through the app's content provider, typed as a package
        // archive.
        assertEquals("content://com.syvevel.passenger.provider/download/2.0.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void versionNotNewerShowsNoDialog() {
        version("1", "1");
        MainActivityNew a = main("13800000001");
        // Waits until the order list has loaded, then gives the version reply another 1.5 s;
        // version 1 is not newer, so no dialog may appear.
        Idle.until(() -> ((HeaderViewListAdapter) orders(a).getAdapter()).getWrappedAdapter().getCount() > 0);
        Idle.forMillis(1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachCreationBindsPushAgain() {
        main("13800000001");
        String id = JPushInterface.getRegistrationID(app);
        // The bind is sent in the background, so the test polls until passenger "1" is bound to
        // this device's id.
        Idle.until(() -> {
            synchronized (Backend.class) {
                return id.equals(Backend.store().binds.get("1"));
            }
        });
        synchronized (Backend.class) {
            // With the bindings cleared, a second creation of the main screen must send the bind
            // again.
            Backend.store().binds.clear();
        }
        Robolectric.buildActivity(MainActivityNew.class).setup();
        Idle.until(() -> {
            synchronized (Backend.class) {
                return id.equals(Backend.store().binds.get("1"));
            }
        });
    }
}
