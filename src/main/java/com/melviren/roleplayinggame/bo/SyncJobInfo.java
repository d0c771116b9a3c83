/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.melviren.roleplayinggame.bo;

public class SyncJobInfo {
}
