/*
 * Builds and parses request parameter strings. encryptParams turns a map into JSON and passes it
 * to DesCipher. paramsToSign joins the map with formatUrlMap into a key-sorted, unencoded
 * key=value string, appends a constant and returns its MD5 hash as hex. urlEncodeToMap and
 * cutUrlParamStr go the other way, turning the part after '?' back into a map. The methods are
 * static and keep no state.
 */
package com.dratavan.xchat_android_core.utils;

import com.google.gson.Gson;
import com.dratavan.xchat_android_library.utils.crypto.DesCipher;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIEncryptUtil {
    private static final String DES_ENCRYPT_KEY_SMS_SIGN = "";


    public static String encryptParams(Map<String, String> params) throws Exception {
        return DesCipher.encrypt(new Gson().toJson(params));
    }

    public static String paramsToSign(Map<String, String> params) throws Exception {
        // The string is hashed as UTF-8 bytes, with keys in their original case and values not
        // URL-encoded, so the same map always gives the same signature.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((formatUrlMap(params, false, false) + DES_ENCRYPT_KEY_SMS_SIGN).getBytes("UTF-8"));
        // Signum 1 makes the digest a positive number, and %032x pads with leading zeros, so a
        // digest that starts with byte 0x0A still gives 32 characters, beginning "0A".
        return String.format("%032x", new BigInteger(1, md5)).toUpperCase();
    }

    public static String formatUrlMap(Map<String, String> urlParamsMap, boolean isEncode, boolean isToLowerCase) {
        String buff;
        try {
            // Entries are copied into a list so they can be sorted without changing the caller's
            // map.
            List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(urlParamsMap.entrySet());
            // 对所有传入参数按照字段名的 ASCII 码从小到大排序
            Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    // String.compareTo orders keys by UTF-16 code unit, so "B" sorts before "a". A
                    // null key throws here, and the catch turns that into a null result.
                    return (o1.getKey()).toString().compareTo(o2.getKey());
                }

            });
            //构造URL 键值对的格式
            StringBuilder buf = new StringBuilder();
            for (Map.Entry<String, String> item : infoIds) {
                // Entries whose key fails StringUtils.isNotEmpty add nothing, not even an '&'.
                if (StringUtils.isNotEmpty(item.getKey())) {
                    String key = item.getKey();
                    String val = item.getValue();

                    if (isEncode) {
                        // Only values are encoded. Keys are always written as they are.
                        val = URLEncoder.encode(val, "utf-8");
                    }

                    if (isToLowerCase) {
                        buf.append(key.toLowerCase() + "=" + val);
                    } else {
                        buf.append(key + "=" + val);
                    }

                    buf.append("&");
                }
            }
            //去掉最后一个&
            buff = buf.toString();
            // Removes the '&' after the last pair. A map with no usable keys gives "".
            if (buff.isEmpty() == false) {
                buff = buff.substring(0, buff.length() - 1);
            }


        } catch (Exception e) {
            // Any exception during sorting or encoding makes the whole result null.
            return null;
        }
        return buff;
    }


    /**
     * 将字符串编码信息替换为集合
     */
    public static Map<String, String> urlEncodeToMap(String urlEncode) {
        Map<String, String> map = new HashMap<String, String>();
        if (urlEncode == null || urlEncode.length() == 0) {
            return map;
        }
        String[] arr = urlEncode.split("&");
        for (String s : arr) {
            // Each piece must contain '=', or indexOf returns -1 and substring throws. The split
            // is at the first '=', so "a=b=c" gives key "a" and value "b=c". Values are not
            // URL-decoded, and a repeated key keeps its last value.
            String key = s.substring(0, s.indexOf("="));
            String value = s.substring(s.indexOf("=") + 1, s.length());
            map.put(key, value);
        }
        return map;
    }

    /**
     * 截取URL路径?之后的所有部分
     */
    public static String cutUrlParamStr(String path) {
        // With no '?', indexOf gives -1 and the whole path comes back. For example, "/x?a=1" gives
        // "a=1".
        return path.substring(path.indexOf("?") + 1, path.length());
    }
}
