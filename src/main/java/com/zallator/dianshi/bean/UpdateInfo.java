/*
 * Version update response. data holds one VersionInfo per platform, android and ios, each with a
 * version, a description and a url.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * [Summary] 
 * 		    版本更新Bean
 */
public class UpdateInfo extends UniversalBean
{
	public VersionInfos data;

    public class VersionInfo
    {
        public String version;
        public String desc;
        public String url;
    }
    public class VersionInfos
    {
        public  VersionInfo android;
        public  VersionInfo ios;
    }
}
