/*
 * Shows the activity_inofcor_tax layout and adds no behaviour of its own; unlike its neighbours,
 * it extends AppCompatActivity directly rather than BaseActivity.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblarel.NewCloudApp.accountant.R;

public class InofcorTaxActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inofcor_tax);
    }
}
