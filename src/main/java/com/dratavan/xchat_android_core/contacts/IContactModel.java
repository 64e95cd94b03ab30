/*
 * Declares a search by key that answers the whole ServiceResult wrapping SearchRoomInfo entries,
 * so the caller reads the code and message itself.
 */
package com.dratavan.xchat_android_core.contacts;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.bean.SearchRoomInfo;

import io.reactivex.Single;

import java.util.List;

/**
 * Contact and feedback requests.
 */
public interface IContactModel extends IModel {

    Single<ServiceResult<List<SearchRoomInfo>>> searchContacts(String searchKey);
}
