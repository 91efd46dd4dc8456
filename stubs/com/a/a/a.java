/*
 * Stand-in for the KakaoTalk link library, which no registry serves. It builds a plain share
 * intent for the KakaoTalk app from what the caller gives it.
 */
package com.a.a;

import android.app.Activity;
import android.content.Intent;

import java.io.UnsupportedEncodingException;

public class a {

    private static final String TALK_PACKAGE = "com.kakao.talk";

    private final Activity activity;
    private final Intent intent;

    /**
     * @param activity the sending screen
     * @param url      link to add after the message; may be empty
     * @param appId    id of the sending app
     * @param appVer   version of the sending app
     * @param message  the text to send
     * @param encoding the encoding of the link
     * @throws UnsupportedEncodingException when the encoding is unknown
     */
    public a(Activity activity, String url, String appId, String appVer, String message,
            String encoding) throws UnsupportedEncodingException {
        this.activity = activity;
        String text = url.length() == 0 ? message : message + "\n" + url;
        text.getBytes(encoding); // an unknown encoding throws here
        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(TALK_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("appid", appId);
        intent.putExtra("appver", appVer);
    }

    /** @return whether the KakaoTalk app can take the message */
    public boolean a() {
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /** @return the intent that hands the message to KakaoTalk */
    public Intent b() {
        return intent;
    }
}
