/*
 * Requests version information from /appstore/check and reports the result to VersionsCoreClient
 * listeners through notifyClients. getVersions sends the code as a string and subscribes an
 * OldHttpObserver. A failure passes on the error text. A success passes the response data, or the
 * response message when the server marks the result unsuccessful.
 */
package com.pelridor.xchat_core.user;

import com.pelridor.erban.libcommon.net.api.ApiFactory;
import com.pelridor.xchat_core.OldHttpObserver;
import com.pelridor.xchat_core.bean.response.RequestError;
import com.pelridor.xchat_core.bean.response.result.VersionsResult;
import com.pelridor.xchat_framework.coremanager.BaseCoreImpl;

import io.reactivex.y;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * <p> 获取版本信息</p>
 */

public class VersionsCoreImpl extends BaseCoreImpl implements VersionsCore {

    final private Api api;

    public VersionsCoreImpl() {
        api = ApiFactory.create(Api.class);
    }

    @Override
    public void getVersions(int versionCode) {
        // String.valueOf turns the integer into the query value, e.g. 42 is sent as version=42.
        api.getVersions(String.valueOf(versionCode))
                .b(io.reactivex.e.a.b())
                .a(io.reactivex.android.b.a.a())
                .a(new OldHttpObserver<VersionsResult>() {

                    @Override
                    public void onFail(RequestError error) {
                        // Listeners receive the error's text, not the RequestError object.
                        notifyClients(VersionsCoreClient.class, VersionsCoreClient.METHOD_GET_VERSION_ERROR, error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(VersionsResult json) {
                        // A null body sends no notification, so listeners hear nothing for that
                        // call.
                        if (json != null) {
                            if (json.isSuccess()) {
                                notifyClients(VersionsCoreClient.class, VersionsCoreClient.METHOD_GET_VERSION, json.getData());
                            } else {
                                notifyClients(VersionsCoreClient.class, VersionsCoreClient.METHOD_GET_VERSION_ERROR, json.getMessage());
                            }
                        }
                    }
                });
    }

    interface Api {
        @GET("/appstore/check")
            // 获取版本信息
        y<VersionsResult> getVersions(@Query("version") String versionCode);
    }
}
