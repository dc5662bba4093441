/*
 * Connects AboutUsActivity to its layout by looking up each view that the activity marks with
 * @Bind and storing it in the matching package-private field. bind and unbind must cover the same
 * six fields, so a field added to the activity needs a line in both. Each lookup is required: an
 * id missing from the inflated layout makes ButterKnife fail with a message naming the field.
 * castView converts the found view to the field's declared type. unbind then drops every reference
 * so that the views can be released.
 */
package com.oblarel.NewCloudApp.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblarel.NewCloudApp.accountant.R;

public class AboutUsActivity$$ViewBinder<T extends AboutUsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.rl_aboutus_useragreement, "field 'rl_useragreement'");
    target.rl_useragreement = finder.castView(view, R.id.rl_aboutus_useragreement, "field 'rl_useragreement'");
    view = finder.findRequiredView(source, R.id.rl_check_ver, "field 'rlCheckVer'");
    target.rlCheckVer = finder.castView(view, R.id.rl_check_ver, "field 'rlCheckVer'");
    view = finder.findRequiredView(source, R.id.tv_ver_content, "field 'tvVerContent'");
    target.tvVerContent = finder.castView(view, R.id.tv_ver_content, "field 'tvVerContent'");
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
    view = finder.findRequiredView(source, R.id.ibtn_back, "field 'ibtnBack'");
    target.ibtnBack = finder.castView(view, R.id.ibtn_back, "field 'ibtnBack'");
  }

  /**
   * Nulls every field that bind set, leaving the activity holding no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.rl_useragreement = null;
    target.rlCheckVer = null;
    target.tvVerContent = null;
    target.tvVersionName = null;
    target.ibtnBack = null;
  }
}
