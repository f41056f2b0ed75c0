/*
 * Base for model classes that keep a reference to the contract they report to; tag holds the
 * runtime subclass's simple name for logging.
 */
package com.m3839.sdk.common.holder;

import com.m3839.sdk.common.listener.BaseContract;
import com.m3839.sdk.common.listener.Controller;

public abstract class ControllerHolder<T extends BaseContract> implements Controller {
    public final String tag = getClass().getSimpleName();
    public T controller;

    public ControllerHolder(T model) {
        this.controller = model;
    }
}
