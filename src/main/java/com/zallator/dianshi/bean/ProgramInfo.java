/*
 * One program entry used by the channel schedule, program schedule and search responses and by
 * PlanAndSearchHelper rows. It holds fields for live programs, short videos and on-demand
 * entrances, plus two integer status markers and the isCanAdd flag.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary]
 *         电视节目单JavaBean
 */
public class ProgramInfo {
	public String id;  //epg的id
	public String title;
	public String sTime ; //开始时间
	public String eTime; //结束时间
	public String iconUrl; //图标
	public String channelId; //频道ID
	public String date; //日期
	public String channelName; //直播的名字
	public String tvIcon; //直播的icon
	public String name; //短视频的名字
	public String chanName;
	public String chanIconUrl;
	public boolean isCanAdd; //用于判断是否可以添加到预约列表
	public String chanCtrlName; //频道的唯一标识
	public String code;
	public String oId;
	public String SERVICE_ID; // 点播入口分类id
	public int isReplay;  // 是否回看标记
	public int orderStauts;  // 预约状态
	public String pmId;  // 点播入口id
	public String resourceId; // 资源ID

	@Override
	public String toString()
	{
		// Prints only nine fields; chanCtrlName, code, pmId, resourceId and the status markers are
		// left out.
		return "ProgramInfo [id=" + id + ", title=" + title + ", sTime=" + sTime + ", eTime=" + eTime + ", iconUrl=" + iconUrl + ", channelId=" + channelId + ", date=" + date + ", tvIcon=" + tvIcon + ", name=" + name + "]";
	}
}
