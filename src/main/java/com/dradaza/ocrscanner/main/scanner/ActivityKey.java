/*
 * Holds a class named ActivityKey that declares no fields or methods.
 */
package com.dradaza.ocrscanner.main.scanner;

public class ActivityKey {
}
