// Stands in for NIM UIKit's SimpleCallback (com.netease.nim.uikit.api.model.SimpleCallback): a result with its success flag and code.
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
