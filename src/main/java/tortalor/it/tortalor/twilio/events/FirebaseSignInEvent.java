package tortalor.it.tortalor.twilio.events;

/**
 * Posted after the Firebase sign-in with the custom token succeeds. It carries nothing.
 */
public class FirebaseSignInEvent {
}
