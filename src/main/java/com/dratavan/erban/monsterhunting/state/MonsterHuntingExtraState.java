package com.dratavan.erban.monsterhunting.state;

import android.databinding.BaseObservable;

import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterAttackInfo;

/**
 * Outcome of the latest attack on the monster. The code, message and attack info are set first;
 * setting the result type (1 success, 2 refused by the server, 3 other failure) tells the
 * observers.
 */
public class MonsterHuntingExtraState extends BaseObservable {

    private int code;
    private String errorMessage;
    private MonsterAttackInfo attackInfo;
    private int resultType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public MonsterAttackInfo getAttackInfo() {
        return attackInfo;
    }

    public void setAttackInfo(MonsterAttackInfo attackInfo) {
        this.attackInfo = attackInfo;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
        notifyChange();
    }
}
