/*
 * Read-only event wrapping one string value, set once in the constructor.
 */
package tortalor.it.tortalor.phone.events;

public class PhoneNumberEvent {
    private String value;

    public PhoneNumberEvent(String value){
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
