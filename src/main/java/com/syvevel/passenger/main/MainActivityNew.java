/*
 * Hosts the passenger's main screen. It has two pages, official and personal, switched by tab
 * labels with a sliding indicator. It also has a left drawer whose header shows the logged-in user
 * and an avatar, and a row that opens the dialer. Changing the avatar runs a chain of request
 * codes through onActivityResult: the camera (1) or the gallery (3) leads to a crop (4), and the
 * cropped image is shown, saved to ImageConfig.imagePath and uploaded as Base64. A version check
 * keeps an UpdateUtils only for a forced update, and EventBus download events are forwarded to it.
 * activityState marks the screen active from onCreate until onDestroy, and MainActivityPre reads
 * it.
 */
package com.syvevel.passenger.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.syvevel.passenger.R;
import com.torvira.common.view.dialog.PhotoSelectDialog;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.ImageLoaderHelper;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.EventMsg;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.VersionInfo;
import com.syvevel.passenger.car.fragment.OfficialFragment;
import com.syvevel.passenger.car.fragment.PersonalApplyFragmentNew;
import com.syvevel.passenger.common.util.ImageBase64Util;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.util.UpdateUtils;
import com.syvevel.passenger.common.helper.ImageConfig;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.view.NoScrollViewPager;
import com.syvevel.passenger.common.view.RoundAngleImageView;
import com.syvevel.passenger.main.adapter.FragAdapter;
import com.syvevel.passenger.main.adapter.SlideAdapter;
import com.syvevel.passenger.order.MyOrderActivity;
import com.syvevel.passenger.server.DemoPushService;
import com.syvevel.passenger.side.SettingActivity;
import com.syvevel.passenger.wallet.WalletActivity;
import com.tencent.bugly.beta.Beta;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the two tab labels and the phone row share one handler,
 * onClick; other clickable views use their own anonymous listeners.
 */
public class MainActivityNew extends BottomActivity implements View.OnClickListener {
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    private ListView listView;
    private DrawerLayout drawerLayout;
    private ImageView slideButton;
    private ImageView messageButton;

    private TextView officialTab, personalTab;
    private ImageView moveImage;
    private Animation moveRightAnim, moveLeftAnim;
    /**
     * True while the personal page (pager index 1) is shown; it keeps the tab colours, the
     * indicator animation and the pager page in step, and stops a repeated tap on the current tab
     * from replaying the animation.
     */
    private boolean personalSelected;

    private NoScrollViewPager viewPager;
    private OfficialFragment officialFragment;

    private LinearLayout phoneLayout;

    private SlideAdapter menuAdapter;

    private RoundAngleImageView headImage;
    /**
     * Avatar file that uploadHeadImage encodes; it is pointed at ImageConfig.imagePath before each
     * upload.
     */
    private File headFile;
    /**
     * URI of the captured or picked image that is handed to the crop action.
     */
    private Uri imageUri;

    /**
     * Set only while a forced update is in progress; onEventMainThread forwards download events
     * only when it is non-null.
     */
    private UpdateUtils updateManager;

    /**
     * Service class passed to the push SDK in onCreate.
     */
    private Class pushServiceClass = DemoPushService.class;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so the system does not also close the activity; every
        // other key returns the superclass result.
        boolean back = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: with lastBackPressTime at 10000, a press at 11500 is 1500 ms later and
            // finishes the activity, while a press at 12500 is 2500 ms later and only shows the
            // toast again and resets the time.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    @Override
    public void onClick(View v) {
        // Each tab branch changes four things together: the indicator animation, both text
        // colours, personalSelected and the pager page. handleIntentExtras repeats the
        // personal-tab version, so the two must stay consistent.
        switch (v.getId()) {
            case R.id.tv_official:
                if (personalSelected) {
                    moveImage.startAnimation(moveLeftAnim);
                    officialTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_select));
                    personalTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_noselect));
                    personalSelected = false;
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tv_personal:
                if (!personalSelected) {
                    moveImage.startAnimation(moveRightAnim);
                    officialTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_noselect));
                    personalTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_select));
                    personalSelected = true;
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.linear_phone:
                // ACTION_DIAL only fills in the dialer and does not place the call, so no call
                // permission is needed.
                callPhone("0000-00000000");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results carry no Intent, so every branch below, including the crop
        // result, stops here when data is null.
        if (null == data) {
            return;
        }

        // Makes sure the folder for the crop output small.jpg exists before any crop is started
        // into it.
        File desImgFileDir = new File("sdcard/qzna/myImage/");
        if (!desImgFileDir.exists()) {
            desImgFileDir.mkdirs();
        }

        // Request 1 is the camera started by openCamera. Without EXTRA_OUTPUT the camera returns
        // only a small thumbnail Bitmap in the "data" extra, which is written as a quality-100
        // JPEG to ImageConfig.imagePath so the crop can read it from a file.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                String path = ImageConfig.imagePath;
                FileOutputStream stream = null;
                {
                    try {
                        stream = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (stream != null) {
                                stream.flush();
                                stream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                headFile = new File(path);

                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "com.syvevel.passenger.provider", new File(path
                    ));
                } else {
                    imageUri = Uri.fromFile(new File(path));
                }

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(imageUri, "image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // An aspect of 5:5 gives a square crop; the result is written to small.jpg and
                // comes back as request 4.
                intent.putExtra("aspectX", 5);
                intent.putExtra("aspectY", 5);
                intent.putExtra("scale", true);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/qzna/myImage/small.jpg"));
                startActivityForResult(intent, 4);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            imageUri = data.getData();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageUri, "image/*");
            intent.putExtra("aspectX", 5);
            intent.putExtra("aspectY", 5);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/qzna/myImage/small.jpg"));
            startActivityForResult(intent, 4);
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse("file:///sdcard/qzna/myImage/small.jpg")));
                headImage.setImageBitmap(bitmap);

                if (CommonUtil.saveBitmap(bitmap, ImageConfig.imagePath + "")) {
                    headFile = new File(ImageConfig.imagePath);
                    uploadHeadImage();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no EventBus event is delivered to a destroyed activity;
        // resetting activityState lets MainActivityPre run its login check again on the next
        // launch.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        activityState = STATE_DEFAULT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.mIsPushBound = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainnew);
        // Marks the main screen as active; MainActivityPre sees this and finishes instead of
        // logging in a second time.
        activityState = STATE_ACTIVE;

        // Order matters: initViews creates the list, pager, tabs and animations that initData and
        // handleIntentExtras then use.
        initViews();

        initData();

        handleIntentExtras();

        try {
            // On Lollipop and later the status bar is made translucent so content draws under it.
            // The image_padding view is then sized to the status bar height so the layout below it
            // is not covered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //设置透明状态栏,这样才能让 ContentView 向上
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ImageView imageView = (ImageView) findViewById(R.id.image_padding);
                LinearLayout.LayoutParams params = new
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        CommonUtil.getStatusBarHeightIfSupported(this));
                imageView.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Guarded because registering the same subscriber twice makes EventBus throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 启动个推，clientid 到达 DemoIntentService 后绑定
        com.igexin.sdk.PushManager.getInstance().initialize(getApplicationContext(), pushServiceClass);
        com.igexin.sdk.PushManager.getInstance().registerPushIntentService(getApplicationContext(), com.syvevel.passenger.server.DemoIntentService.class);

        Beta.init(getApplicationContext(), false);

        // The upgrade SDK is always initialised, but it is asked to check for an upgrade only when
        // ImageConfig.isEnabled() returns false.
        if (!ImageConfig.isEnabled()) {
            Beta.checkUpgrade(false, true);
        }
    }

    /**
     * Only looks up views and wires the tabs. The pager holds the official fragment at index 0 and
     * the personal fragment at index 1, which are the indices the tab handlers pass to
     * setCurrentItem.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.v4_listview);
        drawerLayout = (DrawerLayout) findViewById(R.id.v4_drawerlayout);

        slideButton = (ImageView) findViewById(R.id.image_slide_btn);
        messageButton = (ImageView) findViewById(R.id.image_message);

        officialTab = (TextView) findViewById(R.id.tv_official);
        personalTab = (TextView) findViewById(R.id.tv_personal);
        moveImage = (ImageView) findViewById(R.id.image_move);

        phoneLayout = (LinearLayout) findViewById(R.id.linear_phone);

        moveRightAnim = AnimationUtils.loadAnimation(this, R.anim.move_btn_left_to_right);
        // setFillAfter keeps the indicator at the end position of the animation; without it the
        // indicator would jump back to its layout position once the animation ends.
        moveRightAnim.setFillAfter(true);
        moveLeftAnim = AnimationUtils.loadAnimation(this, R.anim.move_btn_right_to_left);
        moveLeftAnim.setFillAfter(true);

        // Kept in a field because onStatusChanged calls refresh on it.
        officialFragment = new OfficialFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(officialFragment);
        fragments.add(new PersonalApplyFragmentNew());
        FragAdapter fAdapter = new FragAdapter(getSupportFragmentManager(), fragments);

        viewPager = (NoScrollViewPager) findViewById(R.id.vp_main);
        // A limit of 2 keeps both pages' fragments loaded, so switching tabs does not rebuild
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setNoScroll(true);
        viewPager.setAdapter(fAdapter);

        officialTab.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * Sends the push registration ID, starts the version check, builds the drawer menu, and fills
     * the drawer header with the stored user's avatar, name, phone and unit.
     */
    private void initData() {
        MyApplication.sendMessage(JPushInterface.getRegistrationID(getApplication()), 1);

        checkVersion();

        // The label, icon and selected-icon lists are parallel: menu item i uses entry i of each
        // list, so all three must keep the same length and order.
        List<String> text = new ArrayList<>();
        text.add("我的订单");
        text.add("额度");
        text.add("我的用车规则");
        text.add("设置");

        List<Integer> icon = new ArrayList<>();
        icon.add(R.drawable.icon_slide_order);
        icon.add(R.drawable.icon_slide_wallet);
        icon.add(R.drawable.icon_slide_rule);
        icon.add(R.drawable.icon_slide_set);

        List<Integer> selectedIcon = new ArrayList<>();
        selectedIcon.add(R.drawable.icon_slide_order);
        selectedIcon.add(R.drawable.icon_slide_wallet);
        selectedIcon.add(R.drawable.icon_slide_rule);
        selectedIcon.add(R.drawable.icon_slide_set);

        menuAdapter = new SlideAdapter(this, text, icon, selectedIcon);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header view added below takes list position 0, so menu items start at
                // position 1. Subtracting 1 turns a position into an adapter index; for example,
                // the orders item at position 1 is index 0.
                menuAdapter.setSelectedIndex(position - 1);
                if (position == 1) { //我的订单
                    Intent intent = new Intent(MainActivityNew.this, MyOrderActivity.class);
                    startActivity(intent);
                } else if (position == 2) { //我的额度
                    Intent intent = new Intent(MainActivityNew.this, WalletActivity.class);
                    startActivity(intent);
                } else if (position == 3) { //我的用车规则
                    Intent intent = new Intent(MainActivityNew.this, WebViewActivity.class);
                    intent.putExtra("key_title", "我的用车规则");
                    intent.putExtra("key_type", 2);
                    startActivity(intent);
                } else if (position == 4) { //设置
                    Intent intent = new Intent(MainActivityNew.this, SettingActivity.class);
                    startActivity(intent);
                }
            }
        });

        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // Inflated without a parent and added as the list's header row; it holds the avatar and
        // the three user text fields.
        View headView = getLayoutInflater().inflate(R.layout.item_slide_headview, null);
        listView.addHeaderView(headView);

        headImage = (RoundAngleImageView) headView.findViewById(R.id.image_head);
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadPicker();
            }
        });
        // Loads the avatar only when a user is logged in and has a non-empty head URL; otherwise
        // the image from the layout stays.
        if (UserManager.getInstance().getLoginUserInfo() != null &&
                !TextUtils.isEmpty(UserManager.getInstance().getLoginUserInfo().getHead_url())) {
            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(this, headImage, true);
            imageLoaderHelper.getImageLoader().get(UserManager.getInstance().getLoginUserInfo().getHead_url(),
                    imageLoaderHelper.getImageListener());
        }

        TextView nameText = (TextView) headView.findViewById(R.id.tv_name);
        TextView telText = (TextView) headView.findViewById(R.id.tv_tel);
        TextView companyText = (TextView) headView.findViewById(R.id.tv_company);

        // Appending "" turns a null value into the text "null" instead of throwing.
        nameText.setText(UserManager.getInstance().getPassengerName() + "");
        telText.setText(UserManager.getInstance().getPassengerPhone() + "");
        companyText.setText(UserManager.getInstance().getPassengerUnit() + "");

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityNew.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the left drawer if it is closed, otherwise closes it.
     */
    private void toggleDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    private void callPhone(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Any launch extras at all switch the screen to the personal tab, with the same updates a tap
     * on that tab makes; with no extras the official tab stays selected.
     */
    private void handleIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        MyOrder order = (MyOrder) bundle.getSerializable("key_object_myorder");
        viewPager.setCurrentItem(1);
        moveImage.startAnimation(moveRightAnim);
        officialTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_noselect));
        personalTab.setTextColor(getResources().getColor(R.color.color_main_move_btn_select));
        personalSelected = true;
        viewPager.setCurrentItem(1);
    }

    /**
     * Option 0 starts the camera flow (request 1) and option 1 the gallery flow (request 3); both
     * end in the crop that onActivityResult handles.
     */
    private void showHeadPicker() {
        final PhotoSelectDialog dialog = new PhotoSelectDialog(this);
        dialog.show();
        dialog.setOnPhotoSelectListener(new PhotoSelectDialog.OnPhotoSelectListener() {
            @Override
            public void onSelect(int position) {
                dialog.dismiss();
                if (position == 0) {
                    openCamera();
                } else if (position == 1) {
                    openGallery();
                }
            }
        });
        // Stretches the dialog window to the full width of the default display.
        android.view.WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    private void openCamera() {
        String state = Environment.getExternalStorageState();
        // Capture is offered only when external storage is mounted, because the result is saved to
        // a file there. If the camera cannot be started, a toast is shown instead.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 1);
            } catch (Exception e) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    private void openGallery() {
        // 打开相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 3);
    }

    //上传裁剪后的头像
    private void uploadHeadImage() {
        // The avatar is sent as Base64 text inside the JSON body together with the ptoken; if
        // headFile is null, only the token is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", UserManager.getInstance().getPtoken() + "");

        if (headFile != null) {
            params.put("head_portrait", ImageBase64Util.encodeImageToBase64(headFile));
        }

        ResponseParser parser = new JsonResponseParser<>(String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://api.example/api/passenger/upload_head_img",
                new JSONObject(params), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String ret) {
                        // Only success shows a toast; onResult just defers to the base callback.
                        ToastUtil.showToast("修改成功");
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * Asks the server for version info. A forced update opens the force-update dialog and keeps
     * the UpdateUtils so download events can reach it; any other outcome drops it.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("ptoken", UserManager.getInstance().getPtoken() + "");

        params.put("area_code", "362300");

        JsonResponseParser parser = new JsonResponseParser(VersionInfo.class);
        ApiClient client = new ApiClient(this, parser);
        client.sendRawRequest("https://api.example/api/passenger/getVersion",
                new JSONObject(params), new ResponseCallback<VersionInfo>() {
                    @Override
                    public void onSuccess(VersionInfo ret) {
                        LogUtil.logErrorTagged("versioninfo: ", ret.toString());

                        if (ret != null) {
                            updateManager = new UpdateUtils(MainActivityNew.this, ret);
                            boolean isNew = updateManager.hasNewVersion();
                            //强制更新
                            if (isNew && !TextUtils.isEmpty(ret.getIs_force()) &&
                                ret.getIs_force().equals("1")) {
                                updateManager.showForceUpdateDialog();
                            } else {
                                updateManager = null;
                            }
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * EventBus calls this on the main thread, as the onEventMainThread name asks in this EventBus
     * API. Code 102 forwards download progress as message 1, and 103 sends message 2 with 0. Both
     * need the UpdateUtils kept by checkVersion, and all other codes are ignored.
     */
    public void onEventMainThread(EventMsg msg) {
        switch (msg.getCode()) {
            case 102: //下载进度
                if (updateManager != null) {
                    updateManager.sendProgressMessage(1, msg.getProgress());
                }
                break;
            case 103:
                if (updateManager != null) {
                    updateManager.sendProgressMessage(2, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusChanged(String message, int state) {
        super.onStatusChanged(message, state);
        //刷新官方用车列表
        if (state > 1) {
            officialFragment.refresh();
        }
    }
}
