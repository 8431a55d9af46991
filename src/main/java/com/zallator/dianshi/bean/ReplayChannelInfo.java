/*
 * Replay channel response: status fields plus a flat list of ChannelInfoModel channel entries.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *     ReplayChannelInfo :回看频道
 */
public class ReplayChannelInfo extends UniversalBean
{
	public ArrayList<ChannelInfoModel.ChannelInfos.ChannelInfo> data;

}
