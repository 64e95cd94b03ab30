/*
 * Searches the current user's fans by keyword through a Retrofit endpoint and returns the raw
 * ServiceResult list without unwrapping it. Thread scheduling is left to
 * RxHelper.handleSchedulers.
 */
package com.dratavan.xchat_android_core.contacts;

import com.dratavan.xchat_android_core.auth.AuthModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;
import com.dratavan.xchat_android_core.utils.net.RxHelper;
import com.dratavan.xchat_android_library.net.retrofit.RetrofitServiceCreator;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class ContactModel implements IContactModel {
    /**
     * Created eagerly when the class loads, so the locked null check in get() only builds a new
     * instance if this field is null.
     */
    private volatile static ContactModel instance = new ContactModel();

    public static ContactModel get() {
        if (instance == null) {
            synchronized (ContactModel.class) {
                if (instance == null)
                    instance = new ContactModel();
            }
        }
        return instance;
    }

    private Api api;

    private ContactModel() {
        api = RetrofitServiceCreator.create(Api.class);
    }

    @Override
    public Single<ServiceResult<List<SearchRoomInfo>>> searchContacts(String searchKey) {
        // The uid is read at call time and sent as a string; searchKey is passed through
        // unchanged.
        return api.searchContact(String.valueOf(AuthModel.get().getCurrentUid()), searchKey)
                .compose(RxHelper.handleSchedulers());
    }

    interface Api {

        @GET("/fans/search/fans")
        Single<ServiceResult<List<SearchRoomInfo>>> searchContact(@Query("uid") String uid, @Query("searchKey") String searchKey);
    }
}
