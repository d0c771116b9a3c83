/*
 * Declares a public class with no fields or methods, so instances hold no state.
 */
package com.melviren.roleplayinggame.bo;

public class GiftInfo {
}
