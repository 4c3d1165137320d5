package com.syrenix.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares the game's text, link and image through the system share chooser.
 */
public class SyrenixShareHelper {
    private static SyrenixShareHelper instance;
    private Activity mActivity;

    private SyrenixShareHelper() {
    }

    public static SyrenixShareHelper GetInstance() {
        if (instance == null) {
            instance = new SyrenixShareHelper();
        }
        return instance;
    }

    /**
     * Keeps the activity to share from, and lets file uris go out so that Share can send an image
     * file.
     */
    public void Init(Activity activity) {
        mActivity = activity;
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * The title is the subject; the text carries the link and the image url; the file at
     * imagePath, when there is one, goes as the stream.
     */
    public void Share(Activity activity, String title, String text, String imagePath, String imageUrl, String url) {
        if (activity == null) {
            activity = mActivity;
        }
        StringBuilder body = new StringBuilder(text);
        if (!TextUtils.isEmpty(url)) {
            body.append('\n').append(url);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            body.append('\n').append(imageUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
