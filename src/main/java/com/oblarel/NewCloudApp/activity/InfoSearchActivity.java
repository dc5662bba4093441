/*
 * Sets up the info search screen by inflating a header view from its own layout and attaching it
 * to the top of the list.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

public class InfoSearchActivity extends BaseActivity {
    private ListView lv_top;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_search);
        lv_top= (ListView) findViewById(R.id.lv_info_search_top);
        // The header is inflated with a null parent, so the layout parameters of its XML root are
        // not applied relative to the list.
        View header=LayoutInflater.from(this).inflate(R.layout.header_info_search,null);
        lv_top.addHeaderView(header);
    }
}
