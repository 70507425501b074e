/*
 * Contract for registering and unregistering a device's push token with a backend, and for
 * reporting a push message's state, with each outcome returned through a listener callback.
 */
package com.syvitia.support.v2.sdk.push.service;

import android.content.Context;

public interface DeviceService {
    /**
     * Message id that markMessage implementations skip: they send no request and call no listener.
     */
    String DISCARD_MESSAGE_ID = "MSGID:1";
    String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";
    String MESSAGE_STATE_OFFLINE_READ = "3";
    String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

    void registerDevice(
            final Context context,
            String gameId,
            String pushType,
            String regId,
            String lastRegId,
            String userId,
            String adId,
            final DeviceRegistrationListener listener
    );

    void unregisterDevice(
            String regId,
            final DeviceUnregistrationListener listener
    );

    void markMessage(
            String messageId,
            String messageStatus,
            final MessageMarkingListener listener
    );
}
