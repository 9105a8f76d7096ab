package org.bitspark.android;

public class Accounts {
    public static final String hiddenPart = AccountConfig.USERNAME_SUFFIX;
}
