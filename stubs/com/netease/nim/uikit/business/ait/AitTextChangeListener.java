// Stands in for NIM UIKit's AitTextChangeListener (com.netease.nim.uikit.business.ait.AitTextChangeListener): the input box that @ text goes into.
package com.netease.nim.uikit.business.ait;

public interface AitTextChangeListener {
    void onTextAdd(String content, int start, int length);

    void onTextDelete(int start, int length);
}
