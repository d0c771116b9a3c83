/*
 * Declares an empty FacebookDialog class with no fields or methods.
 */
package com.zenlenix.nationsatwar.activities;

public class FacebookDialog {

}
