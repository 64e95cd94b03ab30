// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: an upload of
// a log group to a project's log store.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest {

    public String mProject;
    public String mLogStoreName;
    public LogGroup mLogGroup;

    public PostLogRequest(String project, String logStoreName, LogGroup logGroup) {
        mProject = project;
        mLogStoreName = logStoreName;
        mLogGroup = logGroup;
    }
}
