/*
 * Records player-relationship panel events by passing a message id and an event name to a
 * PlayerRelationshipService created with each instance. The three public methods differ only in
 * the event name: the caller's choice, "popup" for opening, or "close" for closing. Each wraps the
 * caller's callback in a proxy and hands the service an anonymous callback that forwards the
 * result to that proxy.
 */
package com.syvitia.support.sdk.player.relationship.extended;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationship;
import com.syvitia.support.sdk.player.relationship.GPCPlayerRelationshipRecordPanelActionCallback;
import com.syvitia.support.sdk.player.relationship.internal.service.IPlayerRelationshipService;
import com.syvitia.support.sdk.player.relationship.internal.service.PlayerRelationshipService;
import com.syvitia.support.util.LogUtils;

public class GPCPlayerRelationshipImpl implements GPCPlayerRelationship {
    private IPlayerRelationshipService service=new PlayerRelationshipService();
    @Override
    public void recordPanelAction(String messageId, String action, final GPCPlayerRelationshipRecordPanelActionCallback callback) {
        // The proxy is made before the request so the anonymous callback can capture it. It logs
        // any exception the caller's callback throws before letting it propagate.
        final RecordPanelActionCallbackProxy newCallback=new RecordPanelActionCallbackProxy(callback);
        this.service.ReportPlayerRelationshipPanelAction(messageId, action, new GPCPlayerRelationshipRecordPanelActionCallback() {
            @Override
            public void onResult(IGGSupportException ex) {
                newCallback.Invoke(ex);
            }
        });
    }

    @Override
    public void recordPanelOpen(String messageId, final GPCPlayerRelationshipRecordPanelActionCallback callback) {
        final RecordPanelActionCallbackProxy newCallback=new RecordPanelActionCallbackProxy(callback);
        this.service.ReportPlayerRelationshipPanelAction(messageId, "popup", new GPCPlayerRelationshipRecordPanelActionCallback() {
            @Override
            public void onResult(IGGSupportException ex) {
                newCallback.Invoke(ex);
            }
        });
    }

    @Override
    public void recordPanelClosed(String messageId, final GPCPlayerRelationshipRecordPanelActionCallback callback) {
        final RecordPanelActionCallbackProxy newCallback=new RecordPanelActionCallbackProxy(callback);
        this.service.ReportPlayerRelationshipPanelAction(messageId, "close", new GPCPlayerRelationshipRecordPanelActionCallback() {
            @Override
            public void onResult(IGGSupportException ex) {
                newCallback.Invoke(ex);
            }
        });
    }
    /**
     * Wraps one caller callback. Invoke passes the result through unchanged and only adds logging
     * on failure.
     */
    private static class RecordPanelActionCallbackProxy
    {
        private static final String TAG="GPCPlayerRelationshipImpl";
        private GPCPlayerRelationshipRecordPanelActionCallback callback;
        public RecordPanelActionCallbackProxy(GPCPlayerRelationshipRecordPanelActionCallback callback) {
            this.callback = callback;
        }
        public void Invoke(IGGSupportException ex)
        {
            try {
                this.callback.onResult(ex);
            }catch (Exception e)
            {
                LogUtils.e(TAG,"callback.onResult",e);
                // The exception is rethrown after logging, so it still reaches whatever code
                // invoked the service callback. A null callback also ends here, because the
                // NullPointerException from onResult is logged and rethrown.
                throw e;
            }
        }
    }
}
