package com.fentatix.app.events;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus. A subscriber registers itself and receives every posted object whose class
 * is assignable to the single parameter of one of its public methods named onEvent (called on the
 * posting thread) or onEventMainThread (called on the main thread: at once when posted there,
 * otherwise queued to the main Looper). Posting with no subscriber for the event does nothing.
 */
public final class FotoINEvent {

    private static final String TAG = FotoINEvent.class.getSimpleName();
    private static final String ON_EVENT = "onEvent";
    private static final String ON_EVENT_MAIN_THREAD = "onEventMainThread";

    private static final FotoINEvent INSTANCE = new FotoINEvent();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    private FotoINEvent() {
    }

    public static FotoINEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Registering a subscriber that is already registered changes nothing.
     */
    public synchronized void register(Object subscriber) {
        if (isRegistered(subscriber)) {
            return;
        }
        for (Class<?> clazz = subscriber.getClass(); clazz != null && !isSystemClass(clazz); clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                final boolean mainThread = ON_EVENT_MAIN_THREAD.equals(method.getName());
                if ((mainThread || ON_EVENT.equals(method.getName()))
                        && Modifier.isPublic(method.getModifiers())
                        && !Modifier.isStatic(method.getModifiers())
                        && method.getParameterTypes().length == 1
                        && !method.isBridge() && !isOverridden(subscriber, method)) {
                    subscriptions.add(new Subscription(subscriber, method, mainThread));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        final List<Subscription> removed = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                removed.add(subscription);
            }
        }
        subscriptions.removeAll(removed);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (!subscription.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (subscription.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                getMainHandler().post(() -> subscription.deliver(event));
            } else {
                subscription.deliver(event);
            }
        }
    }

    private boolean isRegistered(Object subscriber) {
        for (Subscription subscription : subscriptions) {
            if (subscription.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    /** A method of a superclass that the subscriber's own class overrides is found once, as the override. */
    private static boolean isOverridden(Object subscriber, Method method) {
        for (Class<?> clazz = subscriber.getClass(); clazz != method.getDeclaringClass(); clazz = clazz.getSuperclass()) {
            try {
                clazz.getDeclaredMethod(method.getName(), method.getParameterTypes());
                return true;
            } catch (NoSuchMethodException e) {
                // not declared at this level
            }
        }
        return false;
    }

    private static boolean isSystemClass(Class<?> clazz) {
        final String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private final class Subscription {
        final Object subscriber;
        final Method method;
        final boolean mainThread;

        Subscription(Object subscriber, Method method, boolean mainThread) {
            this.subscriber = subscriber;
            this.method = method;
            this.mainThread = mainThread;
            method.setAccessible(true);
        }

        void deliver(Object event) {
            // A subscriber unregistered while the event waited for the main thread gets nothing.
            if (!subscriptions.contains(this)) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Could not dispatch event: " + event.getClass() + " to subscriber " + subscriber.getClass(),
                        e.getCause());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "Could not access " + method, e);
            }
        }
    }
}
