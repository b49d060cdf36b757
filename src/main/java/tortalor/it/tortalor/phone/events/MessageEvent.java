/*
 * Event object carrying one mutable string in a public field.
 */
package tortalor.it.tortalor.phone.events;

public class MessageEvent {
    public String value;

    public MessageEvent(String value){
        this.value=value;
    }
}
