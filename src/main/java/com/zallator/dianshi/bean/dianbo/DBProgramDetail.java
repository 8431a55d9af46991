/*
 * Carries one programme's full detail under data, including pricing, payment and favourite fields,
 * and a chapterList of Program entries giving each chapter's asset code, name, resource id and
 * chapter number.
 */
package com.zallator.dianshi.bean.dianbo;

import com.zallator.dianshi.base.UniversalBean;

import java.util.ArrayList;

public class DBProgramDetail extends UniversalBean {
	
	public ProgramDetail data;

	public class Program {
		public String assetCode;
		public String name;
		public String resId;
		public String currChapter;
	}

	public class ProgramDetail {
		public String mainPmId;
		public String id;
		public String name;
		public String posterUrl;
		public String catalogName;
		public String publishTime;
		public String chapterNumber;
		public String currChapter;
		public String assetCode;
		public String chapterDesc;
		public String actor;
		public String director;
		public String duration;
		public String originName;
		public String price;
		public String isFree;
		public String planPkgId;
		public String catalogId;
		public String lastRecord;
		public String bbsId;
		/**
		 * pkgFlag is the only int here; the other flags, including isFree, hasPaid and isFav, are
		 * Strings that callers must compare as text.
		 */
		public int pkgFlag;
		public String hasPaid;
		public String remainingTime;// 剩余时间
		public ArrayList<Program> chapterList;
		public String isFav;

	}

}
