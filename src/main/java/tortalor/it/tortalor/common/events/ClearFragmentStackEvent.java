package tortalor.it.tortalor.common.events;

/**
 * Posted sticky once the user verification screen opens, so the welcome screen behind it
 * finishes even if it registers later. The subscriber removes the sticky event.
 */
public class ClearFragmentStackEvent {
}
