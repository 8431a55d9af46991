package com.umeng.socialize.controller;

/** Stand-in for the Umeng social SDK's service factory (no share or sign-in service here). */
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
