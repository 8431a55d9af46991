package com.zallator.dianshi.utils;

import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享: opens the share panel with a title, text, image and link.
 */
public class UmengShareUtils {
	/** The descriptor EntranceActivity also uses to reach the same service for SSO results. */
	private static final String DESCRIPTOR = "com.umeng.share";
	private Context mContext;
	private UMSocialService mController;

	private UmengShareUtils(Context context) {
		mContext = context;
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
	}

	public static UmengShareUtils getInstance(Context context) {
		return new UmengShareUtils(context);
	}

	/** 分享，图片为本地资源 */
	public void oppenShare(int imageResId, String title, String content, String targetUrl) {
		oppenShare("res:" + imageResId, title, content, targetUrl);
	}

	/** 分享，图片为网络地址 */
	public void oppenShare(String imageUrl, String title, String content, String targetUrl) {
		mController.setShareContent(title + "\n" + content + "\n" + targetUrl + "\n" + imageUrl);
		mController.openShare(mContext);
	}
}
