/*
 * Drives MainActivity through Robolectric and checks each effect through shadows: views, dialogs,
 * alarms, notifications, started intents, toasts and the private interstitial fields. Robolectric
 * gives every test a fresh application, so preferences and installed packages start empty.
 * Repeated launch() calls inside one test share them, and the first-run tests rely on that. The ad
 * checks rely on the InterstitialAd stub, where loading is immediate and show() clears the loaded
 * flag. isLoaded therefore tells which ad a click showed and which one it loaded next.
 */
package com.alledor.lunathemes.pinkglow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.TextView;

import com.alledor.lunathemes.pinkglow.rate.ns;
import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Activities run on this application, so preferences read here and packages installed through
	 * its package manager are the ones MainActivity sees.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * This advances the paused main looper's clock, running every posted runnable and animation
	 * frame due within that span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Clicks a button and returns the activity that it starts. */
	private static Intent click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// The 10 ms let work posted by the click run before the started intent is read.
		idle(10);
		// This removes the intent from the shadow's queue and gives null if nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static boolean adLoaded(MainActivity activity, int n) {
		// For n=3 it reads the private field interstitial3. A renamed field breaks these tests. A
		// field that was never set yields null, which counts as not loaded.
		InterstitialAd ad = ReflectionHelpers.getField(activity, "interstitial" + n);
		return ad != null && ad.isLoaded();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Once the package is registered, MainActivity finds the launcher and opens it instead of
		// the Install screen.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The Install screen that the intent opens names the launcher and opens its store page. */
	private static void assertInstallScreen(Class<? extends Install> screenClass, Intent intent, String launcher,
			String packageName) {
		// The screen is built from the click's own intent, as the system would start it.
		Install screen = Robolectric.buildActivity(screenClass, intent).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.install_text)).getText().toString().contains(launcher));
		screen.findViewById(R.id.install).performClick();
		assertEquals("market://details?id=" + packageName, shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void mainScreenFadesButtonsInWhenTheLogoFillStarts() {
		int[] buttons = { R.id.apply_theme, R.id.apply_themeEX, R.id.more_apps, R.id.rate };
		// Only create() runs, so the checks below see the state before onStart and onResume, with
		// the buttons still invisible.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		for (int id : buttons)
			assertEquals(0f, activity.findViewById(id).getAlpha(), 0f);
		assertEquals(Typeface.createFromAsset(activity.getAssets(), "NanumBrushScript-Regular.ttf"),
				((TextView) activity.findViewById(R.id.rate)).getTypeface());
		assertNotNull(activity.getFragmentManager().findFragmentById(R.id.animated_logo_fragment));
		WebView web = activity.findViewById(R.id.background);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_res/drawable/", page.baseUrl);
		assertTrue(page.data.contains("src=background_ins.jpg"));
		assertTrue(shadowOf(web).getAnimations().get(0) instanceof AlphaAnimation);

		// Completing the lifecycle starts the logo. 5000 ms covers its 2500 ms run and the fade
		// the fill-started callback triggers.
		controller.start().resume().visible();
		idle(5000);
		for (int id : buttons)
			assertEquals(1f, activity.findViewById(id).getAlpha(), 0f);

		// The shadow WebView loads nothing, so the test calls onPageFinished by hand. Scrolling
		// begins only after that call, and 500 ms later the view has moved.
		shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
		assertEquals(0, web.getScrollX());
		idle(500);
		assertTrue(web.getScrollX() > 0);
	}

	@Test
	public void consentShowsUntilOkAndLearnMoreOpensThePrivacyPage() {
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getCompoundDrawables()[0]);

		// Learn more opens the privacy page but keeps isFirstRun true, so the second launch shows
		// the dialog again.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("privacypolicy"));
		assertTrue(app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

		launch();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

		// Clearing the recorded dialog makes the null below prove that the third launch, after OK,
		// showed none.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void firstLaunchRemindsToRateThirtySecondsLater() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The time is taken before launch. The 1000 ms tolerance below absorbs however long
		// launching takes, around the expected 30000 ms delay.
		long before = System.currentTimeMillis();
		launch();
		assertTrue(app.getSharedPreferences("Template", Context.MODE_PRIVATE).getBoolean("reminder", false));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(ns.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(before + 30000, alarm.getTriggerAtMs(), 1000);

		launch();
		// getNextScheduledAlarm already removed the first alarm, so null means the second launch,
		// seeing the reminder flag, set none.
		assertNull(shadowOf(alarms).getNextScheduledAlarm());

		// Sending the saved PendingIntent delivers the broadcast to ns. idle(0) lets the receiver
		// run before the notification is read.
		alarm.operation.send();
		idle(0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification note = shadowOf(nm).getAllNotifications().get(0);
		Intent store = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals("market://details?id=com.alledor.lunathemes.pinkglow", store.getDataString());
	}

	@Test
	public void storeButtonsOpenTheStoreAndShowTheirOwnAd() {
		MainActivity activity = launch();
		// After this click interstitial1 is no longer loaded and interstitial3 is. The rate click
		// below moves on from 3 to 2, and the apply tests continue 2 to 4 and 4 to 1.
		assertEquals("market://search?q=pub:Example Studio", click(activity, R.id.more_apps).getDataString());
		assertFalse(adLoaded(activity, 1));
		assertTrue(adLoaded(activity, 3));
		assertEquals("market://details?id=com.alledor.lunathemes.pinkglow", click(activity, R.id.rate).getDataString());
		assertFalse(adLoaded(activity, 3));
		assertTrue(adLoaded(activity, 2));
	}

	@Test
	public void applyThemeOpensTheLauncherOrItsInstallScreen() {
		MainActivity activity = launch();
		Intent intent = click(activity, R.id.apply_theme);
		assertEquals(Install.class.getName(), intent.getComponent().getClassName());
		assertFalse(adLoaded(activity, 2));
		assertTrue(adLoaded(activity, 4));
		assertInstallScreen(Install.class, intent, "ADW Launcher", "org.adw.launcher");

		install("org.adw.launcher");
		intent = click(activity, R.id.apply_theme);
		// With the launcher present, the click targets its theming activity directly.
		assertEquals("org.adw.launcher/org.adw.theming.ThemingActivity", intent.getComponent().flattenToString());
	}

	@Test
	public void applyThemeExSetsTheThemeOrOpensItsInstallScreen() {
		MainActivity activity = launch();
		Intent intent = click(activity, R.id.apply_themeEX);
		assertEquals(InstallEX.class.getName(), intent.getComponent().getClassName());
		assertFalse(adLoaded(activity, 4));
		assertTrue(adLoaded(activity, 1));
		assertInstallScreen(InstallEX.class, intent, "ADW Launcher EX", "org.adwfreak.launcher");

		install("org.adwfreak.launcher");
		intent = click(activity, R.id.apply_themeEX);
		// With the launcher present, the click opens a chooser wrapping a SET_THEME intent that
		// carries this app's package as the theme name, and it shows a toast.
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent setTheme = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.adw.launcher.SET_THEME", setTheme.getAction());
		assertEquals(app.getPackageName(), setTheme.getStringExtra("org.adw.launcher.theme.NAME"));
		assertEquals("Press apply theme to finalize!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutNetworkNoAdLoadsAndButtonsStillWork() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored before the last check.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, launching creates no interstitials, yet the rate and apply
		// buttons still open their targets.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity activity = launch();
		assertNull(ReflectionHelpers.getField(activity, "interstitial1"));
		assertEquals("market://details?id=com.alledor.lunathemes.pinkglow", click(activity, R.id.rate).getDataString());
		assertEquals(Install.class.getName(), click(activity, R.id.apply_theme).getComponent().getClassName());

		shadowOf(cm).setActiveNetworkInfo(network);
		// After the network returns, the same activity's more_apps button still opens the store
		// search.
		assertEquals("market://search?q=pub:Example Studio", click(activity, R.id.more_apps).getDataString());
	}
}
