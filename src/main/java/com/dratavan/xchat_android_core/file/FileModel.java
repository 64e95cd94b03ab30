/*
 * Sends a local file to the server's upload endpoint as one multipart part and answers the string
 * in the data field of the returned ServiceResult. A lazily built singleton holds one Retrofit
 * service. uploadFile checks the path, builds the part and sends it with the current uid and
 * ticket as query parameters. It then unwraps the result with RxHelper and applies RxHelper's
 * schedulers.
 */
package com.dratavan.xchat_android_core.file;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.base.BaseModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Uploads a file (avatar, room cover, voice, log zip) and answers the url it can be loaded from.
 */
public class FileModel extends BaseModel {

    private final Api api = RetrofitServiceCreator.create(Api.class);

    /**
     * The holder class is loaded on the first call to get, so the single instance and its service
     * are built once, lazily, with class loading guarding against races.
     */
    private static final class Helper {
        private static final FileModel INSTANCE = new FileModel();
    }

    public static FileModel get() {
        return Helper.INSTANCE;
    }

    public Single<String> uploadFile(String path) {
        File file = new File(path);
        // A missing file fails the Single at once, before any request is made.
        if (!file.exists()) {
            return Single.error(new Throwable("文件不存在"));
        }
        // The form field is named "file", carries the file's own name, and is sent as generic
        // binary content.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return api.upload(AuthModel.get().getCurrentUid(), AuthModel.get().getTicket(), part)
                .compose(RxHelper.<String>handleBeanData())
                .compose(RxHelper.handleSchedulers());
    }

    private interface Api {
        @Multipart
        @POST("/file/upload")
        Single<ServiceResult<String>> upload(@Query("uid") long uid,
                                             @Query("ticket") String ticket,
                                             @Part MultipartBody.Part file);
    }
}
