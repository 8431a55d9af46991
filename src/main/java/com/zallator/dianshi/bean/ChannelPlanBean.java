/*
 * Channel schedule response: status fields plus a list of ProgramInfo entries.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 频道节目单
 */
public class ChannelPlanBean extends UniversalBean
{
	public ArrayList<ProgramInfo> data;
}
