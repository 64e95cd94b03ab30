/*
 * Decodes a noble-related custom IM message into public fields and, once parsed, republishes them
 * as a NobleProtocol event on RxBus2 so other code can react. parseData reads each key only when
 * it is present, so a missing key leaves that field at its current value. The nested nobleInfo
 * object goes through a Gson instance that uses the integer adapter at the bottom, so its integer
 * fields may arrive as booleans, numbers or numeric strings. packData writes back only nobleInfo,
 * nick and uid.
 */
package com.dratavan.xchat_android_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.orhanobut.logger.Logger;
import com.dratavan.xchat_android_core.noble.NobleInfo;
import com.dratavan.xchat_android_core.noble.NobleProtocol;
import com.dratavan.xchat_android_library.rxbus.RxBus2;

import java.io.IOException;

public class NobleAttachment extends CustomAttachment {

    /**
     * 用户id
     */
    public long uid;

    /**
     * 头像
     */
    public String avatar;

    /**
     * 昵称
     */
    public String nick;

    /**
     * 消息类型
     */
    public int type;

    /**
     * 消息内容
     */
    public String msg;

    /**
     * 贵族信息
     */
    public NobleInfo nobleInfo;

    /**
     * Copy of the second header value given to the constructor.
     */
    public int mSecond;

    public NobleAttachment(int first, int second) {
        super(first, second);
        mSecond = second;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Parent parsing runs first; the fields below are then filled from the same object.
        super.parseData(data);
        // A null payload skips both field parsing and the RxBus post, so no event is published.
        if (data != null) {
            Logger.i("收到贵族相关信息:%s", data.toJSONString());
            if (data.containsKey("msg")) {
                msg = data.getString("msg");
            }
            if (data.containsKey("nick")) {
                nick = data.getString("nick");
            }
            if (data.containsKey("uid")) {
                uid = data.getLong("uid");
            }
            if (data.containsKey("avatar")) {
                avatar = data.getString("avatar");
            }
            if (data.containsKey("type")) {
                type = data.getInteger("type");
            }
            if (data.containsKey("nobleInfo")) {
                JSONObject nobleJson = data.getJSONObject("nobleInfo");
                if (nobleJson != null) {
                    // The adapter is registered for both Integer and int so that primitive int
                    // fields of NobleInfo also pass through it; for example a boolean true becomes
                    // 1.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(Integer.class, intAsBooleanAdapter)
                            .registerTypeAdapter(int.class, intAsBooleanAdapter)
                            .create();
                    // The fastjson object is turned back into a string because Gson parses from
                    // text, not from a fastjson object.
                    nobleInfo = gson.fromJson(nobleJson.toJSONString(), NobleInfo.class);
                }
            }

            // The event carries the header values plus type, avatar, nick, uid and nobleInfo; msg
            // is not copied into it.
            NobleProtocol protocol = new NobleProtocol();
            protocol.setFirst(first);
            protocol.setSecond(second);
            NobleProtocol.DataBean dataBean = new NobleProtocol.DataBean();
            dataBean.setType(type);
            dataBean.setAvatar(avatar);
            dataBean.setNick(nick);
            dataBean.setUid(uid);
            dataBean.setNobleInfo(nobleInfo);
            protocol.setData(dataBean);
            // Posted on whatever thread calls parseData.
            RxBus2.post(protocol);
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // avatar, type and msg are not written, so a packed message holds only these three keys.
        data.put("nobleInfo", nobleInfo);
        data.put("nick", nick);
        data.put("uid", uid);
        return data;
    }

    /**
     * 把布尔值、数字或字符串读成整数
     */
    private static final TypeAdapter<Integer> intAsBooleanAdapter = new TypeAdapter<Integer>() {
        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            // A null Integer is written as JSON null rather than a number.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            // The next token's kind decides the conversion: true gives 1, false gives 0, a number
            // is read as int, and "12" gives 12. A non-numeric string makes Integer.parseInt throw
            // NumberFormatException, and any other token such as an object or array throws
            // IllegalStateException.
            JsonToken peek = in.peek();
            switch (peek) {
                case BOOLEAN:
                    return in.nextBoolean() ? 1 : 0;
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextInt();
                case STRING:
                    return Integer.parseInt(in.nextString());
                default:
                    throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);

            }
        }
    };

}
