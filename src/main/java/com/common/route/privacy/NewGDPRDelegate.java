/*
 * Completion callback carrying a request id, a result code and a message.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int requestId, int code, String message);
}
