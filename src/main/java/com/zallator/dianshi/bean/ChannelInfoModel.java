/*
 * Channel list response whose data splits channel entries into five category lists. Each entry
 * carries a name, ids, an icon URL, a control name, a code and a boolean isCollected.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * 频道
 */
public class ChannelInfoModel extends UniversalBean
{
	public ChannelInfos data;
	public class ChannelInfos{
		public class ChannelInfo{		
			public String name;
			public String id;
			public String iconurl;
			public String typeid;
			public String code;
			public String chanCtrlName;
			public boolean isCollected;
		}
		public ArrayList<ChannelInfo> ws;//卫视频道
		public ArrayList<ChannelInfo> ys;
		public ArrayList<ChannelInfo> dft;//DFT频道
		public ArrayList<ChannelInfo> hd;//HD频道
		public ArrayList<ChannelInfo> qt;//其他频道
	}

}
