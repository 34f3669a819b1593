/*
 * Fills annotated fields with views found under a root view and wires annotated methods as click
 * listeners, by reflection. inject walks the target's class chain upward from its own class,
 * stopping at the first class whose name starts with android., java. or javax. For each class it
 * sets the fields first and then the click methods; the Activity form uses the window's decor view
 * as the root. A lookup, type or signature failure throws ViewInjectException at once, so fields
 * handled before it stay set.
 */
package com.pribedor.library.viewinject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 视图注射：给@FindViewById字段赋值，给@OnClick方法绑定点击事件。
 * The target's class and its superclasses are scanned, up to the first framework class
 * (android.*, java.*). A view that cannot be found throws ViewInjectException.
 */
public class ViewInjecter {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * @param target 持有注解的对象（Fragment、Dialog、自定义View、ViewHolder等）
	 * @param view   在其中查找id的根视图
	 */
	public static void inject(Object target, View view) {
		// An Activity subclass is scanned, but Activity itself and its framework superclasses are
		// not.
		for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			injectFields(target, c, view);
			injectClicks(target, c, view);
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void injectFields(Object target, Class<?> c, View root) {
		for (Field field : c.getDeclaredFields()) {
			FindViewById findViewById = field.getAnnotation(FindViewById.class);
			if (findViewById == null) {
				continue;
			}
			View view = findView(root, findViewById.value(), c, field.getName());
			// The type is checked before setting, so a TextView field bound to an ImageView id
			// fails with a message naming both classes instead of a bare IllegalArgumentException
			// from Field.set.
			if (!field.getType().isInstance(view)) {
				throw new ViewInjectException(c.getName() + "." + field.getName() + ": view 0x"
						+ Integer.toHexString(findViewById.value()) + " is a " + view.getClass().getName()
						+ ", not a " + field.getType().getName());
			}
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new ViewInjectException(c.getName() + "." + field.getName() + ": " + e.getMessage());
			}
		}
	}

	private static void injectClicks(final Object target, Class<?> c, View root) {
		for (final Method method : c.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			// isAssignableFrom accepts View or a supertype such as Object, since the clicked View
			// is passed in; a Button parameter is rejected.
			if (params.length != 1 || !params[0].isAssignableFrom(View.class)) {
				throw new ViewInjectException(c.getName() + "." + method.getName()
						+ ": an @OnClick method must take one View parameter");
			}
			// The method is made accessible once here, so private handlers work when the listener
			// runs later.
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(target, v);
					} catch (IllegalAccessException e) {
						throw new ViewInjectException(method.getName() + ": " + e.getMessage());
					} catch (InvocationTargetException e) {
						// The handler's own exception is rethrown unwrapped so its trace points at
						// the handler; a checked one is wrapped in RuntimeException.
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					}
				}
			};
			// One listener instance is shared by every id on the method; the View argument tells
			// the clicks apart.
			for (int id : onClick.value()) {
				findView(root, id, c, method.getName()).setOnClickListener(listener);
			}
		}
	}

	private static View findView(View root, int id, Class<?> c, String member) {
		View view = root.findViewById(id);
		if (view == null) {
			throw new ViewInjectException(c.getName() + "." + member + ": no view with id 0x"
					+ Integer.toHexString(id) + " in " + root.getClass().getName());
		}
		return view;
	}
}
