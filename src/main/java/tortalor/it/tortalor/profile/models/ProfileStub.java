/*
 * Empty model class with no fields, methods or behavior.
 */
package tortalor.it.tortalor.profile.models;

public class ProfileStub {
}
