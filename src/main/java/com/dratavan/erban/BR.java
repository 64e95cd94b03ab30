/*
 * Holds one constant int id per data-binding variable name; a binding or adapter is told which
 * variable to set by its id. For example, KtvSongListActivity passes BR.musicInfo (14) to its song
 * adapter so each row gets its MusicInfo.
 */
package com.dratavan.erban;

/**
 * The ids of the binding variables, in the order of DataBinderMapperImpl's name table (an id is its
 * name's place there).
 */
public class BR {
    /**
     * Id 0 stands for all variables at once, as in a change notice for a whole object.
     */
    public static final int _all = 0;
    public static final int carInfo = 1;
    public static final int click = 2;
    public static final int giftBean = 3;
    public static final int hasAnimationEffect = 4;
    public static final int headWearInfo = 5;
    public static final int isExper = 6;
    public static final int isSelf = 7;
    public static final int item = 8;
    public static final int ktvModel = 9;
    public static final int ktvRoomInfo = 10;
    public static final int memberInfo = 11;
    public static final int model = 12;
    public static final int monsterInfo = 13;
    public static final int musicInfo = 14;
    public static final int position = 15;
    public static final int prizeRecord = 16;
    public static final int roomInfo = 17;
    public static final int teamInfo = 18;
    public static final int transactionRecordInfo = 19;
    public static final int userInfo = 20;
    /**
     * viewModel (21) and viewmodel (22) are separate variables, because the names differ in case.
     */
    public static final int viewModel = 21;
    public static final int viewmodel = 22;
    public static final int walletInfo = 23;
}
