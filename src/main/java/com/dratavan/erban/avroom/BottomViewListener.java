package com.dratavan.erban.avroom;

/**
 * Receives the clicks of the room's bottom bar (BottomView), one method per button.
 */
public abstract class BottomViewListener {

    public abstract void onMicBtnClick();

    public abstract void onInputBtnClick();

    public abstract void onFaceBtnClick();

    public abstract void onGiftBtnClick();

    public abstract void onRemoteMuteBtnClick();

    public abstract void onMoreBtnClick();

    public abstract void onKtvBtnClick();
}
