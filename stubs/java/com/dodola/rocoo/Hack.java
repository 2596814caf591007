package com.dodola.rocoo;

/**
 * Stand-in for RocooFix's preverify marker class (com.dodola.rocoo.Hack), which no registry serves.
 * The app only names its class literal behind {@code if (Boolean.FALSE)}; it has no members.
 */
public class Hack {
}
