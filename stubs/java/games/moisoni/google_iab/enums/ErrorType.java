/*
 * Stand-in for the billing library (not served here): why a billing call failed.
 */
package games.moisoni.google_iab.enums;

public enum ErrorType {
    BILLING_UNAVAILABLE,
    ITEM_ALREADY_OWNED
}
