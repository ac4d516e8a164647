/*
 * Handles incoming GCM intents on a worker thread. Only a data message whose extras contain "id"
 * becomes a GcmMessage and is shown as a notification. Tapping the notification opens
 * GcmReceiverActivity with a one-element list of that message under "GcmMessage" and the "PUSH"
 * flag. Sound and vibration come from the stored preferences, and the new-push flag is set for
 * other screens to read.
 */
package pl.wm.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Random;

import pl.wm.gcm.model.GcmMessage;

public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	private NotificationManager mNotificationManager;

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Other message types, such as send errors or deleted-message notices, fall through
		// without a notification.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				if(extras.containsKey("id")) {
					GcmMessage gcmMessage = new GcmMessage(extras);
					sendNotification(gcmMessage);
				}
			}
		}
		// This is reached on every path, handled or not, and releases the wake lock the wakeful
		// receiver took for this intent.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(GcmMessage gcmMessage) {
		
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		GcmPreferences.setNewPush(this, true);
		Intent gcmReceiverActivity = new Intent(this,	GcmReceiverActivity.class);
		
		ArrayList<GcmMessage> gcmMessages = new ArrayList<GcmMessage>();
		gcmMessages.add(gcmMessage);
		
		gcmReceiverActivity.putExtra("PUSH", true);
		gcmReceiverActivity.putParcelableArrayListExtra("GcmMessage", gcmMessages);
	    Random r = new Random();	    
	    // A random request code makes each PendingIntent distinct. With FLAG_UPDATE_CURRENT, a
	    // matching one would have its extras replaced, and an earlier notification would then open
	    // the newest message.
	    int dummyuniqueInt = r.nextInt(543254);
	    
	    
		
		PendingIntent contentIntent = PendingIntent.getActivity(this,dummyuniqueInt, gcmReceiverActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// The icon is looked up by name in the app's own package, so the host app's launcher icon
		// is used. The result is 0 if no such drawable exists.
		int drawable_identifier = getResources().getIdentifier("ic_launcher", "drawable", getPackageName());
		
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon( drawable_identifier )
		        .setContentTitle(gcmMessage.title)
		        .setStyle(new NotificationCompat.BigTextStyle()
		            .bigText(gcmMessage.message))
		        .setContentText(gcmMessage.message)
		        .setDefaults( GcmPreferences.notificationDefaults(this) );
		
		mBuilder.setContentIntent(contentIntent);
		
		Notification notification = mBuilder.build();
		// Assigning replaces all flags; FLAG_AUTO_CANCEL removes the notification when it is
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		 
		// The id comes from the message, so a second push with the same id replaces the shown
		// notification instead of adding one.
		mNotificationManager.notify(gcmMessage.getNotifiId(), notification);
	}
}
