/*
 * Opens the message list screen, titled 消息, and links the list to its empty placeholder.
 */
package com.syvevel.passenger.main;

import android.os.Bundle;
import android.widget.ListView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;

/**
 * 消息列表
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitleBarText("消息");
        ListView listView = (ListView) findViewById(R.id.lv_message);
        // A ListView swaps in tv_empty whenever its adapter is missing or has no rows.
        listView.setEmptyView(findViewById(R.id.tv_empty));
    }
}
