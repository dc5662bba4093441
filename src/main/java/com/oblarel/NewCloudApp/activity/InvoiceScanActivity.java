/*
 * Reads an invoice QR or bar code, either live through a ZXing CaptureFragment or from an image
 * picked from the album or a file chooser. It then looks the code up on a server and returns the
 * result to the caller. Every decode, whatever its source, ends in analyzeCallback. On success it
 * sends an authorized request, and handleResponse maps the reply's numeric state to one of three
 * outcomes: a RESULT_OK intent carrying the invoice JSON, an error panel, or a finish with result
 * code 6. onResume arms a 15-second timer that opens manual entry if nothing has finished by then,
 * and onPause disarms it unless it has already fired. A successful manual entry is passed back to
 * the caller as RESULT_OK.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.oblarel.NewCloudApp.accountant.PermissionActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.nereo.multi_image_selector.MultiImageSelector;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 发票二维码/条形码扫描
 */

public class InvoiceScanActivity extends PermissionActivity implements View.OnClickListener {

    private String TAG = "InvoiceScanActivity";

    private TimerTask task;
    private Timer timer;
    /**
     * Set when the timer has fired and opened manual entry, so the onPause that follows skips
     * cancelling; onResume clears it for the next round.
     */
    private boolean isIntent = false;

    private SharedPreferences shared;

    private ImageButton ibtn_back;
    private TextView tv_hardwork;

    private ImageView ivAlbum;
    private ImageView ivFolder;
    private FrameLayout container;
    private RelativeLayout rlError;
    private RelativeLayout rlTitle;
    private TextView tvError;
    private TextView tvErrorContent;
    private TextView tvBack;

    /**
     * Permission request codes passed to requestPermission and matched in onPermissionResult; they
     * are separate from the activity request codes 1, 100 and 200 handled in onActivityResult.
     */
    private final static int REQUECT_CODE_SDCARD = 2;
    private final static int REQUECT_CODE_FOLDER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_invoice);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_invoicescan_return);
        tv_hardwork = (TextView) findViewById(R.id.tv_invoicescan_hardwork);

        ivAlbum = (ImageView) findViewById(R.id.iv_album);
        ivFolder = (ImageView) findViewById(R.id.iv_folder);
        container = (FrameLayout) findViewById(R.id.fl_my_container);

        tvError = (TextView) findViewById(R.id.tv_invoice_error);
        tvErrorContent = (TextView) findViewById(R.id.tv_invoice_error_content);
        tvBack = (TextView) findViewById(R.id.tv_back);
        rlError = (RelativeLayout) findViewById(R.id.rl_error);
        rlTitle = (RelativeLayout) findViewById(R.id.rl_title);

        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);

        //创建Fragment
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);//自定义ZXing布局
        captureFragment.setAnalyzeCallback(analyzeCallback);

        // The fragment lives in container, which showErorr hides when it swaps in the error panel.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        ibtn_back.setOnClickListener(this);
        tv_hardwork.setOnClickListener(this);
        ivFolder.setOnClickListener(this);
        ivAlbum.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isIntent = false;

        // A new Timer is made on every resume because a Timer that has been cancelled in onPause
        // cannot schedule tasks again.
        final Intent it = new Intent(this, InvoiceEditActivity.class);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                // Runs on the timer thread; the flag is set before starting manual entry so the
                // onPause caused by that start leaves the timer alone. "isTimeout" true marks this
                // path, while the manual-entry button passes false.
                isIntent = true;
                it.putExtra("isTimeout", true);
                startActivityForResult(it, 1);
            }
        };

        // 15 * 1000 = 15000 ms, counted afresh from each resume.
        timer.schedule(task, 15 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isIntent) {
            timer.cancel();
            task.cancel();
        }
    }

    /**
     * 处理发票查询结果
     *
     * @param response 查询返回结果
     */
    private void handleResponse(Response<String> response) {

        JSONObject jsonObject = null;
        try {
            // The response body must be a JSON object; otherwise the JSONException is only logged
            // and the screen stays as it is.
            jsonObject = new JSONObject(response.get());
            String state = jsonObject.optString("state");

            // optString gives "" for a missing key and the text "null" for a JSON null, so all
            // three cases are skipped; otherwise the trimmed text is read as an integer, e.g. "
            // 201" becomes 201.
            if (state != null && !"null".equals(state) && state.length()  != 0) {
                Logger.i(TAG, "state:" + state);
                switch (Integer.valueOf(state.trim())) {
                    case 1:
                        //成功
                        String json = jsonObject.optString("msg");

                        Intent resultIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                        bundle.putString(CodeUtils.RESULT_STRING, json);
                        resultIntent.putExtras(bundle);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                        break;
                    case 201:
                        showErorr("查无此票");
                        break;
                    case 204:
                        showErorr("此发票未显示购票单位，请到主管税务机关进行发票真伪鉴定");
                        break;
                    case 205:
                        showErorr("查询码格式错误");
                        break;
                    case 206:
                        showErorr("该发票可能不是纳税人购买的");
                        break;
                    case 212:
                        // States 212, 214 and 218 show an image toast and close with result code 6
                        // instead of showing the error panel.
                        setFinish(R.drawable.error_invoice_212);
                        break;
                    case 213:
                        showErorr("查询失败,服务忙");
                        break;
                    case 214:
                        setFinish(R.drawable.error_invoice_214);
                        break;
                    case 215:
                        showErorr("发票存在，但无法查询到具体信息");
                        break;
                    case 216:
                        showErorr("您输入的发票地区暂时不支持查询");
                        break;
                    case 218:
                        setFinish(R.drawable.error_invoice_218);
                        break;
                    case 240:
                        showErorr("请联系客服(余额不足，请充值)");
                        break;
                    case 241:
                        showErorr("发票查询失败,请稍后再试(发票查询失败，请联系管理员)");
                        break;
                    default:
                        // For any other state "msg" must be an object whose "cuowuxinxi" field is
                        // shown; if it is not an object, getJSONObject throws and the catch below
                        // only logs it.
                        JSONObject object = jsonObject.getJSONObject("msg");
                        showErorr(object.optString("cuowuxinxi"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.toString(), e);
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode 请求码
     * @param permission  当前请求的权限名
     * @param result      请求的权限是否同意
     */
    @Override
    protected void onPermissionResult(int requestCode, String permission, Boolean result) {
        // A denied permission does nothing, so the user stays on the scanner.
        if (result) {
            switch (requestCode) {
                case REQUECT_CODE_SDCARD:
                    openAlbum();
                    break;
                case REQUECT_CODE_FOLDER:
                    openFolder();
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //发票录入页面返回的结果
            case 1:
                // Request 1 is manual entry, started both by the timeout task and by the
                // manual-entry text.
                if (data == null)
                    break;
                Bundle bundle = data.getExtras();
                if (bundle == null)
                    break;
                if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                    String result = bundle.getString(CodeUtils.RESULT_STRING);
                    Intent resultIntent = new Intent();
                    // The returned bundle is reused with the same two values written back and
                    // copied into a fresh intent, so the caller gets the same shape of result as
                    // from a direct scan.
                    bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                    bundle.putString(CodeUtils.RESULT_STRING, result);
                    resultIntent.putExtras(bundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_FAILED) {
                    // A failed manual entry only shows the error image, and the scanner stays
                    // open.
                    ToastUtils.makeText(this, R.drawable.qrcode_error);
                }
                break;
            case REQUEST_IMAGE:
                if (data == null)
                    break;
                // The selector returns file paths; only the first is decoded, since count(1)
                // allows one pick.
                ArrayList<String> imageList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (imageList.size() == 0) {
                    ToastUtils.makeText(this, R.drawable.qrcode_error);
                    break;
                }
                CodeUtils.analyzeBitmap(imageList.get(0), analyzeCallback);
                break;
            case REQUEST_FOLDER:
                if (data == null)
                    break;
                Uri uri = data.getData();
                // The chooser returns a Uri, but analyzeBitmap takes a path, so the Uri is
                // resolved first; a null path means it could not be resolved.
                String picturePath = getRealPath(uri);
                if (picturePath == null) {
                    ToastUtils.makeText(this, R.drawable.qrcode_error);
                    break;
                }
                CodeUtils.analyzeBitmap(picturePath, analyzeCallback);
                break;
        }
    }

    /**
     * 处理错误消息
     *
     * @param resourceId 提示图片
     */
    private void setFinish(int resourceId) {
        ToastUtils.makeText(this, resourceId);
        // Result code 6 differs from RESULT_OK, so the caller can tell this closing apart from a
        // finished lookup.
        setResult(6);
        finish();
    }

    /**
     * 获取二维码解析的发票信息
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // The decoded text is trimmed and appended to Config.InvoiceTextUrl, and the stored
            // token goes in the Authorization header. Both outcomes return to handleResponse or
            // showErorr.
            String token = Methods.getToken(InvoiceScanActivity.this);
            StringRequest request = new StringRequest(Config.InvoiceTextUrl + result.trim());
            request.addHeader("Authorization", token);
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    handleResponse(response);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                    // A transport failure shows the same panel text as server state 241.
                    showErorr("发票查询失败,请稍后再试(发票查询失败，请联系管理员)");
                }
            });
        }

        @Override
        public void onAnalyzeFailed() {
            // A decode failure still returns RESULT_OK, carrying RESULT_FAILED and an empty
            // string, so the caller reports it rather than this screen.
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    /**
     * 显示错误信息
     *
     * @param msg 错误信息
     */
    private void showErorr(String msg) {
        // Cancelling the timer keeps the 15-second redirect from covering the error; the camera
        // and title are hidden, and tvBack is the way out.
        timer.cancel();
        task.cancel();
        container.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        tvErrorContent.setText(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ibtn_invoicescan_return:
                //退出Activity
                finish();
                break;
            case R.id.tv_invoicescan_hardwork:
                //跳转到InvoiceEditActivity
                Intent intent = new Intent(InvoiceScanActivity.this, InvoiceEditActivity.class);
                intent.putExtra("isTimeout", false);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_folder:
                // Both image sources ask for the same storage permission; only the request code
                // decides which picker onPermissionResult opens.
                requestPermission(REQUECT_CODE_FOLDER, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.iv_album:
                requestPermission(REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
    }

    /**
     * 打开文件夹
     */
    private void openFolder() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, REQUEST_FOLDER);
    }


    private final int REQUEST_IMAGE = 100;

    private void openAlbum() {
        ArrayList<String> list = null;
        // The camera tile is off and the pick is capped at one, which matches onActivityResult
        // reading only the first entry.
        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(false);
        // 最大图片选择数量
        selector.count(1);
        // 设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        selector.single();

        selector.multi();
        // 默认选择图片,回填选项(支持String ArrayList)
        selector.origin(list);
        // origin(null) means no images start preselected.
        selector.start(this, REQUEST_IMAGE);
    }


    private final int REQUEST_FOLDER = 200;

    /**
     * 通过Uri获取实际路径
     *
     * @param uri 发票图片Uri地址
     * @return 图片实际路径，获取失败时为null
     */
    private String getRealPath(Uri uri) {
        String filePath = null;
        // Document Uris from a picker carry an id rather than a path. A media id such as
        // "image:42" is split on ':' and its second part is looked up by _ID in external images.
        // Document Uris from any other provider leave the path null.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是 document 类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {   // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {     // DownloadsProvider
                // Downloads document ids may be plain numbers or carry a prefix; a "raw:" id holds
                // the path itself, and any other non-numeric form leaves the path null.
                if (documentId.startsWith("raw:")) {
                    // Removes the 4-character "raw:" prefix, so the rest of the id is used as the
                    // path.
                    filePath = documentId.substring(4);
                } else {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                        filePath = getDataColumn(contentUri, null, null);
                    } catch (NumberFormatException e) {
                        filePath = null;
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Queries only the DATA column and reads the first row. It returns null when the cursor is
     * null or empty, or when any exception is thrown, and it always closes the cursor in finally.
     */
    private String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
        String path = null;

        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static boolean isMediaDocument(Uri uri) {
        // Identifies document Uris from the media provider by their authority.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        // Identifies document Uris from the downloads provider by their authority.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
