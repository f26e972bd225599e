/*
 * Wraps each subclass screen in a shared frame holding a title bar, a background container and a
 * loading panel. setContentView(int) inflates the subclass layout and builds the frame around it.
 * It then wires the title bar's right button and right text to overridable hooks and reads the
 * "key_istc" extra. The back key and the title bar's back button end the same way: if that extra
 * is "true", MainActivityNew is started with FLAG_ACTIVITY_CLEAR_TOP before this screen finishes,
 * otherwise the screen just finishes. Apart from setTitleBarText, the setters use views found only
 * while the frame is built, so setContentView(int) must run first.
 */
package com.syvevel.passenger.activity.ext;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvevel.passenger.R;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.view.TitleBar;
import com.syvevel.passenger.main.MainActivityNew;

/**
 * 应用程序Activity的基类
 */
public abstract class BaseActivity extends BottomActivity {

    /**
     * Holds the "key_istc" extra; null until setContentView(int) runs, and null whenever the extra
     * is absent.
     */
    private String istcValue;
    private TitleBar myTitleBar;
    private View contentView;
    private LinearLayout relativeBg;
    private LinearLayout loadingBaseLayout;
    public final int MODE_1 = 1;
    public final int MODE_2 = 2;
    public final int MODE_3 = 3;
    public final int MODE_4 = 4;
    public final int MODE_5 = 5;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press of the back key is handled, and returning true consumes it so the default
        // back handling does not also finish the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Appending "" turns a null value into the text "null", so only an exact "true" takes
            // the return-to-main path and a missing extra just finishes.
            if((istcValue+"").equals("true")){
                Intent intent = new Intent(BaseActivity.this, MainActivityNew.class);
                // With CLEAR_TOP, if MainActivityNew is already in the task, the activities above
                // it are closed instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else{
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the same choice as the back key, for the title bar's back button.
     */
    private void returnToMain(){
        if((istcValue+"").equals("true")){
            System.out.println("vdsfdsfdsdsdfs1");
            Intent intent = new Intent(BaseActivity.this, MainActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            System.out.println("vdsfdsfdsdsdfs2");
            finish();
        }
    }

    /*
    * 内部接口
    * 当用户点击右按钮时调用
    */
    public void onRightButtonClick() {
    }

    /*
* 内部接口
* 当用户点击右文字时调用
*/
    public void onRightTextClick() {
    }


    public void setTitleBarText(String title){
        if (myTitleBar != null) {
            myTitleBar.setTitleText(title);
        }
    }
    public void setRightText(String right){
        myTitleBar.setTvRightText(right);
        myTitleBar.setTvRightBtnVisible(true);
    }
    /**
     * Replaces the back button's listener; with false, clicks are ignored and the screen stays
     * open. The frame enables it by default.
     */
    public void setBackEnabled(final boolean isCanBack){
        myTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanBack) {
                    returnToMain();
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the title bar gives up its space.
     */
    public void setTitleBarVisible(boolean isVisible){
        if (isVisible) {
            myTitleBar.setVisibility(View.VISIBLE);
        } else {
            myTitleBar.setVisibility(View.GONE);
        }
    }

    public void setLoadingVisible(boolean isVisible){
        if (isVisible) {
            loadingBaseLayout.setVisibility(View.VISIBLE);
        } else {
            loadingBaseLayout.setVisibility(View.GONE);
        }
    }

    private void bindRightTextClick() {
        myTitleBar.setTvRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onRightTextClick();
            }
        });
    }
    public void setRightTextColor(int color){
        myTitleBar.setTvRightColor(color);
    }
    public void setRightBtnVisible(boolean isVisible){
        myTitleBar.setRightBtnVisible(isVisible);
    }
    public void setRightTextVisible(boolean isVisible){
        myTitleBar.setTvRightBtnVisible(isVisible);
    }
    public void setBackgroundColor(int color){
        relativeBg.setBackgroundColor(color);
    }


    /**
     * Order matters: the subclass layout is inflated before the frame is built so it can be added,
     * and the title bar exists only after buildContentLayout, so the click bindings come after it.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout_* attributes on the root of the subclass layout
        // are not applied.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(buildContentLayout());
        bindRightButton();
        bindRightTextClick();
        Intent intent = getIntent();
        // Read last; back handling before this point sees null and only finishes.
        istcValue = intent.getStringExtra("key_istc");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logErrorTagged("open activity :","= = = = = = == = = = = = == = = = = = == = = = = = == = = = = = == = = = = = =");
        LogUtil.logErrorTagged("open activity :","= = = = = = = " + this.getClass().getName());
        LogUtil.logErrorTagged("open activity :","= = = = = = == = = = = = == = = = = = == = = = = = == = = = = = == = = = = = =");
    }

    /**
     * Inflates activity_base and keeps its title bar, background and loading views in the fields
     * the setters use. It then applies the default title bar state and puts the subclass view
     * inside linear_main.
     */
    private View buildContentLayout() {
        RelativeLayout baseLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_base, null);

        LinearLayout linearLayout = (LinearLayout) baseLayout.findViewById(R.id.linear_main);
        myTitleBar = (TitleBar) baseLayout.findViewById(R.id.title_bar);
        relativeBg = (LinearLayout) baseLayout.findViewById(R.id.relative_bg);
        loadingBaseLayout = (LinearLayout) baseLayout.findViewById(R.id.linear_load_base);

        // A failure here is printed, and the frame is still returned, possibly without the status
        // bar padding.
        try {
            // ***************************透明状态栏********************************
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //获取透明状态栏，修改顶部颜色
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ImageView imagePadding = (ImageView) baseLayout.findViewById(R.id.image_padding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeightIfSupported(this));
                imagePadding.setLayoutParams(params);
            }
            // ***************************透明状态栏*****************************
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each screen starts with the title bar shown, back enabled and the right button hidden;
        // the loading panel starts hidden too.
        setTitleBarVisible(true);
        setBackEnabled(true);
        setRightBtnVisible(false);

        loadingBaseLayout.setVisibility(View.GONE);


        if (contentView != null) {
            linearLayout.addView(contentView);
        }

        return baseLayout;
    }

    /**
     * Routes right button clicks to onRightButtonClick, which subclasses override; the base
     * version does nothing.
     */
    private void bindRightButton() {

        myTitleBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onRightButtonClick();

            }
        });

    }

}
