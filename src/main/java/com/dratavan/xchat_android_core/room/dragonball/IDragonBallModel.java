/*
 * Declares the dragon ball game's model: one call fetches the user's dragon ball bar and one
 * clears it, each as a Single.
 */
package com.dratavan.xchat_android_core.room.dragonball;

import com.dratavan.xchat_android_core.base.IModel;
import com.dratavan.xchat_android_core.room.bean.DragonBarInfo;

import io.reactivex.Single;

/**
 * The dragon ball game in rooms.
 */
public interface IDragonBallModel extends IModel {

    Single<DragonBarInfo> getDragonBar();

    Single<String> clearDragonBar();
}
