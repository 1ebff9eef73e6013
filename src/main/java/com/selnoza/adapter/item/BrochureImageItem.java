/*
 * Defines an empty class with no fields, constructors or methods.
 */
package com.selnoza.adapter.item;

public class BrochureImageItem {
}
