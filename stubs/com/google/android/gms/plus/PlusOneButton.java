// Stand-in for Google+ PlusOneButton (no Google+ here): an empty view that keeps the url
// and request code given to initialize(); getUrl() answers the kept url.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {
    private String url;
    private int activityRequestCode;

    public PlusOneButton(Context context) {
        super(context);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int activityRequestCode) {
        this.url = url;
        this.activityRequestCode = activityRequestCode;
    }

    public String getUrl() {
        return url;
    }
}
