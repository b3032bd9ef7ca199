package com.mob.tools.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Calls public methods by name. Without parameter types, the method is the first of that name
 * whose parameters take the arguments, a boxed argument matching its primitive parameter.
 */
public class ReflectHelper {

	public static Class<?> importClass(String name) throws Throwable {
		return Class.forName(name);
	}

	@SuppressWarnings("unchecked")
	public static <T> T invokeStaticMethod(Class<?> clazz, String name, Object... args) throws Throwable {
		return (T) findMethod(clazz, name, args).invoke(null, args);
	}

	@SuppressWarnings("unchecked")
	public static <T> T invokeInstanceMethod(Object target, String name, Object... args) throws Throwable {
		return (T) findMethod(target.getClass(), name, args).invoke(target, args);
	}

	@SuppressWarnings("unchecked")
	public static <T> T invokeInstanceMethod(Object target, String name, Object[] args, Class<?>[] types)
			throws Throwable {
		return (T) target.getClass().getMethod(name, types).invoke(target, args);
	}

	private static Method findMethod(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
				return method;
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + name);
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A primitive array's element comes back boxed, which gives the wrapper class.
			Class<?> type = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0).getClass() : types[i];
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
