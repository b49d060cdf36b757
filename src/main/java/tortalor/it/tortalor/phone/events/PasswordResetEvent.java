/*
 * Read-only string event; PhoneVerificationActivity stores its value as reset state, such as
 * password_reset_success.
 */
package tortalor.it.tortalor.phone.events;

public class PasswordResetEvent {
    private String value;

    public PasswordResetEvent(String value){
        this.value=value;
    }

    public String getValue() {
        return value;
    }
}
