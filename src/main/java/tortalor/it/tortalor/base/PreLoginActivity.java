/*
 * Entry activity type for screens shown before sign-in, with only BaseActivity behavior.
 */
package tortalor.it.tortalor.base;

import android.os.Bundle;

public class PreLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

}
