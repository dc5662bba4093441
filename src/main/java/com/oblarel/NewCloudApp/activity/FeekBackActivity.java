/*
 * Collects feedback text, a contact and up to four images, then posts them to the server as JSON.
 * Image paths in path map by index onto the parallel iv_adds and iv_dels slot lists: slot i shows
 * path[i], and the first empty slot shows an add button. Tapping an add slot records how many
 * slots remain and asks for storage permission. onPermissionResult then opens the image picker,
 * and onActivityResult appends the picked paths and redraws the slots. Submit stays disabled until
 * the text has content, and leaving with unsaved input asks for confirmation first.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.PermissionActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.FeekBackPost;
import com.oblarel.NewCloudApp.tools.BitmapUtils;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class FeekBackActivity extends PermissionActivity implements View.OnClickListener {
    private String TAG = "FeekBackActivity";
    private ProgressDialog waitingDialog;
    private ImageButton ibtn_back;
    private Button btn_submit;
    private EditText et_contact, etContent;
    private ImageView iv_add1, iv_add2, iv_add3, iv_add4;
    private ImageView iv_del1, iv_del2, iv_del3, iv_del4;
    /**
     * Request code for the image picker, checked in onActivityResult.
     */
    private int REQUEST_IMAGE = 1;
    private ArrayList<String> path;
    private ArrayList<ImageView> iv_adds, iv_dels;
    private int addimgnum;//记录还能添加的图片个数
    /**
     * Set only after a successful post, so that returnDialog then leaves without asking.
     */
    private boolean isLast;
    /**
     * True from a request's start until its finish. submit ignores taps while it is set, so only
     * one post runs at a time.
     */
    private boolean isSubmit = false;
    private static final int REQUECT_CODE_SDCARD = 2;
    private static final int REQUEST_PERMISSION_SETTING = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feek_back);
        iv_add1 = (ImageView) findViewById(R.id.iv_feekback_addimg1);
        iv_add2 = (ImageView) findViewById(R.id.iv_feekback_addimg2);
        iv_add3 = (ImageView) findViewById(R.id.iv_feekback_addimg3);
        iv_add4 = (ImageView) findViewById(R.id.iv_feekback_addimg4);
        iv_del1 = (ImageView) findViewById(R.id.iv_feekback_delimg1);
        iv_del2 = (ImageView) findViewById(R.id.iv_feekback_delimg2);
        iv_del3 = (ImageView) findViewById(R.id.iv_feekback_delimg3);
        iv_del4 = (ImageView) findViewById(R.id.iv_feekback_delimg4);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        btn_submit = (Button) findViewById(R.id.btn_feekback_submit);
        et_contact = (EditText) findViewById(R.id.et_feekback_contact);
        etContent = (EditText) findViewById(R.id.et_content);

        path = new ArrayList<String>();
        iv_adds = new ArrayList<ImageView>();
        iv_dels = new ArrayList<ImageView>();
        // The insertion order fixes the slot indices: index 0 is the first slot. removeImg and
        // onActivityResult rely on this order.
        iv_adds.add(iv_add1);
        iv_adds.add(iv_add2);
        iv_adds.add(iv_add3);
        iv_adds.add(iv_add4);
        iv_dels.add(iv_del1);
        iv_dels.add(iv_del2);
        iv_dels.add(iv_del3);
        iv_dels.add(iv_del4);
        isLast = false;


        iv_add1.setOnClickListener(this);
        iv_add2.setOnClickListener(this);
        iv_add3.setOnClickListener(this);
        iv_add4.setOnClickListener(this);
        iv_del1.setOnClickListener(this);
        iv_del2.setOnClickListener(this);
        iv_del3.setOnClickListener(this);
        iv_del4.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ibtn_back.setOnClickListener(this);

        etContent.addTextChangedListener(textWatcher);
        btn_submit.setEnabled(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A screenshot path passed in the intent preloads slot 1 as the first image and reveals
        // slot 2 as the next add button.
        String screenpath = getIntent().getStringExtra("screenpath");
        if (screenpath != null) {
            path.add(screenpath);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(screenpath, 160, 160);
            iv_add1.setVisibility(View.VISIBLE);
            iv_add1.setImageBitmap(bitmap);
            // A filled slot is made not clickable so that tapping it does not reopen the picker;
            // removeImg makes the slot clickable again.
            iv_add1.setClickable(false);
            iv_del1.setVisibility(View.VISIBLE);
            iv_add2.setVisibility(View.VISIBLE);
        }

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only trimmed content counts, so text made only of whitespace keeps submit disabled.
            if (etContent.getText().toString().trim().length() > 0) {
                btn_submit.setBackgroundResource(R.drawable.long_btn);
                btn_submit.setEnabled(true);
            } else {
                btn_submit.setBackgroundResource(R.drawable.long_btn_unclick);
                btn_submit.setEnabled(false);
            }
        }
    };

    private void submit() {
        if (!isSubmit) {
            String contact = et_contact.getText().toString().trim();

            // The contact is required. When it is empty, no request is built and a prompt image is
            // shown instead.
            if (contact != null && !contact.isEmpty()) {
                btn_submit.setBackgroundResource(R.drawable.long_btn_unclick);
                StringRequest request = new StringRequest(Config.MineFeekBackUrl, RequestMethod.POST);
                FeekBackPost fbPost = new FeekBackPost();
                // The user id is read from private shared preferences, falling back to the default
                // given here.
                fbPost.setUseR_SN(getSharedPreferences("lemonacc", Context.MODE_PRIVATE).getString("usersn", ""));
                fbPost.setComment(etContent.getText().toString());
                fbPost.setContact(contact);
                ArrayList<String> strs = new ArrayList<String>();
                // Each image is decoded down-sampled toward 750 by 1330 and then turned into
                // Base64 PNG text. The images travel inside the JSON body in the same order as
                // path.
                for (String s : path) {
                    String str = bitmaptoString(BitmapUtils.decodeSampledBitmapFromFile(s, 750, 1330));
                    strs.add(str);
                }
                fbPost.setImg(strs);
                Gson gson = new Gson();
                String json = gson.toJson(fbPost);
                Logger.i("yijianfankui", json);
                // The token goes in the Authorization header, and the body is fbPost serialized to
                // JSON by Gson.
                request.addHeader("Authorization", Methods.getToken(FeekBackActivity.this));
                request.setDefineRequestBodyForJson(json);
                CallServer.getInstance().request(3, request, new SimpleResponseListener<String>() {


                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        // Marks the post as in flight and shows a progress dialog that cannot be
                        // cancelled, so the user stays on the screen until onFinish.
                        isSubmit = true;
                        waitingDialog = new ProgressDialog(mContext);
                        waitingDialog.setMessage("上传中...");
                        waitingDialog.setIndeterminate(true);
                        waitingDialog.setCancelable(false);
                        waitingDialog.show();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        // Runs after both success and failure, clearing the flag and restoring the
                        // button so another attempt is possible.
                        isSubmit = false;
                        btn_submit.setBackgroundResource(R.drawable.long_btn);
                        waitingDialog.dismiss();
                    }


                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.get());
                            Logger.i("yijianfankui", response.get());
                            // A code of 1000 in the reply counts as success. Any other code shows
                            // a failure toast, and a reply that is not JSON is caught below
                            // without any message; in both cases the form stays open.
                            if (object.optInt("code") == 1000) {
                                ToastUtils.makeText(FeekBackActivity.this, R.drawable.msg_feedback_success);
                                isLast = true;
                                finish();
                            } else {
                                ToastUtils.makeText(FeekBackActivity.this, R.drawable.msg_post_fail);
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        ToastUtils.makeText(FeekBackActivity.this, R.drawable.msg_post_fail);

                    }
                });
            } else {
                ToastUtils.makeText(this, R.drawable.msg_input_phone);
            }


        }
    }

    @Override
    public void onClick(View view) {
        // An add tap sets addimgnum to the number of slots from that one onward: slot 1 gives 4
        // and slot 4 gives 1. A delete tap passes its zero-based slot index to removeImg.
        switch (view.getId()) {
            case R.id.ibtn_back:
                returnDialog();
                break;
            case R.id.iv_feekback_addimg1:
                addimgnum = 4;
                requestPermission();
                break;
            case R.id.iv_feekback_delimg1:
                removeImg(0);
                break;
            case R.id.iv_feekback_addimg2:
                addimgnum = 3;
                requestPermission();
                break;
            case R.id.iv_feekback_delimg2:
                removeImg(1);
                break;
            case R.id.iv_feekback_addimg3:
                addimgnum = 2;
                requestPermission();
                break;
            case R.id.iv_feekback_delimg3:
                removeImg(2);
                break;
            case R.id.iv_feekback_addimg4:
                addimgnum = 1;
                requestPermission();
                break;
            case R.id.iv_feekback_delimg4:
                removeImg(3);
                break;
            case R.id.btn_feekback_submit:
                submit();
                break;
        }
    }

    private void requestPermission() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Opens the multi-image picker without the camera, limited to addimgnum picks. The result
     * returns to onActivityResult under REQUEST_IMAGE.
     */
    private void addImg() {
        ArrayList<String> list = null;
        MultiImageSelector.create(this)
                .showCamera(false)
                .count(addimgnum)
                .single()
                .multi()
                .origin(list)
                .start(this, REQUEST_IMAGE);
    }

    /**
     * Removes one path and shifts the remaining images down one slot. For example, with three
     * images and position 1 deleted, num becomes 2 and slots 0 and 1 are redrawn from the
     * remaining paths. Slot 2 turns back into the add button with its delete icon hidden, and slot
     * 3 is hidden.
     */
    private void removeImg(int position) {
        path.remove(position);
        int num = path.size();
        for (int i = 0; i < num; i++) {
            ImageView iv = iv_adds.get(i);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(path.get(i), 160, 160);
            iv.setImageBitmap(bitmap);
        }
        iv_adds.get(num).setImageResource(R.drawable.feekback_addimg);
        iv_adds.get(num).setClickable(true);
        iv_dels.get(num).setVisibility(View.GONE);
        //最后一个添加按钮是否显示
        if (num < 3)
            iv_adds.get(num + 1).setVisibility(View.GONE);
    }

    @Override
    protected void onPermissionResult(int requestCode, String permission, Boolean result) {
        // The picker opens only when the permission is granted; a refusal does nothing here.
        if (result) {
            addImg();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Appends the picked paths and redraws every filled slot with its delete icon. For
        // example, with one image already and two picked, num is 3: slots 0 to 2 show images and
        // slot 3 appears as the add button. At four images no add slot remains.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            path.addAll(list);
            int num = path.size();
            for (int i = 0; i < num; i++) {
                ImageView iv = iv_adds.get(i);
                Bitmap bitmap = SDCardHelper.loadImgFromSDCard(0, path.get(i));
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(bitmap);
                iv.setClickable(false);
                iv_dels.get(i).setVisibility(View.VISIBLE);

            }
            //最后一个添加按钮是否显示
            if (num > 0 && num < 4)
                iv_adds.get(path.size()).setVisibility(View.VISIBLE);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back-key press is handled here: it goes to returnDialog and is reported
        // as handled. Repeats and other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            returnDialog();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void returnDialog() {
        // Leaves directly after a successful post, or when the text, contact and images are all
        // empty. In that case it opens MainActivity if none exists and otherwise finishes. Any
        // other state shows a confirmation dialog.
        if (isLast) {
            if (!BaseApplication.hasMainActivity) {
                Intent intent = new Intent(FeekBackActivity.this, MainActivity.class);
                startActivity(intent);
            } else {
                finish();
            }
        } else {
            if (etContent.getText().length() <= 0 && et_contact.getText().length() <= 0 && path.size() <= 0) {
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(FeekBackActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setMessage("确认取消反馈?");
                // The positive button only closes the dialog so editing can continue; the negative
                // button finishes the activity.
                dialog.setPositiveButton("继续反馈", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setNegativeButton("确认取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show();
            }

        }
    }

    //把 bitmap 转成 String

    public String bitmaptoString(Bitmap bitmap) {

        //将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
        // breaks into the output text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        string = Base64.encodeToString(bytes, Base64.DEFAULT);
        return string;
    }


    @Override
    public void onBackPressed() {
        // super finishes the activity. When no MainActivity exists, one is started so the app
        // still has it after this screen closes.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(FeekBackActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }
}
