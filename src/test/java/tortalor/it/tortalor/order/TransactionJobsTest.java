/*
 * Checks the ledger and a transaction's details under Robolectric. Each test loads a canned
 * backend folder through Screens.openFromHome and reaches the screen by a route from home. It then
 * reads the rendered rows as pipe-joined text or clicks them, and checks which backend requests
 * were recorded.
 */
package tortalor.it.tortalor.order;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tortalor.it.tortalor.R;
import tortalor.it.tortalor.explore.MoreActivity;
import tortalor.it.tortalor.order.activities.TransactionDetailsActivity;
import tortalor.it.tortalor.order.activities.TransactionsActivity;
import tortalor.it.tortalor.testing.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tortalor.it.tortalor.order.Screens.*;

/** The account ledger and a transaction's details. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJobsTest {

    @Test
    public void moreOpensTheLedgerGroupedByDateWithTheOpeningBalance() {
        MoreActivity more = openFromHome("orders/main", "more", MoreActivity.class);
        more.findViewById(R.id.a_more_toolbar).performClick();
        TransactionsActivity ledger = App.follow(TransactionsActivity.class);
        App.settle();
        String shown = texts(ledger.findViewById(R.id.a_t_rv));
        // The list mixes date headers with rows, and each row shows a title, its date and a signed
        // amount. So the prefix has order 501 debited and transaction 9 credited under the same
        // date, then the next date header.
        assertTrue(shown, shown.startsWith("Mar 5, 2024|Order #501|Mar 5, 2024|- 1200|Transaction #9|Mar 5, 2024|+ 1200|Mar 4, 2024|Order #502|"));
        assertEquals("₹5000", text(ledger, R.id.a_t_credit_balance));
        // The ledger for user u7 was fetched exactly once while the screen opened.
        assertEquals(1, App.requests("GET /seller/ledger/userId/u7").size());
    }

    @Test
    public void aTransactionRowOpensItsDetails() {
        TransactionsActivity ledger = openFromHome("orders/main", "transactions", TransactionsActivity.class);
        // Child 0 is the date header, child 1 order 501 and child 2 transaction 9. Clicking the
        // order row starts nothing, so settle returns null.
        list(ledger, R.id.a_t_rv).getChildAt(1).findViewById(R.id.row_root).performClick();
        assertEquals(null, App.settle());
        list(ledger, R.id.a_t_rv).getChildAt(2).findViewById(R.id.row_root).performClick();
        TransactionDetailsActivity details = App.follow(TransactionDetailsActivity.class);
        App.settle();
        assertEquals("seller/transaction/9", details.getIntent().getStringExtra("url"));
        String shown = texts(details.findViewById(R.id.a_td_rv));
        assertTrue(shown, shown.contains("Transaction #9|") && shown.contains("+ 1200|") && shown.contains("UTR 7788|")
                && shown.contains("NEFT|") && shown.contains("Order #501|"));
    }

    @Test
    public void aFailedLedgerShowsAnErrorThatRetries() {
        // The down folder makes the ledger request fail, so the error view shows. Clicking it
        // sends the same GET again, and await polls until a second one is recorded.
        TransactionsActivity ledger = openFromHome("orders/down", "transactions", TransactionsActivity.class);
        assertEquals(View.VISIBLE, ledger.findViewById(R.id.a_t_error).getVisibility());
        click(ledger.getWindow().getDecorView(), R.id.a_t_error);
        await("GET /seller/ledger/userId/u7", 2);
        assertEquals(2, App.requests("GET /seller/ledger/userId/u7").size());
    }
}
