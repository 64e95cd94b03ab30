/*
 * View model for song search and for a search history kept on the device. getSingle searches with
 * the keyword from setKeyword and the inherited paging fields. The history is a JSON list of
 * strings stored under one shared-preferences key; getSearchHistory reads it and saveSearchHistory
 * adds new terms to the front.
 */
package com.dratavan.erban.avroom.ktv;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratavan.erban.base.BaseMsListViewModel;
import com.dratavan.erban.databinding.SongHistoryBinding;
import com.dratavan.xchat_android_core.bean.response.ServiceResult;
import com.dratavan.xchat_android_core.room.ktv.KtvModel;
import com.dratavan.xchat_android_core.room.ktv.bean.MusicInfo;
import com.dratavan.xchat_android_core.utils.SharedPreferenceUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KtvSearchViewModel extends BaseMsListViewModel<SongHistoryBinding, MusicInfo> {
    private static final String KTV_HISTORY = "ktv_history";
    private String keyword;

    public KtvSearchViewModel(SongHistoryBinding binding) {
        super(binding);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public Single<ServiceResult<List<MusicInfo>>> getSingle() {
        return KtvModel.get().searchMusic(keyword, page, pageSize);
    }

    public boolean saveSearchHistory(String history) {
        boolean successAdd = false;
        if (!TextUtils.isEmpty(history)) {
            // This is a new list read from storage, so changes are kept only through the put
            // below.
            List<String> savehisKcords = getSearchHistory();
            // Empty input, or a term already in the history, returns false; an existing term is
            // not moved to the front.
            if (!savehisKcords.contains(history)) {
                // Caps the list at 12: with 12 stored entries, index 11 is dropped and the new
                // term goes in at index 0, which gives 12 again.
                if (savehisKcords.size() > 11) {
                    savehisKcords.remove(11);
                }
                savehisKcords.add(0, history);
                SharedPreferenceUtils.put(KTV_HISTORY, new Gson().toJson(savehisKcords));
                successAdd = true;
            }
        }
        return successAdd;
    }

    public List<String> getSearchHistory() {
        String historyJson = (String) SharedPreferenceUtils.get(KTV_HISTORY, "");
        List<String> savedHistoris = new ArrayList<>();
        // When nothing is stored, an empty mutable list is returned.
        if (!TextUtils.isEmpty(historyJson)) {
            savedHistoris.addAll((Collection<? extends String>) new Gson().fromJson(historyJson, new TypeToken<List<String>>() {
            }.getType()));
        }
        return savedHistoris;
    }
}
