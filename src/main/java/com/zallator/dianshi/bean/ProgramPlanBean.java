/*
 * TV schedule response with the same shape as ChannelPlanBean: status fields plus a list of
 * ProgramInfo entries.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *            ProgramPlanBean:电视节目单
 */
public class ProgramPlanBean extends UniversalBean {
	public ArrayList<ProgramInfo> data;
}
