/*
 * Sharing contract with an init call and two shareApp overloads, one adding an int type.
 */
package com.common.route.share;

public interface ShareProvider {
    void init();

    void shareApp(int shareUrl, String title, String content, String url, String[] imageUrls, int type);

    void shareApp(int shareUrl, String title, String content, String url, String[] imageUrls);
}
