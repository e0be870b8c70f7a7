package com.pay;

/** The constants class a game ships; read by PayConstantReader's warning variant. */
public class PayConstant {
    public static String PAY_CHANNEL = "google";
}
