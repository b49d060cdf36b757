/*
 * Hosts an ExploreFragment below a toolbar with a back arrow. Tapping anywhere on the toolbar
 * opens TransactionsActivity, and the home button acts as back.
 */
package tortalor.it.tortalor.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.base.InAppActivity;
import tortalor.it.tortalor.explore.fragments.ExploreFragment;
import tortalor.it.tortalor.order.activities.TransactionsActivity;

public class MoreActivity extends InAppActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more);

    Toolbar toolbar = (Toolbar) findViewById(R.id.a_more_toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_icon);
    // The listener is on the whole toolbar, so any tap on it opens transactions.
    toolbar.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        Intent intent = new Intent(MoreActivity.this, TransactionsActivity.class);
        startActivity(intent);
      }
    });

    if (savedInstanceState == null) {
      ExploreFragment exploreFragment = ExploreFragment.newInstance();
      // The fragment is added only on first creation; after recreation it is restored.
      getSupportFragmentManager().beginTransaction().add(R.id.am_more_fragment_container,
          exploreFragment).commit();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow acts like the back button instead of navigating to a declared parent.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
