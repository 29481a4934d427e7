/* Stand-in for the maker's social SDK (sign-in and share services, not served): nobody signs in here. */
package com.jalralio.sdk.sdkapi;

import android.content.Context;
import android.content.Intent;

public class SocialApi {

    public static SocialApi get(Context context) {
        return new SocialApi();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
