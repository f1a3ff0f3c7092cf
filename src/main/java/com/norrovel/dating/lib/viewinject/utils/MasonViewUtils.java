/*
 * Wires Android views into objects by looking resource names up at run time. inject walks the
 * target's class chain upward from its runtime class. It passes each declared field to
 * injectField, which writes found views and resource ids into it. It also attaches click and
 * long-click listeners that call the annotated methods through invoke. Every name becomes an id
 * through getResId, so a view name with no matching resource leaves its field untouched, or its
 * view without a listener, instead of failing. getInstance makes a new instance on every call; the
 * only state is the held context.
 */
package com.norrovel.dating.lib.viewinject.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindRes;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.annotation.OnLongClickEvent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Resolves the view-injection annotations by resource name against the app's one resource set.
 */
public class MasonViewUtils {

    private final Context mContext;

    private MasonViewUtils(Context context) {
        // Holding the application context when there is one means the helper does not keep an
        // Activity alive through this field.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MasonViewUtils getInstance(Context context) {
        return new MasonViewUtils(context);
    }

    /**
     * Resolves a resource by name and type within the app's own package; getIdentifier gives 0
     * when nothing matches, and callers treat 0 as "not found".
     */
    public int getResId(String name, String type) {
        Resources res = mContext.getResources();
        return res.getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * The layout id named by the {@link BindLayoutById} of the class or of its nearest superclass,
     * or 0 when there is none.
     */
    public int getLayoutId(Class<?> cls) {
        BindLayoutById bind = cls.getAnnotation(BindLayoutById.class);
        // A name that matches no layout also yields 0, so 0 means either no annotation or an
        // unknown layout name.
        return bind == null ? 0 : getResId(bind.layoutId(), "layout");
    }

    /**
     * Fills the annotated fields of target (and of its superclasses) from root, and wires the
     * annotated click and long-click methods.
     */
    public void inject(final Object target, View root) {
        // Keys of the form name plus parameter types, for example "onSend[class
        // android.view.View]", record the methods already wired during this walk.
        Set<String> seenMethods = new HashSet<>();
        // The walk starts at the most derived class and stops at the first class whose name lacks
        // the prefix, so framework superclasses are never scanned.
        for (Class<?> cls = target.getClass(); cls != null && cls.getName().startsWith("com.norrovel."); cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                injectField(target, root, field);
            }
            for (final Method method : cls.getDeclaredMethods()) {
                String signature = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
                OnClickEvent click = method.getAnnotation(OnClickEvent.class);
                OnLongClickEvent longClick = method.getAnnotation(OnLongClickEvent.class);
                // A method with the same name and parameter types found higher up the chain is
                // skipped, so only the most derived declaration is wired.
                if ((click == null && longClick == null) || !seenMethods.add(signature)) {
                    continue;
                }
                // Needed because annotated handlers may be private; without it the later invoke
                // would throw IllegalAccessException.
                method.setAccessible(true);
                // With a null root no listeners are wired at all, although fields annotated with
                // BindRes are still filled.
                if (click != null && root != null) {
                    for (String id : click.ids()) {
                        View view = root.findViewById(getResId(id, "id"));
                        if (view != null) {
                            view.setOnClickListener(v -> invoke(method, target, v));
                        }
                    }
                }
                if (longClick != null && root != null) {
                    for (String id : longClick.ids()) {
                        View view = root.findViewById(getResId(id, "id"));
                        if (view != null) {
                            // The press counts as handled only when the method returns
                            // Boolean.TRUE; a void method or a null or false result gives false.
                            view.setOnLongClickListener(v -> Boolean.TRUE.equals(invoke(method, target, v)));
                        }
                    }
                }
            }
        }
    }

    private void injectField(Object target, View root, Field field) {
        try {
            BindViewById bindView = field.getAnnotation(BindViewById.class);
            if (bindView != null && root != null) {
                // An empty id falls back to the field's own name, so a field named btnSend looks
                // up the id resource "btnSend".
                String name = bindView.id().isEmpty() ? field.getName() : bindView.id();
                int id = getResId(name, "id");
                // An unknown name gives 0 and the field keeps its current value; a view missing
                // from root does the same.
                if (id != 0) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(target, view);
                    }
                }
            }
            BindRes bindRes = field.getAnnotation(BindRes.class);
            if (bindRes != null) {
                field.setAccessible(true);
                // Written even when the lookup fails, so an unknown name or type sets the int
                // field to 0; the field must be an int.
                field.setInt(target, getResId(bindRes.name(), bindRes.type()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Calls a handler with the tapped view as its single argument; a handler with any other
     * parameter list makes Method.invoke throw.
     */
    private static Object invoke(Method method, Object target, View v) {
        try {
            return method.invoke(target, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // Unwrapping means a RuntimeException thrown by the handler reaches the caller as
            // itself; checked exceptions and errors are wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
