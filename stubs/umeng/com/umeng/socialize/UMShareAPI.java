/*
 * Stand-in for the Umeng share SDK, which no registry here serves; sharing to WeChat is a host
 * service. Results of share screens need no handling here, as ShareAction reports at once.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
