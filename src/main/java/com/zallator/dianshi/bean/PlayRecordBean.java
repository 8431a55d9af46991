/*
 * Playback history response: records with resource and catalog ids and names, last play time and
 * an integer flag.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

/**
 * [Summary] 
 *         PlayRecordBean:播放记录返回结果
 */
public class PlayRecordBean extends UniversalBean{
	public class RecordBean{
		public int pkgFlag;
		public String resId; //资源ID
		public String catalogId; //catalog_id编号
		public String catalogName;  // 	点播入口名称
		public String modifiedTime; //最后播放时间
		public String resName; //资源名称
	}
	
	public ArrayList<RecordBean> data;
}
