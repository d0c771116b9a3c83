/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenlenix.nationsatwar.activities;

public class TwitterDialog{}
