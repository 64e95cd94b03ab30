/*
 * Creates presenters by reflection from the class named in a view class's CreatePresenter
 * annotation. create reads the annotation and returns null when it is missing. Otherwise it
 * returns a factory that holds the presenter class. Each createPresenter call builds a new
 * instance through the no-argument constructor and rethrows any failure as a RuntimeException.
 */
package com.dratavan.xchat_android_library.base.presenter;

import com.dratavan.xchat_android_library.base.MvpPresenter;
import com.dratavan.xchat_android_library.base.MvpView;

/**
 * 该PresenterFactory使用被{@link CreatePresenter}注解所配置的p对象
 */
public class ReflectPresenterFactory<V extends MvpView, P extends MvpPresenter<V>> implements PresenterFactory<V, P> {
    /**
     * presenter typed class .
     */
    private final Class<P> presenterClass;

    private ReflectPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    public static <V extends MvpView, P extends MvpPresenter<V>> ReflectPresenterFactory<V, P> create(Class<?> view) {
        CreatePresenter annotation = view.getAnnotation(CreatePresenter.class);
        // The annotation's value is the presenter class; its absence leaves this null.
        Class<? extends MvpPresenter> presenterClass = annotation != null
                ? annotation.value()
                : null;
        // The unchecked cast to Class<P> trusts the annotation to name a presenter matching V.
        return presenterClass == null
                ? null
                : new ReflectPresenterFactory<V, P>((Class<P>) presenterClass);
    }

    /**
     * 通过反射创建P对象
     *
     * @return P
     */
    @Override
    public P createPresenter() {
        try {
            // Needs an accessible no-argument constructor; reflective or constructor exceptions
            // fall into the catch below.
            return presenterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Presenter 创建失败，检查是否声明了@CreatePresenter(xxx.class)注解！！！----", e);
        }
    }
}
