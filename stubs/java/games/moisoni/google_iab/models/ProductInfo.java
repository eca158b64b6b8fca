/*
 * Stand-in for the billing library (not served here): a product on sale. The stand-in fetches none.
 */
package games.moisoni.google_iab.models;

public class ProductInfo {
}
