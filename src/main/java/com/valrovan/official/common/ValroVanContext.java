package com.valrovan.official.common;

/**
 * Description: addresses the game sets, and the float address the fusion login answers
 *
 */

public class ValroVanContext {
    /** The fusion login address; set by the game before login. */
    public static String loginUrl = "";
    /** The float web view's address; taken from the fusion login's answer. */
    public static String floatUrl = "";
}
