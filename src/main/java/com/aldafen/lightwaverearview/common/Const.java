/*
 * Declares an empty class with no fields or methods.
 */
package com.aldafen.lightwaverearview.common;

public class Const {
}
