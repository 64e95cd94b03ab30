package com.dratavan.erban.monsterhunting;

import android.content.Context;
import android.view.View;

import com.dratavan.erban.R;
import com.dratavan.xchat_android_core.monsterhunting.bean.MonsterEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * The monster screen's event stream and the fades of its areas. Each area has four events in a
 * row: fade-in starts (the screen makes it visible), fade-in ends, fade-out starts, fade-out ends
 * (the screen hides it): the monster 7-10, its appear area 11-14, the countdown area 15-18, the
 * countdown text 19-22 and the exit button 23-26.
 */
public class MonsterHuntingManager {

    private static final MonsterHuntingManager INSTANCE = new MonsterHuntingManager();
    private static final long FADE_DURATION = 300L;

    private final PublishSubject<MonsterEvent> eventSubject = PublishSubject.create();

    public static MonsterHuntingManager get() {
        return INSTANCE;
    }

    public PublishSubject<MonsterEvent> getEventSubject() {
        return eventSubject;
    }

    /**
     * For the monster, the countdown text and the exit button, told apart by their ids.
     */
    public void showView(Context context, View view) {
        fadeIn(view, firstEventOf(view));
    }

    public void hideView(Context context, View view) {
        fadeOut(view, firstEventOf(view));
    }

    public void showAppearView(Context context, View view) {
        fadeIn(view, 11);
    }

    public void hideAppearView(Context context, View view) {
        fadeOut(view, 11);
    }

    public void showCountDownView(Context context, View view) {
        fadeIn(view, 15);
    }

    public void hideCountDownView(Context context, View view) {
        fadeOut(view, 15);
    }

    private int firstEventOf(View view) {
        if (view.getId() == R.id.tv_count_down) {
            return 19;
        } else if (view.getId() == R.id.iv_monster_hunting_exit) {
            return 23;
        }
        return 7;
    }

    private void fadeIn(View view, int firstEvent) {
        view.animate().cancel();
        view.setAlpha(0f);
        eventSubject.onNext(new MonsterEvent(firstEvent));
        view.animate().alpha(1f).setDuration(FADE_DURATION)
                .withEndAction(() -> eventSubject.onNext(new MonsterEvent(firstEvent + 1)));
    }

    private void fadeOut(View view, int firstEvent) {
        view.animate().cancel();
        eventSubject.onNext(new MonsterEvent(firstEvent + 2));
        view.animate().alpha(0f).setDuration(FADE_DURATION)
                .withEndAction(() -> {
                    eventSubject.onNext(new MonsterEvent(firstEvent + 3));
                    view.setAlpha(1f);
                });
    }
}
