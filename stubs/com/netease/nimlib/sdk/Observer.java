// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk.Observer): an event observer registered with the SDK.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
