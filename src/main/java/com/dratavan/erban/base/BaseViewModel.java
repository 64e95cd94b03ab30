package com.dratavan.erban.base;

import android.arch.lifecycle.ViewModel;

/**
 * Base of the app's view models that call the core models directly (decoration, monster hunting).
 */
public abstract class BaseViewModel extends ViewModel {
}
