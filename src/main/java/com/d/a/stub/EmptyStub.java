/*
 * Declares an empty public class with no fields or methods.
 */
package com.d.a.stub;

public class EmptyStub {
}
