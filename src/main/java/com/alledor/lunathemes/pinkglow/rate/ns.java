/*
 * Builds a store-page intent for the app's package and wraps it in a PendingIntent. It then posts
 * a notification with that PendingIntent as its touch action. The notification removes itself once
 * touched.
 */
package com.alledor.lunathemes.pinkglow.rate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alledor.lunathemes.pinkglow.MainActivity;
import com.alledor.lunathemes.pinkglow.R;

/**
 * Fired by the alarm that MainActivity sets on the first launch: posts a notification that invites
 * the user to rate the app and opens its store page when touched.
 */
public class ns extends BroadcastReceiver {

	/**
	 * The id is fixed, so a later broadcast replaces the notification already shown rather than
	 * adding a second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ MainActivity.APP_NAME));
		// Request code 0 with FLAG_UPDATE_CURRENT makes every broadcast reuse one PendingIntent,
		// updating its extras instead of creating another.
		PendingIntent open = PendingIntent.getActivity(context, 0, rate,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification note = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_yes)
				.setContentTitle(context.getString(R.string.rate_title))
				.setContentText(context.getString(R.string.rate_text))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, note);
	}
}
