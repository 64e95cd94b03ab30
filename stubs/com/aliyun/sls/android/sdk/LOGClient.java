// Stand-in for the Aliyun Log Service Android SDK 2.x (com.aliyun.sls.android.sdk), not served by Maven: there is no
// log service here, so an upload is accepted as it is: its group is written to the JSON body the service would get
// (shown in the SDK log when SLSLog is on) and answered with status 200, on a worker thread for asyncPostLog.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.StsTokenCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

public class LOGClient {

    private final String endpoint;
    private final String project;

    public LOGClient(String endpoint, StsTokenCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint;
        this.project = null;
    }

    public LOGClient(String endpoint, String accessKeyId, String accessKeySecret, String project) {
        this.endpoint = endpoint;
        this.project = project;
    }

    private PostLogResult post(String projectName, String logStore, LogGroup logGroup) throws LogException {
        if (projectName == null || logStore == null || logGroup == null) {
            throw new LogException("project, logStore and logGroup are required", null);
        }
        SLSLog.d("POST " + endpoint + " " + projectName + "/" + logStore + ": " + logGroup.LogGroupToJsonString());
        return new PostLogResult(200);
    }

    public void PostLog(LogGroup logGroup, String logStoreName) throws LogException {
        post(project, logStoreName, logGroup);
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback) throws LogException {
        new Thread(() -> {
            try {
                callback.onSuccess(request, post(request.mProject, request.mLogStoreName, request.mLogGroup));
            } catch (LogException e) {
                callback.onFailure(request, e);
            }
        }, "LOGClient").start();
    }
}
