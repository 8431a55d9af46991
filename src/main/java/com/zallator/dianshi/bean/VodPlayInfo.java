/*
 * Parts of an on-demand play string: service type, channel, category and asset code.
 */
package com.zallator.dianshi.bean;

/**
 * svstype=...&channelId=...&cateId=...@assetCode=...
 */
public class VodPlayInfo {
	public String svstype;  // 播放类型
	public String channelId; // 栏目id
	public String cateId; // 子栏目id
	public String assetCode;  // 资产编号

	/**
	 * These are final instance fields, not static, so each object holds its own copy and they can
	 * only be reached through an instance.
	 */
	public final String VOD_DSHK = "dshk";
	public final String VOD_MOV = "mov";

	@Override
	public String toString() {
		// Joins the fields with & and @ in the same layout as the class comment.
		return "VodPlayInfo [svstype=" + svstype + "&channelId=" + channelId + "&cateId=" + cateId + "@assetCode=" + assetCode + "]";
	}
}
