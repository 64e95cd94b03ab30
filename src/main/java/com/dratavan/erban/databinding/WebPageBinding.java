/*
 * Holds direct references to a LinearLayout root, a TitleBar, a right-hand title TextView, a
 * ProgressBar and a WebView, found once in the constructor. No variables or observables are bound,
 * so the dirty flag only marks a pending first pass, and executeBindings clears it without
 * updating any view.
 */
package com.dratavan.erban.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavan.erban.R;
import com.dratavan.erban.base.TitleBar;

public class WebPageBinding extends ViewDataBinding {

    /**
     * No included layouts; the static table sends the four view ids to slots 1 to 4 of the array
     * mapBindings returns, and the root takes slot 0.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.tv_title_right, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.webview, 4);
    }
    /**
     * All bits start set; the constructor's invalidateAll narrows this to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TitleBar title;
    @NonNull
    public final TextView tvTitleRight;
    @NonNull
    public final WebView webview;

    public WebPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields, as onFieldChange handles none.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the title bar, text, progress bar and web view are
        // located by id through sViewsWithIds.
        this.rootLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.title = (TitleBar) bindings[1];
        this.tvTitleRight = (TextView) bindings[2];
        this.webview = (WebView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Resetting under the lock makes hasPendingBindings return false; the copied value goes
        // unused because no view is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0x0L;
        }
    }
}
