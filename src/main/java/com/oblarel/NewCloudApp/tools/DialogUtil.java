/*
 * Builds custom AlertDialogs that use the myCorDialog style, each showing a layout sized as a
 * fraction of the display. The instance constructors look up the views named by a type key and
 * keep them in fields. Callers read those views through getters to attach listeners, and call
 * getDialog().show(). The static helpers show the version-update and register dialogs. They
 * coordinate through the global Constants.showDialog flag and the HomeFragment callback. An update
 * downloads the APK with OkHttp on a background thread, reports progress on the UI thread, and
 * then launches the package installer.
 */
package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.RegisterActivity;
import com.oblarel.NewCloudApp.beans.CheckVersion;
import com.oblarel.NewCloudApp.fragment.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DialogUtil {
	private static String TAG=DialogUtil.class.getSimpleName();
	/**
	 * Type keys passed to the constructors. Each key decides which view ids are looked up in the
	 * layout.
	 */
	public static String REDPACKET="REDPACKET";
	public static String REDPACKETSECONE="REDPACKETSECOND";
	public static String REREDPACKET="REREDPACKET";
	public static String GETTODAYREDPACKET="GETTODAYREDPACKET";
    private Window window;
    private AlertDialog dialog;
    private TextView blackMessage;
	private TextView greenMessage;
	private TextView yes;
	
	private ImageView open;
	private ImageView closeRedPacket;
	
	private TextView redPacketNum;
	private ImageView show;
	private ImageView share;

	/**
	 * Dialog at 65% of the display height and 80% of its width. Only the "sure" view is looked up.
	 * The show/dismiss pair runs the dialog's creation first, so the layout set on its window
	 * afterwards is not replaced by the AlertDialog's own content. The dialog ends hidden.
	 */
	public DialogUtil(Activity context,int ID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.myCorDialog);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.dismiss();
		Window window = dialog.getWindow();
		window.setContentView(ID);
		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = window.getAttributes(); 
		// Example: on a 1080×1920 display this gives height 1248 and width 864 pixels.
		p.height = (int) (d.getHeight() * 0.65); 
		p.width = (int) (d.getWidth() * 0.8); 
		window.setAttributes(p);
		this.dialog = dialog;
		this.window = window;
		yes=(TextView) window.findViewById(R.id.sure);
	}
	
	/**
	 * Full-screen variant. type must be non-null. A key not matching any constant leaves every
	 * view field null.
	 */
	public DialogUtil(Activity context,int ID,String type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.myCorDialog);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.dismiss();
		Window window = dialog.getWindow();
		window.setContentView(ID);
		WindowManager m = context.getWindowManager();
		
		Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = window.getAttributes(); 
		p.height = (int) (d.getHeight() * 1); 
		p.width = (int) (d.getWidth() * 1); 
		window.setAttributes(p);
		this.dialog = dialog;
		this.window = window;
		if(type.equals(REDPACKET)){
			open=(ImageView) window.findViewById(R.id.open);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
			
		if(type.equals(REDPACKETSECONE)){
			redPacketNum=(TextView) window.findViewById(R.id.redPacketCount);
			show=(ImageView) window.findViewById(R.id.show);
			share=(ImageView) window.findViewById(R.id.share);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
		
		if(type.equals(REREDPACKET)){
			redPacketNum=(TextView) window.findViewById(R.id.redPacketCount);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
		
		// This key reuses the open and closeRedPacket fields for the layout's sure and close
		// views, so the getters serve both layouts.
		if(type.equals(GETTODAYREDPACKET)){
			open=(ImageView) window.findViewById(R.id.sure);
			closeRedPacket=(ImageView) window.findViewById(R.id.close);
		}
	}
	
	/**
	 * Same as the full-screen variant, but height and width are fractions of the display. For
	 * example, 0.5 and 0.9 on 1080×1920 give 960 by 972 pixels.
	 */
	public DialogUtil(Activity context,int ID,String type,double height,double width) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.myCorDialog);
		AlertDialog dialog = builder.create();
		dialog.show();
		dialog.dismiss();
		Window window = dialog.getWindow();
		window.setContentView(ID);
		WindowManager m = context.getWindowManager();
		
		Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = window.getAttributes(); 
		p.height = (int) (d.getHeight() * height); 
		p.width = (int) (d.getWidth() * width); 
		window.setAttributes(p);
		this.dialog = dialog;
		this.window = window;
		if(type.equals(REDPACKET)){
			open=(ImageView) window.findViewById(R.id.open);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
			
		if(type.equals(REDPACKETSECONE)){
			redPacketNum=(TextView) window.findViewById(R.id.redPacketCount);
			show=(ImageView) window.findViewById(R.id.show);
			share=(ImageView) window.findViewById(R.id.share);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
		
		if(type.equals(REREDPACKET)){
			redPacketNum=(TextView) window.findViewById(R.id.redPacketCount);
			closeRedPacket=(ImageView) window.findViewById(R.id.closeRedPacket);
		}
		
		if(type.equals(GETTODAYREDPACKET)){
			open=(ImageView) window.findViewById(R.id.sure);
			closeRedPacket=(ImageView) window.findViewById(R.id.close);
		}
	}
	
	/**
	 * Inflates a fresh, unattached copy of layoutId on every call. The returned view belongs to
	 * that new tree, not to this dialog's window.
	 */
	public View getView(Activity context,int layoutId,int viewId){
		View v=context.getLayoutInflater().inflate(layoutId, null);
		Map<Integer, View> cacheView=new HashMap<Integer, View>();
		View view;
		if(cacheView.containsKey(viewId)){
			view=cacheView.get(viewId);
		}else{
			view = v.findViewById(viewId);
			cacheView.put(viewId, view); 
		}
		return view;
	}
	
	public AlertDialog getDialog(){
		return this.dialog;
	}
	
	/**
	 * The view getters return null for any view the chosen type key did not look up.
	 */
	public TextView getRedPacketNum(){
		return this.redPacketNum;
	}

	public TextView getYes() {
		return yes;
	}

	public ImageView getOpen() {
		return open;
	}

	public ImageView getCloseRedPacket() {
		return closeRedPacket;
	}

	public ImageView getShow() {
		return show;
	}

	public ImageView getShare() {
		return share;
	}

	/**
	 * Forced-update path. It returns silently if any part of the version data is missing. It shows
	 * the progress state at once, with no cancel, description or update button, and starts the
	 * download before the dialog is shown.
	 */
	public static void updateVersionDialog(Activity activity, CheckVersion checkVersion) {
		Logger.i(TAG,"updateVersionDialog");
		if (checkVersion == null || checkVersion.data == null || checkVersion.data.appVersion == null || checkVersion.data.versionContent == null) {
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.myCorDialog);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.dismiss();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_update_version);
		WindowManager m = activity.getWindowManager();

		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.height = (int) (d.getHeight() * 1);
		p.width = (int) (d.getWidth() * 1);
		window.setAttributes(p);

		ImageView ivCancel = (ImageView) window.findViewById(R.id.iv_cancel);
		TextView tvVersionCode = (TextView) window.findViewById(R.id.tv_version_code);
		tvVersionCode.setText("发现新版本" + checkVersion.data.versionContent.num);
		TextView tvRecommend = (TextView) window.findViewById(R.id.tv_recommend);
		TextView tvVersionDesc = (TextView) window.findViewById(R.id.tv_version_desc);
		TextView tvUpdate = (TextView) window.findViewById(R.id.tv_update);
		final TextView tvProgress = (TextView) window.findViewById(R.id.tv_progress);
		tvRecommend.setText("正在更新中，请稍后...");
		ivCancel.setVisibility(View.GONE);
		tvUpdate.setVisibility(View.GONE);
		tvVersionDesc.setVisibility(View.GONE);
		tvProgress.setVisibility(View.VISIBLE);
		// The download saves to SDCardHelper.path/lemonacc.apk and writes percentages into
		// tvProgress.
		downLoad(activity, checkVersion.data.versionContent.updateURL, SDCardHelper.path, "lemonacc.apk", alertDialog, tvProgress);
		alertDialog.show();
	}

	private static void installApk(String path, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (android.os.Build.VERSION.SDK_INT > 23) {
			File file = new File(path);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri apkUri = FileProvider.getUriForFile(activity, "com.oblarel.NewCloudApp.accountant.fileProvider", file);
			//添加这一句表示对目标应用临时授权该Uri所代表的文件
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		}
		activity.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Optional or forced update prompt. The new version number is saved to preferences before
	 * updateMethod is checked, so it is stored even when no dialog appears. 0 shows nothing, 1
	 * allows cancel, and 2 hides cancel. Any other value keeps forceUpdate false and behaves like
	 * 1.
	 */
	public static void remindUpdateVersionDialog(Activity activity, CheckVersion checkVersion, HomeFragment homeFragment) {
		Logger.i(TAG, "remindUpdateVersionDialog");
		if (checkVersion == null || checkVersion.data == null || checkVersion.data.appVersion == null || checkVersion.data.versionContent == null) {
			return;
		}
		SpUtils.setString(Constants.newVersion, checkVersion.data.versionContent.num);
		boolean forceUpdate = false;
		switch (checkVersion.data.appVersion.updateMethod) {
			case 0:
				return;
			case 1:
				forceUpdate = false;
				break;
			case 2:
				forceUpdate = true;
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.myCorDialog);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCancelable(false);
		alertDialog.show();
		alertDialog.dismiss();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_update_version);
		WindowManager m = activity.getWindowManager();

		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = window.getAttributes();
		p.height = (int) (d.getHeight() * 1);
		p.width = (int) (d.getWidth() * 1);
		window.setAttributes(p);

		ImageView ivCancel = (ImageView) window.findViewById(R.id.iv_cancel);
		ivCancel.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
		TextView tvVersionCode = (TextView) window.findViewById(R.id.tv_version_code);
		tvVersionCode.setText("发现新版本" + checkVersion.data.versionContent.num);
		final TextView tvRecommend = (TextView) window.findViewById(R.id.tv_recommend);
		TextView tvVersionDesc = (TextView) window.findViewById(R.id.tv_version_desc);
		tvVersionDesc.setText(checkVersion.data.versionContent.note);
		final TextView tvUpdate = (TextView) window.findViewById(R.id.tv_update);
		final TextView tvProgress = (TextView) window.findViewById(R.id.tv_progress);
		// Cancel restores Constants.showDialog and asks homeFragment to continue with its next
		// message, so homeFragment must be non-null.
		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				alertDialog.dismiss();
				Constants.showDialog = true;
				homeFragment.getADMessage();
			}
		});
		// Switches the dialog to its progress state in the same way as updateVersionDialog, then
		// starts the download.
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvRecommend.setText("正在更新中，请稍后...");
				alertDialog.setCancelable(false);
				ivCancel.setVisibility(View.GONE);
				tvUpdate.setVisibility(View.GONE);
				tvVersionDesc.setVisibility(View.GONE);
				tvProgress.setVisibility(View.VISIBLE);
				downLoad(activity, checkVersion.data.versionContent.updateURL, SDCardHelper.path, "lemonacc.apk", alertDialog, tvProgress);
			}
		});
		alertDialog.show();
		// Clearing the flag while this dialog is up makes registerDialog do nothing until cancel
		// sets it back.
		Constants.showDialog = false;
	}

	/**
	 * Shows the register prompt only while Constants.showDialog is true. Showing it records
	 * hasShowRegister in preferences and clears the flag. Register opens RegisterActivity. Cancel
	 * restores the flag and hands control back to homeFragment.
	 */
	public static void registerDialog(Activity context, HomeFragment homeFragment) {
		if (Constants.showDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myCorDialog);
			final AlertDialog alertDialog = builder.create();
			alertDialog.show();
			alertDialog.dismiss();
			alertDialog.setCancelable(false);
			Window window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_register);
			WindowManager m = context.getWindowManager();
			Display d = m.getDefaultDisplay();
			android.view.WindowManager.LayoutParams p = window.getAttributes();
			p.height = (int) (d.getHeight() * 1);
			p.width = (int) (d.getWidth() * 1);
			window.setAttributes(p);
			window.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, RegisterActivity.class);
					context.startActivity(intent);
					alertDialog.dismiss();
				}
			});
			window.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					Constants.showDialog = true;
					homeFragment.getADMessage();
				}
			});
			alertDialog.show();
			SpUtils.setBoolen(Constants.hasShowRegister, true);
			Constants.showDialog = false;
		}
	}

	/**
	 * Asynchronous download. enqueue returns immediately, and both callbacks run on an OkHttp
	 * worker thread. Every view or Toast change is therefore posted with runOnUiThread.
	 */
	public static void downLoad(final Activity activity, final String url, final String saveDir, final String fileName, final AlertDialog alertDialog, final TextView tv) {
		OkHttpClient okHttpClient = new OkHttpClient();
		final Request request = new Request.Builder().url(url).build();
		final Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Logger.i(TAG, "url:" + url + "onFailure:", e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, "版本更新失败！", Toast.LENGTH_LONG).show();
					}
				});
				alertDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				Logger.i(TAG, "Response:" + response.message());
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;
				// 储存下载文件的目录
				File filePath = new File(saveDir);
				// Creates the save directory, including missing parents, before the output file is
				// opened.
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				try {
					is = response.body().byteStream();
					// The body length is the denominator for the progress percentage.
					long total = response.body().contentLength();
					File file = new File(saveDir, fileName);
					fos = new FileOutputStream(file);
					long sum = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// Cumulative percent after each 2048-byte-or-smaller chunk. For example,
						// 1,048,576 bytes received of 4,194,304 gives 25. The value is copied into
						// a final local so the posted Runnable can read it.
						final int progress = (int) (sum * 1.0f / total * 100);
						// 下载中
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tv.setText(progress + "%");
							}
						});
					}
					fos.flush();
					Logger.i(TAG, "下载完成");
					Logger.i(TAG, "path:" + SDCardHelper.path + File.separator + "lemonacc.apk");
					// 下载完成
					installApk(SDCardHelper.path + File.separator + "lemonacc.apk", activity);
				} catch (Exception e) {
					Logger.i(TAG, "下载失败");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "版本更新失败！", Toast.LENGTH_LONG).show();
						}
					});
					alertDialog.dismiss();
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "版本更新失败！", Toast.LENGTH_LONG).show();
						}
					});
					alertDialog.dismiss();
					// Both streams are closed whether the copy finished or threw, and close errors
					// are only logged.
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						Logger.i(TAG, "", e);
					}
				}
			}
		});
	}
}
