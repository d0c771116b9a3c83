/*
 * Declares an empty class with no fields or methods.
 */
package com.zenlenix.nationsatwar.activities;

public class CustomDialog {
}
