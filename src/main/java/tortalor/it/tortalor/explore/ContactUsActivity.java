/*
 * Contact screen with a back-arrow toolbar and three tappable rows: email opens a chooser of mail
 * apps, phone opens the dialer, and SMS opens messaging. The number from the contact_phone_num
 * string is both dialled and shown in the phone and SMS rows.
 */
package tortalor.it.tortalor.explore;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tortalor.it.tortalor.MyTextView;
import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.BaseActivity;

public class ContactUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The built-in title is turned off above, so the title text goes into the toolbar's own
        // text view.
        MyTextView toolbarTitle = (MyTextView) toolbar.findViewById(R.id.v_toolbar_title);
        toolbarTitle.setText(R.string.contact_tortalor);

        RelativeLayout email = (RelativeLayout) findViewById(R.id.rl_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL must be a String array, even for a single address.
                String[] addresses = new String[1];
                addresses[0] = "contact@shop.example";
                // ACTION_SENDTO with bare "mailto:" data limits the apps that can handle it to
                // email clients.
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                mailIntent.setData(Uri.parse("mailto:"));
                mailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The subject and body are both prefilled with the app name.
                mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));

                // The chooser opens only if some app can handle the intent, otherwise the tap does
                // nothing. Wrapping the intent in createChooser shows the app choice on every tap.
                if (mailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(mailIntent, "Choose"));
                }
            }
        });

        RelativeLayout phone = (RelativeLayout) findViewById(R.id.rl_phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer and needs no call permission. It and the SMS
                // intent are started without a resolve check; with no app to take them the tap
                // does nothing.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // The "tel:" URI puts the configured number in the dialer.
                callIntent.setData(Uri.parse("tel:" + getString(R.string.contact_phone_num)));
                try {
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView phoneNumberTextView = (TextView) findViewById(R.id.a_cu_phone_text);
        // Showing the same string resource that is dialled keeps the displayed number and the
        // dialled number the same.
        phoneNumberTextView.setText(getString(R.string.contact_phone_num));

        RelativeLayout sms = (RelativeLayout) findViewById(R.id.rl_SMS);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The "sms:" URI opens a messaging app with the number filled in as the recipient.
                smsIntent.setData(Uri.parse("sms:" + getString(R.string.contact_phone_num)));
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        TextView smsNumberTextView = (TextView) findViewById(R.id.a_cu_sms_text);
        smsNumberTextView.setText(getString(R.string.contact_phone_num));


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen directly and returns true to mark the item as handled. Other items
        // go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
