/*
 * One row of a mixed list: a kind, ITEM (0) or SECTION (1), plus a title and a ProgramInfo. All
 * three are stored unchecked, so either of the last two may be null.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary] 
 *         PlanAndSearchHelper:搜索结果和电视节目单帮助类
 */
public class PlanAndSearchHelper
{
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;
    public String title;
    public ProgramInfo info;

    public PlanAndSearchHelper(int type, String title, ProgramInfo info)
    {
        this.type = type;
        this.title = title;
        this.info = info;
    }
}
