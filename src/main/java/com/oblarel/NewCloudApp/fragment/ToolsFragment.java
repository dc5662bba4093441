/*
 * Shows a grid of tool entries whose list comes either from the server or from a copy cached in
 * the "lemonacc" preferences. The cache is refreshed at most once per seven-day window.
 * onCreateView builds the grid, then calls refreshIcon when the stored expiry time has passed, and
 * getIcon otherwise. A failed refresh also falls back to getIcon, so both paths end by filling the
 * shared list field and setting a new ToolsGvAdapter. Clicks on some fixed positions open
 * dedicated screens, and any other position opens a detail page for the matching list entry's
 * target URL.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.AddedTaxCalActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.EntryInfoActivity;
import com.oblarel.NewCloudApp.activity.InvoiceActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.TaxInfoActivity;
import com.oblarel.NewCloudApp.activity.TaxQueryActivity;
import com.oblarel.NewCloudApp.adapter.ToolsGvAdapter;
import com.oblarel.NewCloudApp.beans.Tools;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

public class ToolsFragment extends Fragment {
    private String TAG = "ToolsFragment";
    private GridView gv;
    private ToolsGvAdapter gvAdapter = null;
    private StringRequest request;
    /**
     * Set synchronously by getIcon or later by the refreshIcon reply; the click handler checks it
     * for null and size before use.
     */
    private List<Tools> list;
    /**
     * Preferences holding the tool cache under "tools" and "toolChangeTime", plus the "loginstate"
     * flag read for the first grid cell.
     */
    private SharedPreferences shared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.e(TAG, "onCreateView===============" + System.currentTimeMillis());
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        Methods.setStatusBarHeight(getActivity(), view.findViewById(R.id.status_bar));
        gv = (GridView) view.findViewById(R.id.gv_tools);
        shared = getActivity().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        // "toolChangeTime" holds an expiry instant, not the last fetch time; the default 0 on a
        // first launch is always below the current time, so the first run fetches from the server.
        if (shared.getLong("toolChangeTime", 0) < System.currentTimeMillis()) {
            refreshIcon();
        } else {
            getIcon();
        }
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(TAG, "position:" + position);
                // Positions 0, 2, 5, 6 and 8 open fixed screens whatever the list holds; every
                // other position falls to the default branch.
                switch (position) {
                    case 0: {
                        // The first cell opens the invoice screen only for a logged-in user and
                        // sends everyone else to login.
                        Intent intent = new Intent(getActivity(), shared.getBoolean("loginstate", false) ? InvoiceActivity.class : LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(getActivity(), TaxQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 5: {
                        Intent intent = new Intent(getActivity(), AddedTaxCalActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 6: {
                        Intent intent = new Intent(getActivity(), TaxInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 8: {
                        Intent intent = new Intent(getActivity(), EntryInfoActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default: {
                        // The bounds check ignores clicks the list cannot serve, e.g. position 7
                        // with a 5-entry list does nothing.
                        if(null != list && list.size() > position){
                            Intent intent = new Intent(getActivity(), DetailActivity.class);
                            intent.putExtra("url", list.get(position).getTargetUrl());
                            startActivity(intent);
                        }
                    }
                    break;
                }
            }
        });
        return view;
    }

    /**
     * Fetches the tool list from Config.ToolUrl, caches it as JSON with a new expiry, and rebinds
     * the grid; the request goes out with what-code 0 through the shared CallServer instance.
     */
    private void refreshIcon() {
        request = new StringRequest(Config.ToolUrl);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                String json = response.get();
                list = JsonUtils.parseTools(json);
                Gson gson = new Gson();
                // Stored as Gson JSON so getIcon can read it back as a List of Tools.
                String saveStr = gson.toJson(list);
                SharedPreferences.Editor edit = shared.edit();
                // 604800000 ms is 7 × 24 × 3600 × 1000, so the cache expires seven days after this
                // successful fetch.
                long toolChangeTime = System.currentTimeMillis() + 604800000;
                edit.putLong("toolChangeTime", toolChangeTime);//7天
                edit.putString("tools", saveStr);
                // commit writes synchronously, so the cache is saved before the adapter is built.
                edit.commit();
                // The adapter gets the same expiry value that was just saved.
                gvAdapter = new ToolsGvAdapter(getActivity(), list, toolChangeTime);
                gv.setAdapter(gvAdapter);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // On a network or server failure the cached list is shown instead, even when it
                // has expired.
                getIcon();
            }
        });
    }

    /**
     * Rebuilds the list from the cached JSON and binds it; with nothing cached, getString returns
     * null, Gson turns that into a null list, and the adapter receives it as is.
     */
    private void getIcon() {
        String str = shared.getString("tools", null);
        long toolChangeTime = shared.getLong("toolChangeTime", 0L);
        Gson gson = new Gson();
        list = gson.fromJson(str, new TypeToken<List<Tools>>() {
        }.getType());
        gvAdapter = new ToolsGvAdapter(getActivity(), list, toolChangeTime);
        gv.setAdapter(gvAdapter);
    }
}
