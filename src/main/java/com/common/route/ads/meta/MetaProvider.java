/*
 * Two-method contract: an init call and logging of a purchase amount as a double.
 */
package com.common.route.ads.meta;

public interface MetaProvider {
    void meteInit();

    void logEvent(double purchase);
}
