package tortalor.it.tortalor.twilio.events;

/**
 * Posted when the user has logged in or verified the phone number. It carries nothing.
 */
public class PhoneVerifiedEvent {
}
