/*
 * Defines the bubble animation contract and its settings. A subclass's start adds the child to the
 * parent, moves it away from the start point and removes it again. Config carries the start point,
 * the sideways spread, the rise and its random extra, and the duration, in pixels and
 * milliseconds. It is filled from the HeartLayout style attributes.
 */
package com.dratavan.xchat_android_library.animator;

import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dratavan.erban.R;

/**
 * 气泡动画：把child加进parent，从(initX, initY)飘起后移除。
 */
public abstract class BaseBubbleAnimator {
    protected final Config config;

    public BaseBubbleAnimator(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The subclass owns the child's lifetime: it adds the child to parent and must remove it when
     * done.
     */
    public abstract void start(View child, ViewGroup parent);

    /** 尺寸均为px，时长为ms */
    public static class Config {
        /** 起点，气泡中心在parent中的坐标 */
        public int initX;
        public int initY;
        /** 水平最大偏移 */
        public int xRand;
        /** 上升高度及其随机增量 */
        public int animLength;
        /**
         * Upper bound of the random extra rise added to animLength.
         */
        public int animLengthRand;
        public int animDuration;

        /** 读取HeartLayout样式属性 */
        public static Config fromTypedArray(TypedArray a) {
            DisplayMetrics dm = a.getResources().getDisplayMetrics();
            Config config = new Config();
            config.initX = a.getDimensionPixelOffset(R.styleable.HeartLayout_initX, 0);
            config.initY = a.getDimensionPixelOffset(R.styleable.HeartLayout_initY, 0);
            // Missing attributes fall back to density-scaled defaults: at density 2.0, xRand 60px,
            // animLength 300px and animLengthRand 60px. getDimensionPixelOffset truncates toward
            // zero.
            config.xRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_xRand, (int) (30 * dm.density));
            config.animLength = a.getDimensionPixelOffset(R.styleable.HeartLayout_animLength, (int) (150 * dm.density));
            config.animLengthRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_animLengthRand, (int) (30 * dm.density));
            // Duration is a plain integer attribute in milliseconds, 1500 when unset.
            config.animDuration = a.getInteger(R.styleable.HeartLayout_anim_duration, 1500);
            return config;
        }
    }
}
