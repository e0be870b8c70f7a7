/*
 * Single no-argument callback, so it signals an outcome without carrying any data.
 */
package com.common.route.privacy;

public interface UmpResultListener {
    void onResult();
}
