/*
 * A WebView subclass whose only constructor takes the Context and AttributeSet pair that XML
 * layout inflation uses.
 */
package com.elrelin.videodownloaderforfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's WebView, inflated from fragment_facebook.
 */
public class ObservableWebView extends WebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
