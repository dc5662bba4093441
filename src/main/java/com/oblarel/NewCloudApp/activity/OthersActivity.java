/*
 * Hosts the tools, info and mine tabs of a bottom tab bar; the home tab is handled by starting
 * MainActivity. The current tab number is held in the page field and mirrored to the "page" key of
 * the "lemonacc" preferences, which onResume reads to choose the tab to show. Tab clicks and
 * onResume both go through selectPage, which restyles the icons and labels, sets the status bar
 * through Methods, and calls showFragment to hide the current fragment and show or add the chosen
 * one. The fragments are created once in onCreate and reused, so switching tabs hides them instead
 * of recreating them.
 */
package com.oblarel.NewCloudApp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.fragment.InfoFragment;
import com.oblarel.NewCloudApp.fragment.MineFragment;
import com.oblarel.NewCloudApp.fragment.ToolsFragment;
import com.oblarel.NewCloudApp.tools.Methods;

public class OthersActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_tab2;
	private LinearLayout ll_tab2_home;
	private LinearLayout ll_tab2_tools;
	private LinearLayout ll_tab2_info;
	private LinearLayout ll_tab2_mine;
	/**
	 * Tab numbers are stored as view tags and in the "page" preference; selectPage switches on the
	 * literal values 1 to 4.
	 */
	private final int HOME=1;
	private final int TOOLS=2;
	private final int INFO=3;
	private final int MINE=4;
	private ImageView iv_tab2_home;
	private ImageView iv_tab2_tools;
	private ImageView iv_tab2_info;
	private ImageView iv_tab2_mine;
	private TextView tv_tab2_home;
	private TextView tv_tab2_tools;
	private TextView tv_tab2_info;
	private TextView tv_tab2_mine;
	private FragmentManager fragmentManager;
	/**
	 * The fragment now visible in R.id.container; it is null until the first showFragment call.
	 */
	private Fragment currentFragment;
	private ToolsFragment toolsFragment;
	private InfoFragment infoFragment;
	private MineFragment mineFragment;
	/**
	 * 0 matches no tab, so the first onResume calls selectPage for any stored value except 0.
	 */
	private int page=0;
	private int colortext;
	private int colorselected;
	private SharedPreferences shared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others);
		
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		ll_tab2_home = (LinearLayout) findViewById(R.id.ll_tab2_home);
		ll_tab2_tools = (LinearLayout) findViewById(R.id.ll_tab2_tools);
		ll_tab2_info = (LinearLayout) findViewById(R.id.ll_tab2_info);
		ll_tab2_mine = (LinearLayout) findViewById(R.id.ll_tab2_mine);
		
		iv_tab2_home = (ImageView) findViewById(R.id.iv_tab2_home);
		iv_tab2_tools = (ImageView) findViewById(R.id.iv_tab2_tools);
		iv_tab2_info = (ImageView) findViewById(R.id.iv_tab2_info);
		iv_tab2_mine = (ImageView) findViewById(R.id.iv_tab2_mine);
		
		tv_tab2_home = (TextView) findViewById(R.id.tv_tab2_home);
		tv_tab2_tools = (TextView) findViewById(R.id.tv_tab2_tools);
		tv_tab2_info = (TextView) findViewById(R.id.tv_tab2_info);
		tv_tab2_mine = (TextView) findViewById(R.id.tv_tab2_mine);
		
		colortext = getResources().getColor(R.color.colorText);
		colorselected = getResources().getColor(R.color.colorMain);
		

		colortext = getResources().getColor(R.color.colorText);
		colorselected = getResources().getColor(R.color.colorMain);
		
		fragmentManager = getSupportFragmentManager();
		toolsFragment = new ToolsFragment();
		infoFragment = new InfoFragment();
		mineFragment = new MineFragment();

		shared = getSharedPreferences("lemonacc",MODE_PRIVATE);
		
		ll_tab2_home.setOnClickListener(this);
		ll_tab2_tools.setOnClickListener(this);
		ll_tab2_info.setOnClickListener(this);
		ll_tab2_mine.setOnClickListener(this);
		
		// The tags let one onClick map a tapped view to its tab number.
		ll_tab2_home.setTag(HOME);
		ll_tab2_tools.setTag(TOOLS);
		ll_tab2_info.setTag(INFO);
		ll_tab2_mine.setTag(MINE);
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// A missing key defaults to 1, which opens MainActivity. For example, if 3 is stored and
		// page is still 0 after onCreate, infoFragment is shown and page becomes 3.
		int p = shared.getInt("page", 1);
		if(p!=page)selectPage(p);
	}


	@Override
	public void onClick(View v) {
		// Tapping the tab already shown does nothing; the Integer tag is unboxed for the int
		// comparison.
		if(page!=(Integer)v.getTag())
		selectPage((Integer)v.getTag());
	}

	@SuppressLint("ResourceAsColor")
	private void selectPage(int p){
		
		// Only cases 2 to 4 write through this editor.
		SharedPreferences.Editor edit = shared.edit();
		
		switch(p){
		
		// Home changes neither page nor the stored preference, so this activity still records the
		// last non-home tab.
		case 1:
			// the home tab lives in MainActivity
			Intent intent1 = new Intent(OthersActivity.this, MainActivity.class);
			intent1.putExtra("loadsp", true);
			startActivity(intent1);
        	// Passing 0, 0 turns off the transition animation, so the switch looks like a tab
        	// change rather than a new screen.
        	overridePendingTransition(0, 0);
			break;
		case 2:
			
			// Tools and info use Methods.setStatusBar while mine uses Methods.setImmersive; each
			// case also resets the other two tabs' icons and colors to unselected.
			Methods.setStatusBar(this);
			iv_tab2_tools.setBackgroundResource(R.drawable.tab_tools_selected);
			tv_tab2_tools.setTextColor(colorselected);
			iv_tab2_info.setBackgroundResource(R.drawable.tab_info);
    		tv_tab2_info.setTextColor(colortext);
    		iv_tab2_mine.setBackgroundResource(R.drawable.tab_mine);
    		tv_tab2_mine.setTextColor(colortext);
    		showFragment(toolsFragment);
    		page=2;
    		// page is set after showFragment and committed, so a later onResume restores this tab.
    		edit.putInt("page", page);
    		edit.commit();
    		
			break;
		case 3:
			
			Methods.setStatusBar(this);
			iv_tab2_info.setBackgroundResource(R.drawable.tab_info_selected);
			tv_tab2_info.setTextColor(colorselected);
			iv_tab2_tools.setBackgroundResource(R.drawable.tab_tools);
    		tv_tab2_tools.setTextColor(colortext);
    		iv_tab2_mine.setBackgroundResource(R.drawable.tab_mine);
    		tv_tab2_mine.setTextColor(colortext);
    		showFragment(infoFragment);
    		page=3;
    		edit.putInt("page", page);
    		edit.commit();
    		
			break;
		case 4:
			
			Methods.setImmersive(this);
			iv_tab2_mine.setBackgroundResource(R.drawable.tab_mine_selected);
			tv_tab2_mine.setTextColor(colorselected);
			iv_tab2_tools.setBackgroundResource(R.drawable.tab_tools);
    		tv_tab2_tools.setTextColor(colortext);
			iv_tab2_info.setBackgroundResource(R.drawable.tab_info);
    		tv_tab2_info.setTextColor(colortext);
    		showFragment(mineFragment);
    		page=4;
    		edit.putInt("page", page);
    		edit.commit();
    		
			break;
		};
	}

	
	private void showFragment(Fragment fragment)
	{
		// A null fragment is ignored.
		if(fragment!=null)
		{
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// The first visit adds the fragment to R.id.container; later visits only show it,
			// keeping its views and state.
			if(fragment.isAdded()) transaction.show(fragment);				
			else transaction.add(R.id.container,fragment);
			// Hide and show go into one transaction, so only one tab is visible after commit.
			// Callers skip selectPage when the page is unchanged, so the fragment being shown is
			// never also currentFragment.
			if(currentFragment!=null) transaction.hide(currentFragment);
			transaction.commit();
			// Updated after commit so the next call knows which fragment to hide.
			currentFragment = fragment;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back starts MainActivity on its home tab without animation, then still passes the event
		// to the base class, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// go back to the home tab in MainActivity
			Intent intent1 = new Intent(OthersActivity.this, MainActivity.class);
			intent1.putExtra("loadsp", true);
			startActivity(intent1);
        	overridePendingTransition(0, 0);
        }
		return super.onKeyDown(keyCode, event);
	}
}
