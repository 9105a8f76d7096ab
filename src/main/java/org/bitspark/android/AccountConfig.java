/*
 * Holds one constant string used as a user-name suffix.
 */
package org.bitspark.android;

public class AccountConfig {
    public static final String USERNAME_SUFFIX = "";
}
