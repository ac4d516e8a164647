/*
 * Forwards each received intent to GcmIntentService, keeping the device awake through a wake lock,
 * and marks the broadcast as handled.
 */
package pl.wm.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The wake lock is held until GcmIntentService calls completeWakefulIntent.
		ComponentName service = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		// setComponent changes the received intent itself, so its extras travel on to the service.
		startWakefulService(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}
}
