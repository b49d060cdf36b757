// Stand-in for com.truecaller.android.sdk.TrueButton (Truecaller SDK, not served here): a plain
// stand-in of the sign-in button. It reports that Truecaller is not usable on this device; once
// given a client, a tap asks that client for the profile.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TrueButton extends Button {
    private TrueClient trueClient;

    public TrueButton(Context context) {
        super(context);
    }

    public TrueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrueButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The Truecaller app cannot be reached through this stand-in. */
    public boolean isUsable() {
        return false;
    }

    public void setTrueClient(TrueClient client) {
        this.trueClient = client;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                trueClient.getTruecallerUserProfile((Activity) context);
            }
        });
    }
}
