package com.quaronia.quaronia.Utilization;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.quaronia.quaronia.Stepper_Activity;

public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        mContext = c;
    }

    /** Open the Wi-Fi setup steps from the web page */
    @JavascriptInterface
    public void wifisetting(String toast) {
        // The toast argument is ignored; any call from the page opens the stepper screen.
        Intent intent = new Intent(mContext, Stepper_Activity.class);
        mContext.startActivity(intent);
    }
}
