/*
 * Web-view fragment on the common web-view layout that loads the related-to-me headline page,
 * whose address comes from UriProvider.
 */
package com.dratavan.erban.headline;

import android.os.Bundle;

import com.dratavan.erban.R;
import com.dratavan.erban.ui.webview.CommonWebViewFragment;
import com.dratavan.xchat_android_core.UriProvider;
import com.dratavan.xchat_android_library.annotation.ContentView;

@ContentView(value = R.layout.fragment_common_web_view)
public class RelatedToMeHeadLineFragment extends CommonWebViewFragment {

    public static RelatedToMeHeadLineFragment newInstance() {
        return new RelatedToMeHeadLineFragment();
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        // The bundle is ignored, so newInstance needs no arguments.
        url = UriProvider.getRelatedToMeHeadLineUrl();
    }

}
