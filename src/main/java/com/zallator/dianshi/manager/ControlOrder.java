/*
 * Integer codes for remote-control operations such as volume, channel digits, direction keys and
 * playback. Every code has 0x01 in its top byte except the two stop codes, which use 0x02. The
 * constants are boxed Integer objects, so they compare by value only through equals or unboxing.
 */
package com.zallator.dianshi.manager;

/***
 * @describe 控制操作
 */
public class ControlOrder {
    //静音
    public static final Integer XMPPORDER_silence = 0x010001c1;
    //取消静音
    public static final Integer XMPPORDER_close_silence = 0x010001c1;
    //增加声音
    public static final Integer XMPPORDER_add_voice = 0x010001bf;
    //减小声音
    public static final Integer XMPPORDER_reduce_voice = 0x010001c0;
    //前一个频道
    public static final Integer XMPPORDER_front_tv = 0x01000064;

    //跳频固定操作
    public static final Integer XMPPORDER_jump_0 = 0x01000030;
    /**
     * The digit codes are contiguous, so jump_n equals jump_0 plus n; for example, jump_7 is
     * 0x01000030 + 7 = 0x01000037.
     */
    public static final Integer XMPPORDER_jump_1 = 0x01000031;
    public static final Integer XMPPORDER_jump_2 = 0x01000032;
    public static final Integer XMPPORDER_jump_3 = 0x01000033;
    public static final Integer XMPPORDER_jump_4 = 0x01000034;
    public static final Integer XMPPORDER_jump_5 = 0x01000035;
    public static final Integer XMPPORDER_jump_6 = 0x01000036;
    public static final Integer XMPPORDER_jump_7 = 0x01000037;
    public static final Integer XMPPORDER_jump_8 = 0x01000038;
    public static final Integer XMPPORDER_jump_9 = 0x01000039;
    //获取音量
    public static final Integer XMPPORDER_get_voice = 0x01000068;


    //方向键上
    public static final Integer XMPPORDER_up = 0x01000026;
    //方向键下
    public static final Integer XMPPORDER_down = 0x01000028;
    //方向键左
    public static final Integer XMPPORDER_left = 0x01000025;
    //方向键右
    public static final Integer XMPPORDER_right = 0x01000027;
    //确认键
    public static final Integer XMPPORDER_ok = 0x0100000d;
    //返回键
    public static final Integer XMPPORDER_back = 0x01000280;
    //退出
    public static final Integer XMPPORDER_exit = 0x0100001b;
    //快进
    public static final Integer XMPPORDER_FORWARD = 0x01000022;
    //快退
    public static final Integer XMPPORDER_BACKWARD = 0x01000021;
    //停止快进停止快退
    public static final Integer XMPPORDER_FORWARD_UP = 0x02000022;
    /**
     * Each stop code matches its FORWARD or BACKWARD code in the low bits and differs only in the
     * top byte, 0x02 instead of 0x01.
     */
    public static final Integer XMPPORDER_BACKWARD_UP = 0x02000021;
    //launch
    public static final Integer XMPPORDER_NAV = 0x010001ca;
    //暂停
    public static final Integer XMPPORDER_PAUSE = 0x01000f18;
}
