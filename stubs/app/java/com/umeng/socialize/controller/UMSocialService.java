package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for the Umeng social SDK's share service. No share platform is behind it: opening the
 * share panel only tells the user that sharing is not available.
 */
public class UMSocialService {
	private final String descriptor;
	private String shareContent;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return new SocializeConfig();
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Context context) {
		Log.i("UMSocialService", descriptor + " share: " + shareContent);
		Toast.makeText(context, "分享功能不可用", Toast.LENGTH_SHORT).show();
	}
}
