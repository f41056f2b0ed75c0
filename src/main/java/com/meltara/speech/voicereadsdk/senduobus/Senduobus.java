package com.meltara.speech.voicereadsdk.senduobus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small event bus: post hands an event, on the main thread, to every @Subscribe method of the
 * registered subscribers whose parameter takes it.
 */
public class Senduobus {
    private static final Senduobus DEFAULT = new Senduobus();

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static Senduobus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) methods.add(method);
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) deliver(event);
        else main.post(() -> deliver(event));
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> now;
        synchronized (this) {
            now = new LinkedHashMap<>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> entry : now.entrySet()) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
