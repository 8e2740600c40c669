/*
 * Walks a handler's class and each superclass below Object. Every @ViewInject field receives the
 * view found under a root, and every @OnClick method becomes the click listener of each listed
 * view id. The activity overload uses its window's decor view as the root, so it has to run after
 * the content view is set, or lookups find nothing.
 */
package com.obdatia.networkapp.xutils;

import android.app.Activity;
import android.view.View;

import com.obdatia.networkapp.xutils.view.annotation.ViewInject;
import com.obdatia.networkapp.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按@ViewInject为字段查找View，按@OnClick为方法绑定点击事件
 */
public class ViewUtils {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(final Object handler, View root) {
        // The superclass walk lets base classes declare injected fields and handlers too.
        // getDeclaredFields also reaches private members at each level.
        for (Class<?> cls = handler.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                ViewInject inject = f.getAnnotation(ViewInject.class);
                if (inject != null) {
                    try {
                        f.setAccessible(true);
                        // An id that is not in the layout stores null in the field instead of
                        // failing.
                        f.set(handler, root.findViewById(inject.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            for (final Method m : cls.getDeclaredMethods()) {
                OnClick click = m.getAnnotation(OnClick.class);
                if (click == null) {
                    continue;
                }
                m.setAccessible(true);
                // One method can serve several ids, and ids missing from the layout are skipped
                // without error.
                for (int id : click.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The clicked view is passed as the only argument, so the
                                    // method must take exactly one View-compatible parameter, or
                                    // every click throws.
                                    m.invoke(handler, v);
                                } catch (Exception e) {
                                    // Unwraps the InvocationTargetException so the handler's own
                                    // exception becomes the cause.
                                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
