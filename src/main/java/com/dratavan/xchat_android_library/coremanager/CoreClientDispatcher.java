/*
 * Calls methods by name, through reflection, on objects kept in static maps keyed by a class.
 * notifyClients first runs notifyEvents for the event listeners of that class, each of which has
 * its own method map. It then invokes one shared method on every object in the class's client set.
 * A method is matched on its name and parameter count only. Failures are logged instead of thrown,
 * so a notification never raises an error to its caller.
 */
package com.dratavan.xchat_android_library.coremanager;

import com.dratavan.xchat_android_library.utils.log.LogUtil2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CoreClientDispatcher {

	// Bizlogic core client sets.
	private static Map<Class<? extends Object>, CopyOnWriteArraySet<Object>> clientSets = new HashMap<Class<? extends Object>, CopyOnWriteArraySet<Object>>();
	// Core event sets.
	private static Map<Class<?>, CopyOnWriteArraySet<Object>> eventSets = new HashMap<Class<?>, CopyOnWriteArraySet<Object>>();

	// Bizlogic core's client methods.
	private static Map<Class<? extends Object>, Map<String, Method>> clientMethods = new HashMap<Class<? extends Object>, Map<String, Method>>();
	// Core event's callback methods, per event object.
	private static Map<Object, Map<String, Method>> eventMethods = new HashMap<Object, Map<String, Method>>();

	/**
	 * Returns null both for a null class and for a class with no registered set.
	 */
	public static Set<Object> getClients(Class<? extends Object> clientClz) {
		return clientClz == null ? null : clientSets.get(clientClz);
	}

	public static void notifyClients(Class<? extends Object> clientClz, String methodName, Object... args) {
		// Event listeners are notified first; notifyEvents repeats the null and empty checks
		// itself.
		notifyEvents(clientClz, methodName, args);

		if (clientClz == null || methodName == null || methodName.length() == 0) {
			return;
		}
		Set<Object> clients = getClients(clientClz);
		if (clients == null) {
			return;
		}

		try {
			// If the class has no method map, get returns null and the resulting exception is
			// caught and logged by the outer catch.
			Method mth = clientMethods.get(clientClz).get(methodName);
			if (mth == null) {
				LogUtil2.i("CoreManager", "cannot find client method " + methodName + " for args[" + args.length
                        + "]: " + Arrays.toString(args));
				return;
			}
			if (mth.getParameterTypes() == null) {
				LogUtil2.i("CoreManager", "cannot find client method  param:" + mth.getParameterTypes() + " for args["
                        + args.length + "]: " + Arrays.toString(args));
				return;
			}
			// Only the count is compared, so a method taking two parameters called with one
			// argument is skipped for every client. Type mismatches instead surface from invoke.
			if (mth.getParameterTypes().length != args.length) {
				LogUtil2.i("CoreManager", "method " + methodName + " param number not matched: method("
                        + mth.getParameterTypes().length + "), args(" + args.length + ")");
				return;
			}

			// Each client has its own try, so one failing client does not stop the rest; the set
			// type allows the loop to run while the set changes.
			for (Object client : clients) {
				try {
					mth.invoke(client, args);
				} catch (Throwable e) {
					LogUtil2.error("CoreManager", "Notify clients method invoke error.", e);
				}
			}
		} catch (Throwable e) {
			LogUtil2.error("CoreManager", "Notify clients error.", e);
		}
	}

	public static void notifyEvents(Class<? extends Object> clientClz, String methodName, Object... args) {
		if (clientClz == null || methodName == null || methodName.length() == 0) {
			return;
		}
		// Event listeners are kept per class, separate from the client sets.
		Set<Object> clients = (Set<Object>) eventSets.get(clientClz);
        if (clients == null) {
            LogUtil2.printFormat("CoreManager_Event", "core clients is null clientClz:%s", clientClz.getSimpleName());
            return;
        }
		try {
			for (Object client : clients) {
				// Method maps are keyed by listener object, so a listener without a map is passed
				// over.
				Map<String, Method> methodHashMap = eventMethods.get(client);
				if (methodHashMap == null) {
					continue;
				}
				Method method = methodHashMap.get(methodName);
				Class<?>[] parameterTypes = method != null ? method.getParameterTypes() : null;
                // A listener lacking a method of this name is skipped silently, with no log.
                if (method != null) {
                    if (parameterTypes == null) {
                        LogUtil2.i("CoreManager_Event", "Can't find " + client
                                + " has method param null for args[" + args.length + "]: " + args);
                        continue;
                    }

                    // A mismatch skips only this listener, whereas notifyClients abandons all
                    // clients on a mismatch.
                    if (parameterTypes.length != args.length) {
                        LogUtil2.i("CoreManager_Event", "Can't find " + client + " has Method "
                                + methodName + " param number not matched: method(" + parameterTypes.length + "), args("
                                + args.length + ")");
                        continue;
                    }
                    try {
                        method.invoke(client, args);
                    } catch (Throwable e) {
                        LogUtil2.error("CoreManager_Event", "Notify core events method invoke error class=" + clientClz
                                + ",method=" + methodName + ",args=" + args, e);
                    }
                }

			}
		} catch (Throwable e) {
			// Catches failures outside the per-listener invoke, such as errors while iterating or
			// looking up maps.
			LogUtil2.error("CoreManager_Event", "Notify core events error class=" + clientClz
                    + ",method=" + methodName + ",args=" + args, e);
		}
	}
}
