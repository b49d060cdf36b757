package tortalor.it.tortalor.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tortalor.it.tortalor.phone.events.MessageEvent;

/**
 * Receives the SMS retriever broadcast while the OTP screen is shown and posts the 6-digit code
 * found in the message as a MessageEvent. A timeout or a message without a code posts nothing.
 */
public class SmsRetrievedReceiver extends BroadcastReceiver {

    private static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    private static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        Status status = (Status) extras.get(EXTRA_STATUS);
        if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) return;

        String message = extras.getString(EXTRA_SMS_MESSAGE);
        if (message == null) return;
        Matcher matcher = OTP_PATTERN.matcher(message);
        if (matcher.find()) {
            EventBus.getDefault().post(new MessageEvent(matcher.group()));
        }
    }
}
