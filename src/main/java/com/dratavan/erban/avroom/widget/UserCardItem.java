/*
 * Plain data holder for one row of the user card dialog: a title, flags, a click callback and
 * display state fields, all public, always using the dialog_user_card_item layout.
 */
package com.dratavan.erban.avroom.widget;

import com.dratavan.erban.R;

public class UserCardItem {
    public String title;
    public int flags;
    public int layoutRes;
    public boolean checkable = false;
    public ClickListener clickListener;
    public int selectedIndex = -1;
    public int position = 0;
    public boolean hidden = false;
    public boolean disabled = false;

    /**
     * Shorter form with flags set to 0.
     */
    public UserCardItem(String title, int position, ClickListener clickListener) {
        this(title, position, 0, clickListener);
    }

    public UserCardItem(String title, int position, int flags, ClickListener clickListener) {
        this.title = title;
        this.clickListener = clickListener;
        this.flags = flags;
        this.position = position;
        this.layoutRes = R.layout.dialog_user_card_item;
    }

    public boolean expanded;

    public interface ClickListener {
        void onClick();
    }
}
