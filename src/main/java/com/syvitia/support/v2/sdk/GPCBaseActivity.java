package com.syvitia.support.v2.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the SDK's own activities: sets context before the subclass body of onCreate runs and
 * lets the subclass consume the back key.
 */
public class GPCBaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * @return true when the back press was consumed.
     */
    protected boolean handleOnBackPressed() {
        return false;
    }
}
