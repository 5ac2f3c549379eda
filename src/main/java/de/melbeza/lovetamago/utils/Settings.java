/*
 * Global mutable debug switch, false unless some code sets it.
 */
package de.melbeza.lovetamago.utils;

public abstract class Settings {
    public static boolean Debug = false;
}
