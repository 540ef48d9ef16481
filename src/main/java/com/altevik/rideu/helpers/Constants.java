/*
 * Global switch for showing ads, fixed at true.
 */
package com.altevik.rideu.helpers;

public class Constants {
    public static final Boolean adEnabled = true;
}
