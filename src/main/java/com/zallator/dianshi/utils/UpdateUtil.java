/*
 * Asks the server for the latest Android version and compares it part by part with the installed
 * versionName. When the server's is newer, it shows a two-button dialog. The caller's listener
 * hears the cancel button and the back key, and the update button starts DownLoadService with the
 * download URL. Nothing is shown when the request fails, the status is not 0, or the version is
 * not newer.
 */
package com.zallator.dianshi.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.zallator.dianshi.bean.UpdateInfo;
import com.zallator.dianshi.manager.SpKeyManager;
import com.zallator.dianshi.manager.UrlManager;
import com.zallator.dianshi.service.DownLoadService;
import com.zallator.dianshi.view.MyDialog;
import com.zallator.dianshi.volley.HttpCallBack;
import com.zallator.dianshi.volley.VolleyUtils;

/**
 * 版本更新：服务器上的版本比当前新时提示更新（强制更新，取消则退出应用）
 */
public class UpdateUtil {

	public interface OnUpdateCanelListener {
		/** 不更新 */
		void onCanel();

		/** 在更新提示上按了返回键 */
		void onBack();
	}

	public static void checkVersion(final Context context, final OnUpdateCanelListener listener) {
		VolleyUtils.sendGetRequest(context, UpdateInfo.class, UrlManager.UPDATA, new HttpCallBack<UpdateInfo>() {
			@Override
			public void onSuccess(UpdateInfo response) {
				if (response.statusCode == 0 && response.data != null && response.data.android != null
						&& isNewer(response.data.android.version, getVersionName(context))) {
					showUpdateDialog(context, response.data.android, listener);
				}
			}

			@Override
			public void onFail(String error) {

			}
		});
	}

	private static void showUpdateDialog(final Context context, final UpdateInfo.VersionInfo info,
			final OnUpdateCanelListener listener) {
		MyDialog dialog = new MyDialog(context);
		// Only the back key can cancel the dialog, and that cancel is what reaches onBack.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onBack();
			}
		});
		dialog.show();
		dialog.showTwoBtn();
		dialog.setTitle("发现新版本 " + info.version);
		dialog.setMessage(info.desc);
		dialog.setButtonName("取消", "立即更新");
		dialog.onEdit(new MyDialog.DialogEditListener() {
			@Override
			public void onEitdClick(View v) {
				listener.onCanel();
			}
		});
		dialog.OnSure(new MyDialog.DialogSureListener() {
			@Override
			public void OnSureClick(View v) {
				Intent intent = new Intent(context, DownLoadService.class);
				// The URL travels as an intent extra under the SpKeyManager.downLoadUrl key.
				intent.putExtra(SpKeyManager.downLoadUrl, info.url);
				context.startService(intent);
			}
		});
	}

	private static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown version reads as "0", so any server version above zero counts as newer.
			return "0";
		}
	}

	/**
	 * 按点分的数字逐段比较，如 1.10 比 1.9 新
	 */
	private static boolean isNewer(String version, String current) {
		String[] a = version.split("\\.");
		String[] b = current.split("\\.");
		// Missing parts count as 0, so "2" against "2.0" is not newer, and equal versions return
		// false.
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// A part that is not a number throws NumberFormatException out of the success
			// callback.
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}
}
