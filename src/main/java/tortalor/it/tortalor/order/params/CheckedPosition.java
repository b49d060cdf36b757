/*
 * Carries a row position and whether it is checked, for TransactionListAdapter.updateCheckedState.
 */
package tortalor.it.tortalor.order.params;

public class CheckedPosition {
    private boolean checked;
    private int position;

    public boolean isChecked() {
        return checked;
    }

    public int getPosition() {
        return position;
    }
}
