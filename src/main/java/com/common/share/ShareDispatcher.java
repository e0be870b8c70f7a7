/*
 * Opens the system share chooser for one send intent: plain text by default, a multi-stream image
 * share when image strings are given, with the title used as subject and chooser caption.
 */
package com.common.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.helper.UserAppHelper;

/**
 * 通过系统分享（ACTION_SEND）发出标题、内容、链接与图片
 */
public class ShareDispatcher {

    /**
     * @param shareUrl 游戏的分享入口编号，系统分享不区分
     */
    public void shareApp(int shareUrl, String title, String content, String url, String[] imageUrls) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (imageUrls != null && imageUrls.length > 0) {
            ArrayList<Uri> images = new ArrayList<>();
            for (String image : imageUrls) {
                images.add(Uri.parse(image));
            }
            send.setAction(Intent.ACTION_SEND_MULTIPLE);
            send.setType("image/*");
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Content hi with url u gives the text hi, a newline, then u; a null or empty url leaves
        // the content alone.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + "\n" + url);
        Context context = UserAppHelper.getApplication();
        Intent chooser = Intent.createChooser(send, title);
        // An application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
