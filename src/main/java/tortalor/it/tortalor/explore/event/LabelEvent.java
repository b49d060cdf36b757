package tortalor.it.tortalor.explore.event;

/**
 * Carries one label string, set at construction and read through its getter.
 */
public class LabelEvent {
    private String label;

    public LabelEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
