/*
 * Holds a UniversalBean response's data list, where each entry carries a title, content, ids, and
 * favourite count and flag, all as strings.
 */
package com.zallator.dianshi.adapter.circle;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class UserCollectThemeBean extends UniversalBean {
    public ArrayList<CollectThemeInfo> data;


    public class CollectThemeInfo {
        public String content;
        public String favCount;
        public String id;
        public String isFav;
        public String parentId;
        public String tagId;
        public String title;
    }


}
