/*
 * Callback contract for a verification step: a chosen option, a dismissal, a retry request, or an
 * error message.
 */
package tortalor.it.tortalor.phone;

public interface VerificationListener {
	void onOptionSelected(String choice);
	void onDismiss();
	void onRetry();
	void onError(String msg);
}
