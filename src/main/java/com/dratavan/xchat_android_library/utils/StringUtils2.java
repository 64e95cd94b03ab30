package com.dratavan.xchat_android_library.utils;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * <p> Strings. </p>
 * <p> 字符串处理类. </p>
 *
 */
public class StringUtils2 {
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile(
            "(?: |\\u00A0|\\s|[\\s&&[^ ]])\\s*");

    public static boolean isEmpty(CharSequence chars) {
        return chars == null || chars.length() == 0;
    }

    public static boolean isBlank(final CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            // Character.isWhitespace does not count the no-break space U+00A0, so a string made
            // only of those is not blank.
            if (Character.isWhitespace(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(final CharSequence cs) {
        return !isBlank(cs);
    }

    public static String trim(String str) {
        // String.trim removes only characters up to U+0020 at both ends; null stays null.
        return str == null ? null : str.trim();
    }

    /**
     * <p> Get the block of string between {@code open} and {@code close}. </p>
     * <p> 获取{@code open}和{@code close}
     * 之间的字符串块. </p>
     *
     * @param open 字符串开头.
     * @return 提取的字符串内容.
     */
    public static String substringBetween(String source, String open, String close) {
        if (source == null || open == null || close == null) {
            return null;
        }
        // Uses the first open and the first close after it: ("a[b]c[d]", "[", "]") gives "b". If
        // either is missing, null is returned.
        int start = source.indexOf(open);
        if (start != -1) {
            int end = source.indexOf(close, start + open.length());
            if (end != -1) {
                return source.substring(start + open.length(), end);
            }
        }
        return null;
    }

    /**
     * <p> joins the elements of the provided Iterator into a single String
     * containing the provided elements. </p>
     * <p> 用分隔符联合所有元素到单个字符串中. </p>
     *
     * @param iterator  能被逐个遍历的Iterator.
     * @param separator 分隔符, 例如 空格, 逗号.
     * @return 连接后的字符串, iterator为null时返回null.
     */
    public static String join(final Iterator<?> iterator, final String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        // A single element is converted with ObjectUtils.safeToString instead of the loop below.
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            return ObjectUtils.safeToString(first);
        }

        // two or more elements
        final StringBuilder buf = new StringBuilder(256); // Java default is
        // 16, probably too
        // small
        if (first != null) {
            buf.append(first);
        }

        // Null elements add nothing, but their separators remain: [a, null, b] with "," gives
        // "a,,b". A null separator joins the elements with nothing between them.
        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            final Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }

    /**
     * <p> joins the elements of the provided Iterable into a single String
     * containing the provided elements. </p>
     * <p> 用分隔符联合所有元素到单个字符串中. </p>
     *
     * @param iterable  能被逐个遍历的Iterable.
     * @param separator 分隔符, 例如 空格, 逗号.
     * @return 连接后的字符串, iterable为null时返回null.
     */
    public static String join(final Iterable<?> iterable, final String separator) {
        return iterable == null ? null : join(iterable.iterator(), separator);
    }

    /**
     * <p> Construct a new {@code String} by decoding the specified array of
     * bytes using the given charset. </p>
     *
     * @param bytes 字节数组.
     * @param set   字节数组编码的字符串用的是什么方式.
     *              为null时使用 {@code Charset.defaultCharset} 默认编码.
     * @return 从字节数组解码得构造的字符串.
     */
    public static String newString(byte[] bytes, Charset set) {
        // A null charset means the platform default charset. Null bytes throw.
        return new String(bytes, set == null ? Charset.defaultCharset() : set);
    }
}
