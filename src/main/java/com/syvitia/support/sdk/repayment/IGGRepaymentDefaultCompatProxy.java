package com.syvitia.support.sdk.repayment;

import com.garbelix.sdk.payment.GPCRepaymentCompatProxy;
import com.syvitia.support.sdk.account.IGGSupportSession;

/** The host as the support layer knows it: the user is the IGGID of the current session. */
public class IGGRepaymentDefaultCompatProxy implements GPCRepaymentCompatProxy {
    @Override
    public String getUserId() {
        IGGSupportSession session = IGGSupportSession.currentSession;
        return session == null ? null : session.getIGGId();
    }
}
