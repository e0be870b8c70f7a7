/*
 * Channel names held as lowercase string constants.
 */
package com.common.common;

/**
 * 海外渠道名
 */
public class Channel {
    public static final String GOOGLE = "google";
    public static final String SAMSUNG = "samsung";
    public static final String AMAZON = "amazon";
}
