/*
 * Declares an empty public class with no members.
 */
package com.dorbetor.common;

public class Reserved {

}
