/*
 * Shows the installed version and checks for a newer build. A HEAD request goes to the update
 * address, and OkHttp follows redirects. The final URL is posted to the main thread through
 * updateHandler, which parses a version code from it and compares it with the installed one. If
 * the parsed code is newer, a dialog offers a DownloadManager download. A broadcast receiver then
 * waits for that download and starts the installer only when the APK has this app's package name
 * and signatures. onDestroy unregisters the receiver and clears the handler so late callbacks are
 * dropped.
 */
package com.beldefen.wang.ui.activity.mine;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.activity.BaseActivity;
import com.beldefen.wang.ui.activity.UserAgreementActivity;
import com.beldefen.wang.widget.MsgDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AboutVDActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_version_name, tv_newest, tv_vd_protocol, btn_check_new_version;
	private int mVersionCode;
	private String mVersionName;
	private int onLineCode;
	private void showDialog(final String url){
		final MsgDialog msgDialog = new MsgDialog(mContext,"","检测到新版本,是否立即下载更新？","否","下载更新");
		msgDialog.setOnClickNOListener(new MsgDialog.OnClickDialogNOListener() {
			@Override
			public void onClickNOListener(TextView tv_title) {
				msgDialog.dismiss();
			}
		});
		msgDialog.setOnClickOKListener(new MsgDialog.OnClickDialogOKListener() {
			@Override
			public void onClickOKListener(TextView tv_ok) {
				// Request code 7 is used when the storage permission is missing, and no download
				// starts on that tap. The dialog closes in both branches.
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
				}else {
					updateapk(url);
				}
				msgDialog.dismiss();
			}
		});
		if (!(msgDialog instanceof Dialog)) {
			msgDialog.show();
		} else {
			VdsAgent.showDialog((Dialog) msgDialog);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_vd);
		initView();
	}
	
	private void initView() {

		setTitle("关于示例");
		setLeftOrRightTxt(null, null);
		
		tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_newest = (TextView) findViewById(R.id.tv_newest);
		tv_vd_protocol = (TextView) findViewById(R.id.tv_vd_protocol);
		btn_check_new_version = (TextView) findViewById(R.id.btn_check_new_version);

		btn_check_new_version.setOnClickListener(this);
		tv_vd_protocol.setOnClickListener(this);

		PackageManager pm = getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			tv_version_name.setText("示例V" + info.versionName);
			// If the package lookup fails, mVersionCode stays 0.
			mVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			tv_version_name.setText("示例");
		}
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_check_new_version:

			checkNewVersion();

			break;
		case R.id.tv_vd_protocol:

			Intent intent = new Intent(mContext, UserAgreementActivity.class);
			if (!(this instanceof Context)) {
				startActivity(intent);
			} else {
				VdsAgent.startActivity((Context) this, intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (updateHandler != null) {
			// Setting the field to null makes OkHttp callbacks that arrive after destroy skip
			// sending, because they check the field first.
			updateHandler.removeCallbacksAndMessages(null);
			updateHandler = null;
		}
	}

	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Only what 1 (a response) is handled. A failure is sent with what 0 and falls to
				// default, so nothing is shown.
				case 1:
					Response response = (Response) msg.obj;
					// request().url() is the URL of the last request after redirects, so it names
					// the actual file.
					String url =response.request().url().toString();
					try {
						// the online version code sits between the last "_" and the last "."
						String substring = url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf("."));
						// Example: a URL ending in "_120.apk" gives "120", so onLineCode is 120.
						// If parsing throws, onLineCode keeps its earlier value, which starts at
						// 0.
						onLineCode = Integer.valueOf(substring);
					}catch (Exception e){
						Log.e("AboutVDActivity",e.toString());
					}

					// A newer online code opens the download dialog. An equal or lower code hides
					// the check button and shows the up-to-date text.
					if (onLineCode > mVersionCode) {
						showDialog(url);
					} else {
						btn_check_new_version.setVisibility(View.GONE);
						tv_newest.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
	};
	private void checkNewVersion() {
		Request request = new Request.Builder()
				.head()
				.url("https://updates.example/app/download/android/stable")
				.build();

		new OkHttpClient.Builder().connectTimeout(1000, TimeUnit.MINUTES)
				.readTimeout(1000, TimeUnit.MINUTES)
				.writeTimeout(1000,TimeUnit.MINUTES)
				.build().newCall(request).enqueue(new Callback() {

			// One Message is obtained when the callback is built. Only one of onFailure or
			// onResponse runs per call, so it is sent at most once.
			Message message = updateHandler.obtainMessage();

			@Override
			public void onFailure(Call call, IOException e) {
				message.what = 0;
				message.obj = e;
				// The field is copied to a local first. Otherwise onDestroy could set it to null
				// between the check and the send.
				Handler handler = updateHandler;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}

			@Override
			public void onResponse(Call call, Response response){
				message.what = 1;
				message.obj = response;
				Handler handler = updateHandler;
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		});

	}
	private BroadcastReceiver receiver;
	public void updateapk(String url){
		DownloadManager downloadManager =(DownloadManager)getSystemService(
				Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(url);

		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The timestamp makes each download file name distinct. The receiver captures fileName to
		// find the finished file.
		final String fileName = "sample" + System.currentTimeMillis() + ".apk";
		request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
		request.setDescription("下载更新");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		final long refernece = downloadManager.enqueue(request);
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// An earlier receiver is unregistered so only the latest download is watched and a
		// receiver is never registered twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				long ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// DOWNLOAD_COMPLETE is sent for every download in the system. Only the id from
				// this enqueue matches, and a missing extra gives -1.
				if (refernece == ID) {
					try {
							File apk = new File(AboutVDActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
							// A file that fails the package and signature check is deleted, and no
							// installer is started.
							if (!isSignedLikeThisApp(apk)) {
								Log.e("AboutVDActivity", "downloaded package does not match the installed app");
								apk.delete();
								return;
							}
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							BaseActivity activity = mContext;
							if (!(activity instanceof Context)) {
								activity.startActivity(install);
							} else {
								VdsAgent.startActivity((Context) activity, install);
							}
					}catch (Exception e){
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
		};
		registerReceiver(receiver, intentFilter);

	}

	/**
	 * Returns true only if the archive parses and declares this app's package name. It must also
	 * have at least one signature, and its signature array must equal the installed app's element
	 * by element, in the same order.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be looked up, the check fails closed with false.
			return false;
		}
	}
}
