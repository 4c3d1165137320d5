/*
 * Forwards application lifecycle events, through reflection, to an optional handler class found by
 * name, so the app still runs when that class is absent. invokeMethod loads the class on its first
 * call and caches each method it finds, by name, in a static map. It swallows every lookup or
 * invocation failure and returns null. onCreate forwards only in the process whose name equals the
 * package name, and then initialises JobServiceHelper.
 */
package syrenix.studio.game.sdk.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.xd.job.sp.JobServiceHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CFSApplicationAdapter {
	final public static String HandlerClassName = "syrenix.studio.game.sdk.CFApplicationHandler";
	final public static String Method_onCreate = "onCreate";	
	final public static String Method_GetNextAcivityClassName = "getNextActivityClassName";
	final public static String Method_onTerminate = "onTerminate";
	final public static String Method_onConfigurationChanged= "onConfigurationChanged";
	final public static String Method_onLowMemory = "onLowMemory";

	/**
	 * Static state shared by every call: the loaded class, a flag so the class lookup runs only
	 * once, and the method cache.
	 */
	static Class handleClass;
	static boolean loadClassed = false;
	static Map<String, Method> methods = new HashMap<String, Method>();
	
	/**
	 * The class is looked up once; after a failed lookup every call returns null. Methods are
	 * cached by name and looked up by name with one parameter that takes the argument, or none
	 * when it is null; a missing method returns null.
	 */
	public static Object invokeMethod(String mname, Object paramter) {
		if (!loadClassed) {
			loadClassed = true;
			try {
				handleClass = Class.forName(HandlerClassName);
			} catch (ClassNotFoundException e) {
			}
		}
		if (handleClass != null) {
			try {
				Method methodHandler = null;

				if (methods.containsKey(mname)) {
					methodHandler = methods.get(mname);
				} else {
					for (Method m : handleClass.getDeclaredMethods()) {
						Class<?>[] types = m.getParameterTypes();
						// Matches a no-argument method when the argument is null; otherwise it
						// matches a one-argument method whose parameter type accepts the argument.
						// If several match, the last one in getDeclaredMethods order wins.
						if (m.getName().equals(mname) && (paramter == null ? types.length == 0 : types.length == 1 && types[0].isInstance(paramter)))
							methodHandler = m;
					}
					if (methodHandler != null) {
						methods.put(mname, methodHandler);
					}
				}
				if (methodHandler != null) {
					methodHandler.setAccessible(true);
					if(paramter!=null)
					return methodHandler.invoke(handleClass, paramter);
					
					return methodHandler.invoke(handleClass);
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public static void onCreate(Application base) {
		// Returns early when the current pid cannot be resolved to a process name.
		String appName = getAppName(base, android.os.Process.myPid());
		if (appName == null || appName.length() == 0)
			return;

		// only run in the main process
		String pkgName = getPackageName(base);
		if (pkgName != null && pkgName.length() > 0 && !appName.equalsIgnoreCase(pkgName)) {
			return;
		}

		Log.i("CFSApplicationAdapter", "onCreate "+appName);

		invokeMethod(Method_onCreate,base);
			
		try{
			JobServiceHelper.Init(base);
		}catch(Exception ex){
			
		}
	}

	private static String getPackageName(Application base) {
		return base.getPackageName();
	}

	/**
	 * Scans running processes for the pid and returns its process name, or null. The label lookup
	 * throws for a name that is not an installed package, such as pkg:remote, so such a process
	 * yields null and onCreate stops.
	 */
	private static String getAppName(Application base, int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) base
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = base.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				if (info.pid == pID) {
					CharSequence c = pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	public static String getNextActivityClassName() {
		// Returns null when the handler class or method is missing; a non-String result would
		// throw ClassCastException here.
		Object obj = invokeMethod(Method_GetNextAcivityClassName,null);
		
		if(obj!=null)
		return (String)obj;

		return null;
	}
	
	public static void onTerminate() {
		invokeMethod(Method_onTerminate, null);
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		invokeMethod(Method_onConfigurationChanged, newConfig);
	}
	
	public static void onLowMemory() {
		invokeMethod(Method_onLowMemory, null);
	}
}
