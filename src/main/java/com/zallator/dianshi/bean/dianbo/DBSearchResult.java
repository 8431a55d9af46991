/*
 * Carries a list of search hits under data, each with name, catalog, resource id, poster and
 * publish time.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBSearchResult extends UniversalBean {


    public ArrayList<SearchResultBean> data;


    public class SearchResultBean {

        public String name;
        public String catalogId;
        public String catalogName;
        public String resId;
        public String posterUrl;
        public String publishTime;
    }
}

/*点播搜索 搜索结果解析bean*/
