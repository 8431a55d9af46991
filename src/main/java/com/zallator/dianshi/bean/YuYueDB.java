/*
 * One locally stored reservation: user id, epg id, name, date, channel id and channel name, all
 * strings.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary] 
 *        YuYueDB:预约频道数据库
 */
public class YuYueDB {
   public String userId;
   public String epgId;
   public String name;
   public String date;
   public String chanId;
   public String chanName;
   @Override
   public String toString()
   {
       return "YuYueDB [userId=" + userId + ", epgId=" + epgId + ", name=" + name + ", date=" + date + ", chanId=" + chanId + ", chanName=" + chanName + "]";
   }
}
