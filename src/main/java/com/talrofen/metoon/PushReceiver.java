/*
 * Turns a broadcast that carries a "message" extra into a notification. On Android O and later it
 * builds through a channel. The tap intent opens MessageClass with the same message. The title is
 * the app name, the body is the message as plain text, and each post uses a fixed id.
 */
package com.talrofen.metoon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

/**
 * Receives a pushed message and shows it as a notification that opens MessageClass.
 */
public class PushReceiver extends BroadcastReceiver {

	private static final String CHANNEL = "messages";

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// Broadcasts without the extra are ignored.
		if (message == null) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from O on; creating the same channel id again on each message is
			// allowed by the platform.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// NEW_TASK is needed because the activity is started from a receiver context, not from an
		// activity.
		Intent show = new Intent(context, MessageClass.class).putExtra("message", message)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With request code 0 and FLAG_UPDATE_CURRENT, a later message updates the extras of the
		// same pending intent instead of making a new one.
		PendingIntent tap = PendingIntent.getActivity(context, 0, show,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(Html.fromHtml(message).toString())
				.setContentIntent(tap)
				.setAutoCancel(true);
		// The fixed id 1 makes each new message replace the previous notification.
		manager.notify(1, builder.build());
	}
}
