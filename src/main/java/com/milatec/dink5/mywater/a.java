/*
 * Declares an empty public class with no fields or methods.
 */
package com.milatec.dink5.mywater;

public class a {
}
