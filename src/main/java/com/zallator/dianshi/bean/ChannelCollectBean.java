/*
 * Collected-channel response: status fields plus a flat list of ChannelInfoModel channel entries.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *       ChannelCollectBean:我收藏的频道
 */
public class ChannelCollectBean extends UniversalBean
{
	public ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> data;
}
