package tortalor.it.tortalor.explore.event;

/**
 * Carries the chosen account type index: 0 means savings and 1 means current.
 */
public class AccountTypeSelectedEvent {

    private int index;

    public int getIndex() {
        return index;
    }

    public AccountTypeSelectedEvent(int index) {

        this.index = index;
    }

}
