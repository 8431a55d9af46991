/*
 * Recharge response wrapping one result record of result, code, message and server time, all
 * strings.
 */
package com.zallator.dianshi.bean;

import com.zallator.dianshi.base.UniversalBean;

/**
 * [Summary]
 * 充值实体
 */
public class ExchangeBean extends UniversalBean {
	public class ExchangeResultInfo {
		public String result;
		public String code;
		public String message;
		public String server_time;

		@Override
		public String toString() {
			// Prints all four fields, for logging.
			return "ExchangeResultInfo [result=" + result + ", code=" + code
					+ ", message=" + message + ", server_time=" + server_time
					+ "]";
		}

	}
	public ExchangeResultInfo data;

}
