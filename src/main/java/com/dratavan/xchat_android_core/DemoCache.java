/*
 * The private save and read helpers turn objects into JSON strings and back, and store them in
 * shared preferences under fixed keys. Each public method pairs one key with a type. The noble
 * rights and configs arrive as JSON text and are stored as they are, then read back as maps from
 * level to object. A read returns null when the key was never written, was saved as null, or holds
 * text Gson cannot parse.
 */
package com.dratavan.xchat_android_core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratavan.xchat_android_core.auth.entity.AccountInfo;
import com.dratavan.xchat_android_core.auth.entity.ThirdUserInfo;
import com.dratavan.xchat_android_core.auth.entity.TicketInfo;
import com.dratavan.xchat_android_core.gift.bean.GiftListInfo;
import com.dratavan.xchat_android_core.noble.NobleConfig;
import com.dratavan.xchat_android_core.noble.NobleRight;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Data kept across runs as JSON: the account, its ticket, the gift list and the noble resources.
 */
public class DemoCache {
    private static final String KEY_ACCOUNT_INFO = "cache_account_info";
    private static final String KEY_TICKET_INFO = "cache_ticket_info";
    private static final String KEY_THIRD_USER_INFO = "cache_third_user_info";
    private static final String KEY_GIFT_LIST = "cache_gift_list";
    private static final String KEY_NOBLE_VERSION = "cache_noble_version";
    private static final String KEY_NOBLE_RIGHTS = "cache_noble_rights";
    private static final String KEY_NOBLE_CONFIGS = "cache_noble_configs";

    /**
     * One Gson instance serves all reads and writes; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    private static void save(String key, Object value) {
        // Saving null writes an empty string, which read treats as absent, so passing null clears
        // the entry.
        SharedPreferenceUtils.put(key, value == null ? "" : GSON.toJson(value));
    }

    private static <T> T read(String key, Type type) {
        // The empty default makes a key that was never written look the same as one that was
        // cleared.
        String json = (String) SharedPreferenceUtils.get(key, "");
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Malformed or mismatched JSON reads as null instead of throwing into the caller.
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCurrentAccountInfo(AccountInfo accountInfo) {
        save(KEY_ACCOUNT_INFO, accountInfo);
    }

    public static AccountInfo readCurrentAccountInfo() {
        // Returns null both before any account has been saved and after a save of null.
        return read(KEY_ACCOUNT_INFO, AccountInfo.class);
    }

    public static void saveTicketInfo(TicketInfo ticketInfo) {
        save(KEY_TICKET_INFO, ticketInfo);
    }

    public static TicketInfo readTicketInfo() {
        return read(KEY_TICKET_INFO, TicketInfo.class);
    }

    public static void saveThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        save(KEY_THIRD_USER_INFO, thirdUserInfo);
    }

    public static void saveGiftList(GiftListInfo giftListInfo) {
        save(KEY_GIFT_LIST, giftListInfo);
    }

    public static GiftListInfo readGiftList() {
        return read(KEY_GIFT_LIST, GiftListInfo.class);
    }

    public static void saveNobleVersion(String version) {
        // Stored as plain text, not JSON; readNobleVersion gives an empty string, not null, when
        // nothing was saved.
        SharedPreferenceUtils.put(KEY_NOBLE_VERSION, version);
    }

    public static String readNobleVersion() {
        return (String) SharedPreferenceUtils.get(KEY_NOBLE_VERSION, "");
    }

    /**
     * @param json the rights as a JSON object keyed by noble level
     */
    public static void saveNobleRights(String json) {
        // The text is stored unchanged; if it is not a JSON object, readNobleRights later returns
        // null.
        SharedPreferenceUtils.put(KEY_NOBLE_RIGHTS, json);
    }

    public static Map<String, NobleRight> readNobleRights() {
        // The anonymous TypeToken subclass keeps the generic map type, which a plain Map.class
        // would lose, so the values come back as NobleRight objects.
        return read(KEY_NOBLE_RIGHTS, new TypeToken<Map<String, NobleRight>>() {
        }.getType());
    }

    /**
     * @param json the configs as a JSON object keyed by noble level
     */
    public static void saveNobleConfigs(String json) {
        SharedPreferenceUtils.put(KEY_NOBLE_CONFIGS, json);
    }

    public static Map<String, NobleConfig> readNobleConfigs() {
        return read(KEY_NOBLE_CONFIGS, new TypeToken<Map<String, NobleConfig>>() {
        }.getType());
    }
}
