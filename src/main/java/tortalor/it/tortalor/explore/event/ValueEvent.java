package tortalor.it.tortalor.explore.event;

/**
 * Carries one value string, set at construction and read through its getter.
 */
public class ValueEvent {
    private String value;

    public ValueEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
