/*
 * Declares SupermarketListAc as an empty class with no fields or methods.
 */
package com.myapp.hclife.activity.supermarket;

public class SupermarketListAc {
}
