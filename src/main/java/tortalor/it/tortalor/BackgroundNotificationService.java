/*
 * Handles each incoming push before it is displayed. It reads the payload's additional data and
 * opens UserVerified when user_verified equals "true" in any case. It hands the data to
 * EventDispatcher under its bg_url key when that key is non-empty. Exceptions in these steps go to
 * Crashlytics and do not end the method. The returned boolean tells OneSignal the app handled the
 * push itself, which stops the normal notification from showing.
 */
package tortalor.it.tortalor;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationReceivedResult;
import com.onesignal.NotificationExtenderService;

import org.json.JSONObject;

import tortalor.it.tortalor.chat.activities.ChatActivity;
import tortalor.it.tortalor.config.EventDispatcher;
import tortalor.it.tortalor.phone.activities.UserVerified;

public class BackgroundNotificationService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(final OSNotificationReceivedResult notification) {
        JSONObject data = null;
        try{
            data = notification.payload.additionalData;
            if(data!=null && data.optString("user_verified").equalsIgnoreCase("true")){
                Intent intent = new Intent(getApplicationContext(), UserVerified.class);
                // A service context can only start an activity in a new task; CLEAR_TASK removes
                // the activities already in that task first.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            if(data!=null && !data.optString("bg_url").isEmpty()) {
                EventDispatcher.getInstance().dispatch(data.optString("bg_url"), data, getApplicationContext());
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        // True when user_verified or bg_url holds any non-empty text, or when chat_user_id
        // matches, ignoring case, the peer key of the ChatActivity stored as the app's current
        // activity. Because && binds tighter than ||, each clause separately requires data to be
        // non-null.
        return data != null && (!data.optString("user_verified").isEmpty() || !data.optString("bg_url").isEmpty())
                || data!=null && !data.optString("chat_user_id").isEmpty() && Tortalor.getInstance().getCurrentActivity()!=null
                && Tortalor.getInstance().getCurrentActivity() instanceof ChatActivity
                && ((ChatActivity)Tortalor.getInstance().getCurrentActivity()).getPeerKey().equalsIgnoreCase(data.optString("chat_user_id"));
    }
}
