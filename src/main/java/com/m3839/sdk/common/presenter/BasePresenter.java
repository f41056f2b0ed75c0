/*
 * Base presenter that pairs a view with a model built by the subclass. The constructor calls
 * initModel, and through it createModel, before view is assigned, so createModel must not use view
 * or any subclass field.
 */
package com.m3839.sdk.common.presenter;

import com.m3839.sdk.common.listener.ActivityGuard;
import com.m3839.sdk.common.listener.BaseContract;
import com.m3839.sdk.common.listener.Controller;

public abstract class BasePresenter<R extends ActivityGuard, M extends Controller> implements BaseContract {
    public final String tag = getClass().getSimpleName();
    public R view;
    public M model;

    public BasePresenter(R view) {
        initModel();
        this.view = view;
    }

    public void initModel() {
        this.model = createModel();
    }

    public abstract M createModel();
}
