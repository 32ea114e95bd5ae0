/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalsatro.burst.network;

public class URLs {

}
