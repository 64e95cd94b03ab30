// Stands in for NIM UIKit's ToolBarOptions (com.netease.nim.uikit.common.activity.ToolBarOptions): title, logo and back button of a toolbar.
package com.netease.nim.uikit.common.activity;

public class ToolBarOptions {
    public int titleId;
    public String titleString;
    public int logoId;
    public int navigateId;
    public boolean isNeedNavigate = true;
}
