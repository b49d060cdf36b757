package tortalor.it.tortalor.base;

import android.content.Context;
import android.os.Bundle;

public class PreLoginActivity extends BaseActivity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The context is set before super.onCreate so it is available to anything that runs during
        // the base setup.
        this.context = this;

        super.onCreate(savedInstanceState);
    }

}
