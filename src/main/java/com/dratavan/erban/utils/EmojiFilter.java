package com.dratavan.erban.utils;

/**
 * Strips emoji (pictographs, dingbats, variation selectors) from names before they are shown.
 */
public class EmojiFilter {

    private static final String EMOJI_REGEX =
            "[\\x{1F000}-\\x{1FAFF}]|[\\x{2600}-\\x{27BF}]|[\\x{2B00}-\\x{2BFF}]|[\\x{FE00}-\\x{FE0F}]|\\x{200D}";

    public static String getEmojiRegex() {
        return EMOJI_REGEX;
    }

    /** Null stays null. */
    public static String filterEmoji(String source) {
        return source == null ? null : source.replaceAll(EMOJI_REGEX, "");
    }
}
