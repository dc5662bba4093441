/*
 * Shows a list read from the lemonacc preferences and opens the tapped entry in DetailActivity.
 * The list is stored as a JSON string under slidermenu2 and turned into SliderMenu objects with
 * Gson. The same list backs both the adapter and the click handler, so a position indexes both.
 * Back navigation starts MainActivity when none exists and otherwise finishes.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.BaseDataLvAdapter;
import com.oblarel.NewCloudApp.beans.SliderMenu;
import com.oblarel.NewCloudApp.tools.Config;

import java.util.List;

public class BaseDataActivity extends AppCompatActivity {
    private ListView lv;
    private ImageButton ibtn_back;
    private List<SliderMenu> list;
    private BaseDataLvAdapter baseDataLvAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_data);
        lv = (ListView) findViewById(R.id.lv_basedata);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        SharedPreferences shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        String slidermenuStr2 = shared.getString("slidermenu2",null);
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds SliderMenu objects rather
        // than maps. If the key is absent, fromJson receives null and returns null.
        list = gson.fromJson(slidermenuStr2, new TypeToken<List<SliderMenu>>() {}.getType());
        baseDataLvAdapter =new BaseDataLvAdapter(BaseDataActivity.this,list);
        lv.setAdapter(baseDataLvAdapter);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: start MainActivity when the app has none, otherwise
                // close this screen.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(BaseDataActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BaseDataActivity.this, DetailActivity.class);
                // The detail URL is Config.HomeHeaderUrl followed by the tapped entry's target
                // URL.
                intent.putExtra("url", Config.HomeHeaderUrl+list.get(position).getTargetUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; MainActivity is started afterwards
        // only if none exists.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
