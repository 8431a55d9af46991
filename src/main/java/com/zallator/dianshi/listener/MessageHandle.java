/*
 * Receives XMPP chat messages through Smack and builds outgoing JSON command strings for a set-top
 * box. Each static builder fills a RemoteMsg envelope with version V001, the need-response flag, a
 * command code and the current millisecond timestamp. It attaches an optional typed parameter and
 * serializes the result with Gson. The builders share no state, so they can be called in any
 * order.
 */
package com.zallator.dianshi.listener;

import android.util.Log;

import com.google.gson.Gson;
import com.zallator.dianshi.bean.RemoteMsg;
import com.zallator.dianshi.bean.STBInfo;
import com.zallator.dianshi.bean.UrlJump;
import com.zallator.dianshi.bean.VoiceInfo;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class MessageHandle implements MessageListener {


    public static final String TAG = "MessageHandle";

    /**
     * Values for the envelope Flag field; every builder here sets FLAG_NEED_RESPONSE.
     */
    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_NEED_RESPONSE = 1;
    public static final int FLAG_NO_RESPONSE = 2;
    /**
     * Values for the envelope Cmd field, one per operation the builders produce.
     */
    public static final int CMD_STB_STATUS = 100;
    public static final int CMD_CHANGE_CHANNEL = 101;
    public static final int CMD_SET_VOICE = 103;
    public static final int CMD_GET_VOICE = 104;
    public static final int CMD_JUMP_URL = 201;


    /**
     * Values for STBInfo.type, passed through unchanged by getChannelMsg.
     */
    public static final int CHAN_ID = 0;
    public static final int CHAN_NUM = 1;
    public static final int CHAN_DIRE = 2;

    /**
     * Values for VoiceInfo.type, passed through unchanged by setVoice.
     */
    public static final int VOICE_ADD = 3;
    public static final int VOICE_SUB = 4;


    /**
     * Values for UrlJump.type, passed through unchanged by getJumpUrl.
     */
    public static final int URL_ANOTHER = 0;
    public static final int URL_HTTP = 1;
    public static final int URL_DVB = 2;
    public static final int URL_RTSP = 3;
    public static final int URL_DELIVER = 4;

    @Override
    public void processMessage(Chat chat, Message message) {
        // Null messages are ignored; any exception while logging is caught and printed so the
        // listener thread keeps running.
        if (message != null) {
            try {
                Log.i(TAG, message.toXML());
                message.getBody();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps type and value in an STBInfo under CMD_STB_STATUS; for example, type CHAN_NUM and
     * value "5" yield JSON with Param.type 1 and Param.value "5".
     */
    public static String getChannelMsg(int type, String value) {

        RemoteMsg<STBInfo> msg = new RemoteMsg<STBInfo>();
        msg.Version = "V001";
        msg.Flag = FLAG_NEED_RESPONSE;
        msg.Cmd = CMD_STB_STATUS;
        msg.Timestamp = String.valueOf(System.currentTimeMillis());
        STBInfo info = new STBInfo();
        info.type = type;
        info.value = value;
        msg.Param = info;
        return new Gson().toJson(msg);
    }

    /**
     * Sends CMD_GET_VOICE with no Param; Gson skips null fields by default, so the JSON has no
     * Param key.
     */
    public static String getVoice() {
        RemoteMsg msg = new RemoteMsg();
        msg.Version = "V001";
        msg.Flag = FLAG_NEED_RESPONSE;
        msg.Cmd = CMD_GET_VOICE;
        msg.Timestamp = String.valueOf(System.currentTimeMillis());
        // Both toJson calls serialize the same already-built object, so the logged text matches
        // the returned one, timestamp included.
        Log.i("-------", new Gson().toJson(msg));
        return new Gson().toJson(msg);
    }

    /**
     * The VoiceInfo carries only the type, for example VOICE_ADD or VOICE_SUB.
     */
    public static String setVoice(int type) {
        RemoteMsg<VoiceInfo> msg = new RemoteMsg<>();
        msg.Version = "V001";
        msg.Flag = FLAG_NEED_RESPONSE;
        msg.Cmd = CMD_SET_VOICE;
        msg.Timestamp = String.valueOf(System.currentTimeMillis());
        VoiceInfo info = new VoiceInfo();
        info.type = type;
        msg.Param = info;
        return new Gson().toJson(msg);
    }

    /**
     * Same envelope as the other builders under CMD_JUMP_URL, with a UrlJump holding the URL type
     * and value.
     */
    public static String getJumpUrl(int type, String value) {
        RemoteMsg<UrlJump> msg = new RemoteMsg<>();
        msg.Version = "V001";
        msg.Flag = FLAG_NEED_RESPONSE;
        msg.Cmd = CMD_JUMP_URL;
        msg.Timestamp = String.valueOf(System.currentTimeMillis());
        UrlJump info = new UrlJump();
        info.type = type;
        info.value = value;
        msg.Param = info;
        return new Gson().toJson(msg);
    }

}
