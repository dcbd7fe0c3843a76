// Stand-in for the ioc injection library: does the com.android.pc.ioc.inject annotations when an
// activity is created (layouts, views, clicks, @InjectInit) and on each resume (@InjectResume).
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectResume;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Injector implements Application.ActivityLifecycleCallbacks {

	@Override
	public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		List<Class<?>> classes = hierarchy(a);
		InjectPLayer pLayer = null;
		for (Class<?> c : classes) {
			if (c.isAnnotationPresent(InjectPLayer.class)) {
				pLayer = c.getAnnotation(InjectPLayer.class);
			}
		}
		InjectLayer layer = a.getClass().getAnnotation(InjectLayer.class);
		if (pLayer == null && layer == null) {
			return;
		}
		if (pLayer == null) {
			a.setContentView(layer.value());
		} else {
			a.setContentView(pLayer.value());
			if (layer != null) {
				a.getLayoutInflater().inflate(layer.value(), (ViewGroup) a.findViewById(layer.parent()), true);
			}
		}
		for (Class<?> c : classes) {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv != null) {
					set(f, a, view(a, iv.value(), f.getName()));
				}
			}
			for (Class<?> nested : c.getDeclaredClasses()) {
				InjectAll all = nested.getAnnotation(InjectAll.class);
				if (all == null) {
					continue;
				}
				for (Field f : nested.getDeclaredFields()) {
					if (!Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					View v = view(a, 0, f.getName());
					set(f, null, v);
					for (InjectBinder b : all.value()) {
						if (Arrays.asList(b.listeners()).contains(OnClick.class)) {
							click(a, v, method(classes, b.method()));
						}
					}
				}
			}
			for (Method m : c.getDeclaredMethods()) {
				InjectMethod im = m.getAnnotation(InjectMethod.class);
				if (im != null && Arrays.asList(im.value().listeners()).contains(OnClick.class)) {
					for (int id : im.value().ids()) {
						click(a, a.findViewById(id), m);
					}
				}
			}
		}
		run(a, classes, InjectInit.class);
	}

	@Override
	public void onActivityResumed(Activity a) {
		run(a, hierarchy(a), InjectResume.class);
	}

	/** The activity's own classes, superclass first (android.* left out). */
	private static List<Class<?>> hierarchy(Activity a) {
		List<Class<?>> list = new ArrayList<Class<?>>();
		for (Class<?> c = a.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			list.add(0, c);
		}
		return list;
	}

	/** The view of id, or of R.id.<name> when id is 0; null when R or the layout has none. */
	private static View view(Activity a, int id, String name) {
		if (id == 0) {
			try {
				id = Class.forName("com.myapp.lanfu.R$id", true, a.getClass().getClassLoader()).getField(name).getInt(null);
			} catch (ReflectiveOperationException e) {
				return null;
			}
		}
		return a.findViewById(id);
	}

	private static void set(Field f, Object target, View v) {
		f.setAccessible(true);
		try {
			f.set(target, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** The method name(View) nearest the activity's class; null when there is none. */
	private static Method method(List<Class<?>> classes, String name) {
		for (int i = classes.size() - 1; i >= 0; i--) {
			try {
				return classes.get(i).getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}

	/** Clicks on v call m(v); skipped when the view or the method is missing. */
	private static void click(final Activity a, View v, final Method m) {
		if (v != null && m != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					call(m, a, view);
				}
			});
		}
	}

	private static void run(Activity a, List<Class<?>> classes, Class<? extends Annotation> mark) {
		for (Class<?> c : classes) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(mark)) {
					call(m, a);
				}
			}
		}
	}

	private static void call(Method m, Object target, Object... args) {
		m.setAccessible(true);
		try {
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onActivityStarted(Activity a) {
	}

	@Override
	public void onActivityPaused(Activity a) {
	}

	@Override
	public void onActivityStopped(Activity a) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity a) {
	}
}
