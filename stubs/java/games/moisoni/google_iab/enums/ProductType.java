/*
 * Stand-in for the billing library (not served here): the kind of a product.
 */
package games.moisoni.google_iab.enums;

public enum ProductType {
    NON_CONSUMABLE
}
