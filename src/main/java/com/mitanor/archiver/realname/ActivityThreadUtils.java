/*
 * Reaches into the framework's hidden ActivityThread and ServiceManager through reflection to get
 * the running activities and services, the Application, the system context, the main-thread
 * Handler and package-manager objects. getActivityThread is the shared entry point for the
 * instance-level lookups. getContext prefers the Application and falls back to the system context,
 * and getPackageManager builds on getContext. Each reflective lookup catches Throwable, prints the
 * stack trace and returns null or an empty list.
 */
package com.mitanor.archiver.realname;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityThreadUtils {

	/**
	 * Each value in the mActivities map is a record whose "activity" field holds the Activity;
	 * null records and null activities are skipped. A null ActivityThread or any reflection
	 * failure lands in the catch, so the list may be empty or hold only the activities collected
	 * before the failure.
	 */
	public static List<Activity> getActivities() {
		List<Activity> activities = new ArrayList();
		Object activityThread = getActivityThread();
		try {
			Field mActivitiesField = activityThread.getClass().getDeclaredField("mActivities");
			mActivitiesField.setAccessible(true);
			Object mActivities = mActivitiesField.get(activityThread);
			if (!(mActivities instanceof Map)) return activities;
			for (Map.Entry entry : (Set<Map.Entry>) ((Map) mActivities).entrySet()) {
				Object activityRecord = entry.getValue();
				if (activityRecord == null) continue;
				Field activityField = activityRecord.getClass().getDeclaredField("activity");
				activityField.setAccessible(true);
				Activity activity = (Activity) activityField.get(activityRecord);
				if (activity != null) activities.add(activity);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return activities;
	}

	public static Object getActivityThread() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			// currentActivityThread is static, so it is invoked with a null receiver and returns
			// the process's current ActivityThread instance, or null if none is set.
			Method currentActivityThread = activityThread.getMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			return currentActivityThread.invoke(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Application getApplicationInstance() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Object object = activityThread.getMethod("currentActivityThread").invoke(null);
			// getApplication is an instance method, so it needs the ActivityThread obtained just
			// above as its receiver.
			return (Application) activityThread.getMethod("getApplication").invoke(object);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Falls back to the system context only when the Application lookup returns null.
	 */
	public static Context getContext() {
		Application app = getApplicationInstance();
		if (app != null) return app;
		return getSystemContext();
	}

	public static Object getActivityThreadPackageManager() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method method = activityThreadClass.getMethod("getPackageManager");
			method.setAccessible(true);
			// getPackageManager is invoked as a static method with a null receiver, and its result
			// is returned as a raw Object, not as an android PackageManager.
			Object packageManager = method.invoke(null);
			return packageManager;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Handler getMainThreadHandler() {
		try {
			Class<?> activityThread = Class.forName("android.app.ActivityThread");
			Field sMainThreadHandlerField = activityThread.getDeclaredField("sMainThreadHandler");
			sMainThreadHandlerField.setAccessible(true);
			// sMainThreadHandler is a static field, so it is read with a null instance.
			return (Handler) sMainThreadHandlerField.get(null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	public static PackageManager getPackageManager() {
		Context context = getContext();
		if (context != null) return context.getPackageManager();
		return null;
	}

	/**
	 * Each value in the mServices map is cast straight to Service, null values are skipped, and a
	 * failed cast or reflection error ends the loop while keeping the services already added.
	 */
	public static List<Service> getServices() {
		List<Service> services = new ArrayList();
		Object activityThread = getActivityThread();
		try {
			Field mServicesField = activityThread.getClass().getDeclaredField("mServices");
			mServicesField.setAccessible(true);
			Object mService = mServicesField.get(activityThread);
			if (!(mService instanceof Map)) return services;
			for (Map.Entry entry : (Set<Map.Entry>) ((Map) mService).entrySet()) {
				Service service = (Service) entry.getValue();
				if (service == null) continue;
				services.add(service);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return services;
	}

	public static Context getSystemContext() {
		Object activityThread = getActivityThread();
		if (activityThread != null) {
			try {
				// getDeclaredMethod only looks at the runtime class of the instance, and
				// setAccessible allows calling it even when it is not public.
				Method getSystemContext = activityThread.getClass().getDeclaredMethod("getSystemContext");
				getSystemContext.setAccessible(true);
				return (Context) getSystemContext.invoke(activityThread);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static IInterface getPackageManagerInterface() {
		try {
			// Fetch the "package" service binder and wrap it as IPackageManager via reflection
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			Method getService = serviceManager.getMethod("getService", String.class);
			getService.setAccessible(true);
			// getService is static, so the Class object passed as the receiver is ignored by
			// reflection.
			IBinder binder = (IBinder) getService.invoke(serviceManager, "package");
			Method asInterface = Class.forName("android.content.pm.IPackageManager$Stub").getDeclaredMethod("asInterface", IBinder.class);
			asInterface.setAccessible(true);
			return (IInterface) asInterface.invoke(null, binder);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
