package com.dratavan.xchat_android_library.utils;

import java.util.List;

/**
 * The list checks of {@link CollectionUtils}.
 */
public class ListUtils extends CollectionUtils {

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }
}
