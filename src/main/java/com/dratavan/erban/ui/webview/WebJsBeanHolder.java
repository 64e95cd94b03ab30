package com.dratavan.erban.ui.webview;

import com.dratavan.xchat_android_core.web.bean.WebJsBeanInfo;

public class WebJsBeanHolder {

    private WebJsBeanInfo bean;

    public WebJsBeanInfo getBean() {
        return bean;
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public WebJsBeanHolder setBean(WebJsBeanInfo bean) {
        this.bean = bean;
        return this;
    }
}
