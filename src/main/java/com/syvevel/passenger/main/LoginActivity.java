/*
 * Login screen. onCreate requests missing runtime permissions, builds the views, prefills the
 * account and password from stored values and wires the listeners. Typing in the account field
 * filters the stored account history into a drop-down list and swaps the avatar on an exact match;
 * a touch outside both the focused field and that list hides the keyboard and the list. The login
 * button sends one request at a time, guarded by loggingIn, and on success saves the user info,
 * credentials and history, then opens the main screen in place of this one. Back must be pressed
 * twice within two seconds to exit.
 */
package com.syvevel.passenger.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UserInfo;
import com.syvevel.passenger.bean.UserInfoNew;
import com.syvevel.passenger.common.helper.PrefsHelper;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.RoundAngleImageView;
import com.syvevel.passenger.main.adapter.AddressAdapter;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText telEdit, passwdEdit,messageEdit;
private TextView loginButton, useAgreeText;
private ListView historyList;
/**
 * Accounts currently shown in the history list. The list is rebuilt on every keystroke, and the
 * item click handler reads it by position.
 */
private List<String> historyItems;
private AddressAdapter historyAdapter;
/**
 * True while a login request is pending; set in onClick and cleared in both response callbacks.
 */
private boolean loggingIn;
private ImageView deleteTelButton, deletePasswdButton;
private RoundAngleImageView headImage;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_delete_tel:
                telEdit.setText("");
                break;

            case R.id.image_delete_passwd:
                passwdEdit.setText("");
                break;

            case R.id.tv_login:
                // The empty check runs before the pending-request guard, so the toast appears even
                // while a login is in flight.
                if (CommonUtil.isEditTextEmpty(telEdit) || CommonUtil.isEditTextEmpty(passwdEdit)) {
                    ToastUtil.showToast("用户名或密码不能为空");
                    return;
                }
                // Blocks a second request while one is pending; a tap in the meantime does
                // nothing.
                if (!loggingIn) {
                    loggingIn = true;
                    setLoadingVisible(true);
                    // Concatenating with an empty string turns each Editable into a String.
                    login(telEdit.getText() + "", passwdEdit.getText() + "");
                }
                break;
            case R.id.tv_useagree:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("key_title", "用车协议");
                intent.putExtra("key_type", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a finger-down can close the keyboard and the history list; the event itself is
        // still dispatched normally below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            // isOutsideEditText is false when nothing, or something other than an EditText, has
            // focus. Hiding therefore happens only when an EditText is focused and the touch lands
            // outside both it and the history list.
            if (isOutsideEditText(v, ev) && isOutsideView(historyList, ev)) {
                //软键盘隐藏
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                historyList.setVisibility(View.GONE);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions take the framework's usual route: the window first, then onTouchEvent if
        // nothing consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isOutsideEditText(View v, MotionEvent event) {

        // Bounds come from getLocationInWindow and are compared with the event's x and y, and the
        // edges count as outside. A field at (40, 300) sized 600 by 120 contains only touches with
        // 40 < x < 640 and 300 < y < 420.
        if(v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
        }
        return false;
    }

    public boolean isOutsideView(View v, MotionEvent event) {
        // A null view counts as not outside, which in dispatchTouchEvent keeps the keyboard and
        // the list open.
        if(v != null) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() <= left || event.getX() >= right || event.getY() <= top || event.getY() >= bottom;
        }
        return false;
    }

    /**
     * 连续点击两次退出程序
     */
    private long lastBackPressTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a toast and records its time; a second press within 2000 ms
        // finishes and exits the process. Presses at 10 000 and 11 500 ms exit, while presses at
        // 10 000 and 12 500 ms show the toast again and restart the window. lastBackPressTime
        // starts at 0, so the first press always shows the toast.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityState = STATE_DEFAULT;
        setContentView(R.layout.activity_login);
        // Permissions are requested before the layout is filled in, and nothing here waits for the
        // answer.
        requestMissingPermissions();
        setTitleBarVisible(false);
        setBackgroundColor(getResources().getColor(R.color.color_white));

        // initViews must run first, because initAccountHistory uses the fields, list, adapter and
        // avatar that it looks up.
        initViews();
        initAccountHistory();
        try {
            // On API 21 and above the status bar becomes translucent, so the image_padding view
            // gets the status bar's height to keep content below it. Its parent must be a
            // LinearLayout for these layout params.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                //设置透明状态栏
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                ImageView padding = (ImageView) findViewById(R.id.image_padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeightIfSupported(this));
                padding.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // Any failure here only skips the status bar styling; the screen still opens.
            e.printStackTrace();
        }
    }

    private void initViews(){
        telEdit = (EditText) findViewById(R.id.edit_tel);
        messageEdit = (EditText) findViewById(R.id.edit_message);
        passwdEdit = (EditText) findViewById(R.id.edit_passwd);
        loginButton = (TextView) findViewById(R.id.tv_login);
        useAgreeText = (TextView) findViewById(R.id.tv_useagree);
        useAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        deleteTelButton = (ImageView) findViewById(R.id.image_delete_tel);
        deletePasswdButton = (ImageView) findViewById(R.id.image_delete_passwd);
        historyList = (ListView) findViewById(R.id.lv_history);
        headImage = (RoundAngleImageView) findViewById(R.id.image_head);
        historyAdapter = new AddressAdapter(this);
        historyList.setAdapter(historyAdapter);
        loginButton.setOnClickListener(this);
        useAgreeText.setOnClickListener(this);
        deleteTelButton.setOnClickListener(this);
        deletePasswdButton.setOnClickListener(this);

    }
    String[] accounts = null;
    private void initAccountHistory() {
        // The history is read once, so accounts added later appear only when this screen is
        // created again.
        accounts = UserManager.getInstance().getHistoryList();
        telEdit.setText(UserManager.getInstance().getStoredUseract()+"");
        passwdEdit.setText(UserManager.getInstance().getStoredPassword()+"");
        // The watcher is attached after the fields are prefilled, so the prefill does not open the
        // history list.
        telEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field or an empty history hides the list without touching the adapter.
                if (CommonUtil.isStringEmpty(s + "")) {
                    historyList.setVisibility(View.GONE);
                } else if (accounts == null || accounts.length == 0) {
                    historyList.setVisibility(View.GONE);
                } else {
                    historyItems = new ArrayList<String>();
                    for (String account : accounts) {
                        // Keeps the accounts that start with the typed text: with history
                        // 13800001111 and 13900002222, typing 138 lists only the first.
                        if (account.startsWith(s + "") && !CommonUtil.isStringEmpty(s + "")) {
                            historyItems.add(account + "");
                        }
                        // An exact match loads the avatar from a .jpg named after the typed
                        // account; if none loads, the current image stays.
                        if ((account+"").equals(s+"")){
                            Bitmap bitmap= CommonUtil.loadCompressedBitmap("sdcard/qzna/myImage/"+telEdit.getText()+".jpg");
                            if (bitmap!=null){
                                headImage.setImageBitmap(bitmap);
                            }

                        }
                    }
                    if (historyItems.size() == 0) {
                        historyList.setVisibility(View.GONE);
                    } else {
                        historyList.setVisibility(View.VISIBLE);
                    }
                    // The adapter always gets the new list, even an empty one, so stale entries
                    // are not shown.
                    historyAdapter.setAddresses(historyItems);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        telEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the list and sets the avatar for the typed account, falling
                // back to the icon_slide_head drawable when no file loads.
                if (!hasFocus) {
                    historyList.setVisibility(View.GONE);
                    Bitmap bitmap= CommonUtil.loadCompressedBitmap("sdcard/qzna/myImage/"+telEdit.getText()+".jpg");
                    if (bitmap!=null){
                        headImage.setImageBitmap(bitmap);
                    }else {
                        headImage.setImageBitmap(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_slide_head)).getBitmap());
                    }

                }
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText rebuilds historyItems through the watcher, so the item is read first
                String account = historyItems.get(position) + "";
                // setText fires the watcher, which reopens the list because the chosen account
                // starts with itself; hiding it afterwards closes it again.
                telEdit.setText(account);
                // Puts the caret after the last character.
                telEdit.setSelection(account.length());
                historyList.setVisibility(View.GONE);
                Bitmap bitmap= CommonUtil.loadCompressedBitmap("sdcard/qzna/myImage/"+telEdit.getText()+".jpg");
                if (bitmap!=null){
                    headImage.setImageBitmap(bitmap);
                }

            }
        });
    }

    private void login(final String account, final String password) {
        // The credentials go out as a JSON object with username and password keys.
        Map<String,String> map=new HashMap<>();
        map.put("username",account+"");
        map.put("password",password+"");
        // The parser is bound to UserInfoNew, which is the type onSuccess receives.
        JsonResponseParser jsonResponseParser=new JsonResponseParser(UserInfoNew.class);
        ApiClient apiClient=new ApiClient(this,jsonResponseParser);
        apiClient.sendRequest("https://passenger-api.example/api/passenger/login",new JSONObject(map),new ResponseCallback<UserInfoNew>(){
            @Override
            public void onSuccess(UserInfoNew result) {
                //保存用户个人信息
                UserManager.getInstance().setLoginUserInfo(result);
                // Besides the server's user info, the typed account and password are stored and
                // the account is added to the history list.
                UserInfo userInfo=new UserInfo();
                userInfo.setUseract(account);
                userInfo.setUserpwd(password);
                LogUtil.logError("======== get pay authority ===="+UserManager.getInstance().getLoginUserInfo().getPay_authority());
                PrefsHelper.setAccount(account);
                UserManager.getInstance().saveStoredUserInfo(userInfo);
                UserManager.getInstance().addHistory(account);
                // The main screen replaces this one; the loading indicator is not hidden here
                // because this activity finishes.
                Intent intent=new Intent(LoginActivity.this,MainActivityNew.class);
                startActivity(intent);
                finish();
                loggingIn=false;
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // Clears the guard and hides the loading indicator so the user can try again.
                loggingIn = false;
                setLoadingVisible(false);
            }
        });
    }

    /**
     * 检测是否开启权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        // Runtime permissions exist only from API 23; below that this method does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> mPermissionList = new ArrayList<>();
            // Each permission not yet granted is collected so that all of them are requested in
            // one batch.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.CALL_PHONE);
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.READ_PHONE_STATE);
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.CAMERA);

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (addPermissionIfDenied(mPermissionList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            }
            if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
                requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), requestCode);
            }
        }
    }

    /**
     * Tag passed with the permission request and handed back to onRequestPermissionsResult.
     */
    private final int requestCode = 127;

    /**
     * Adds the permission and returns false only when it is denied and no rationale should be
     * shown, which is the case before the first request and after the user has chosen not to be
     * asked again; otherwise it returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermissionIfDenied(ArrayList<String> list, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(permission)) {
            list.add(permission);
            return false;
        } else {
            return true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results are only passed to the base class; nothing here branches on whether the
        // permissions were granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
