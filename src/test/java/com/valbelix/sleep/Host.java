/*
 * Keeps one ServiceController per service class, so repeated starts and binds of a service reach
 * the same instance. It also replays what the app queued on the shadow application: started
 * services, started screens and scheduled alarms. Tests call reset first, then drive the app and
 * pump the main looper with idle so that posted work runs before assertions.
 */
package com.valbelix.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.valbelix.sleep.database.AlarmDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the part of the Android system that Robolectric leaves out: it runs the services the app
 * starts, lets screens bind them, fires the system alarms the app sets and opens the screens the
 * app starts.
 */
public final class Host {
	/**
	 * Shared by all calls within a test; reset clears it so no service outlives its test.
	 */
	private static final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

	private Host() {
	}

	/**
	 * Forgets what a previous test's process held: the database singleton, the running services and
	 * what the stand-ins recorded. Call it before each test.
	 */
	public static void reset() {
		try {
			java.lang.reflect.Field instance = AlarmDatabase.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// Nulling the singleton makes the next AlarmDatabase.getInstance build a fresh
			// database object for the current test's application.
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		services.clear();
		MobclickAgent.events.clear();
		UmengUpdateAgent.setResponse(null);
		UmengUpdateAgent.shownDialogs.clear();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The running instance of a service, created as the system would on its first start; bindService
	 * of it then connects.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls);
		// A service that stopped itself is replaced by a newly created one, as on the system's
		// next start; its binder is registered so bindService connects to it.
		if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
			controller = Robolectric.buildService(cls).create();
			services.put(cls, controller);
			shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls),
					controller.get().onBind(new Intent(app(), cls)));
		}
		return (T) controller.get();
	}

	/** Runs every start of a service that the app asked for since the last call, in order. */
	public static void runStartedServices() {
		// Idling first lets work already posted to the main looper queue its service starts before
		// the queue is read.
		idle();
		Intent intent;
		int startId = 1;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			// Start ids count from 1 on every call; idling after each start lets the service's
			// posted work finish before the next start arrives.
			service(serviceClass(intent)).onStartCommand(intent, 0, startId++);
			idle();
		}
	}

	/** Delivers what the next scheduled system alarm holds, and takes it off the schedule. */
	public static boolean fireNextAlarm() {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		if (alarm == null) {
			return false;
		}
		// The alarm is cancelled before its intent is sent, so an alarm the receiver sets again
		// with the same operation stays on the schedule.
		am.cancel(alarm.operation);
		try {
			alarm.operation.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		idle();
		return true;
	}

	/** Creates and shows the screen that the app started last, or null when it started none. */
	public static Activity openNextStartedActivity() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	/** Creates, starts and resumes the screen an intent names. */
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component; setup then takes the screen through create, start
			// and resume.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent intent) {
		String name;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			// An intent without a component is resolved through the package manager, which must
			// find a matching service.
			ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
			name = info.serviceInfo.name;
		}
		try {
			return (Class<? extends Service>) Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
