/*
 * Community counts response: topic favorites, follows, posts and post favorites, all kept as
 * strings.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * [Summary] 
 *           UserCircleData:用户社区数据
 */
public class UserCircleData extends UniversalBean{
	public CircleData data;
	
	public class CircleData{
		public String topicFavNum;
		public String followsNum;
		public String postNum ;
		public String postFavNum;
	}
}
