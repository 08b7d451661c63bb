/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zm.na.test;

public class Test {
}
