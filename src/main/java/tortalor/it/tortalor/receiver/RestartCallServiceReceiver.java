package tortalor.it.tortalor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import tortalor.it.tortalor.twilio.TwilioCallService;
import tortalor.it.tortalor.utils.AppUtils;

/**
 * On receiving the broadcast, the receiver schedules the call job on API 23 and above,
 * and starts the TwilioCallService directly on older versions.
 */
public class RestartCallServiceReceiver extends BroadcastReceiver {

  /**
   * Job scheduling is used from API 23 upward; older versions start the service directly.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d("foobar", "here");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AppUtils.getInstance().scheduleCallJob(context);
    } else {
      context.startService(new Intent(context, TwilioCallService.class));
    }
  }
}
