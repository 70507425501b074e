package com.syvitia.support.sdk.account;

import com.syvitia.support.sdk.error.IGGSupportException;

public interface IGGReincarnateListener {

    void onComplete(IGGSupportException exception);
}
