package com.syvitia.support.sdk.realname;

import com.syvitia.support.sdk.error.IGGSupportException;

/**
 * Events of the verification panel.
 */
public interface IGGVerificationPanelListener {
    void onClose();

    void onError(IGGSupportException exception);
}
