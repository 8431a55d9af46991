/*
 * Voice recognition action: an integer type and a string value.
 */
package com.zallator.dianshi.bean;

/**
 * [Summary] 
 *        VoiceInfo:语音识别需要执行的操作
 */
public class VoiceInfo {
	public int type;
	public String value;
}
