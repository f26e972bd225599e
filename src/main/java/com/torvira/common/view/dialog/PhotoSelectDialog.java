/*
 * Shows a bottom sheet offering camera, album and delete actions and reports the tapped one as an
 * index. onCreate inflates the layout and registers the dialog as click handler for the three
 * views. Taps are dropped while no listener is set. The sheet does not close itself on a tap, so
 * the listener or caller has to dismiss it.
 */
package com.torvira.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;

/**
 * Description:拍照、相册选择Dialog
 */
public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private LinearLayout cameraLayout;
    private LinearLayout albumLayout;
    private TextView deleteView;

    private OnPhotoSelectListener listener;
    private Context context;
    private LayoutInflater inflater;
    private View rootView;

    /**
     * The window is pinned to the screen bottom.
     */
    public PhotoSelectDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * This constructor leaves the window gravity unchanged; only the one-argument form sets it to
     * bottom.
     */
    public PhotoSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_mytopictureselect, null);

        setContentView(rootView);
        initViews();
        initData();
    }

    private void initViews() {
        cameraLayout = (LinearLayout) findViewById(R.id.linear_camera);
        albumLayout = (LinearLayout) findViewById(R.id.linear_album);
        deleteView = (TextView) findViewById(R.id.tv_delete);

        cameraLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * May be called before or after show, since onClick reads the field at tap time.
     */
    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the camera row to 0, the album row to 1 and the delete text to 2; any other view id
     * falls through unhandled.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.linear_camera:
                    listener.onSelect(0);
                    break;
                case R.id.linear_album:
                    listener.onSelect(1);
                    break;
                case R.id.tv_delete:
                    listener.onSelect(2);
                    break;
            }
        }
    }

    public interface OnPhotoSelectListener {
        /**
         * 拍照、选择图片时回调
         *
         * @param index 拍照为0，选择图片为1，删除为2
         */
        void onSelect(int index);
    }
}
