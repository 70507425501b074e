/*
 * Builds analytics events for payment, agreement-signing, crypto, login and anti-cheat outcomes,
 * and sends each one to a shared GPCInternalEventCollection. Most methods fill a JSONObject, wrap
 * it in a GPCInternalEvent with a fixed event name, and call pushWithPlanB directly, whether or
 * not the modules are initialised. The two crypto helpers that use logEventInEveryScence put
 * events on pendingSendEvents while ModulesManagerInSupport is not initialised, and
 * flushPendingSendEvent must be called later to send them. sdkLog wraps free-form data in an
 * "sdk.logs" event. sdkLogBeforeInit and logGenerateOAIDTimeEvent bypass the collection and use
 * the event hub's delayPush instead. Every public method is @Synchronized on the companion object,
 * so these methods run one at a time.
 */
package com.syvitia.support.v2.sdk.utils.common.eventcollection

import android.text.TextUtils

import com.syvitia.support.util.LogUtils
import com.syvitia.support.v2.sdk.error.GPCExceptionV2
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.GPCInternalEventCollection
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LocalStorage

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private and every member sits in the companion object, so callers use the
 * helpers statically without creating an instance.
 */
class SDKEventHelper private constructor() {
    companion object {
        const val TAG: String = "SDKEventHelper"
        /**
         * Shared by all methods and created lazily: each method that pushes through it first
         * assigns a new GPCInternalEventCollection when it is null. It is a public var, so code
         * outside this class can also set or replace it.
         */
        var collection: GPCInternalEventCollection? = null
        val pendingSendEvents: MutableList<PendingSendEvent> = mutableListOf()
        /**
         * Reading this property also writes to collection. The first read creates the instance,
         * and later direct uses of collection see that same object.
         */
        private val internalEventCollection: GPCInternalEventCollection?
                get() {
                    collection = collection ?: GPCInternalEventCollection()
                    return collection
                }

        // Before the modules are initialised, events are queued until flushPendingSendEvent is called.
        private fun logEventInEveryScence(sdkevent: GPCInternalEvent, eventEscalation: GPCEventEscalation, eventImportance: GPCEventImportance) {
            // Before the modules are initialised, the event and its escalation and importance are
            // stored together. They are replayed later with the same levels.
            if (!ModulesManagerInSupport.isInited()) {
                val pending = PendingSendEvent(sdkevent, eventEscalation, eventImportance)
                pendingSendEvents.add(pending)
                return
            }

            // The getter guarantees an instance exists here, so the push is always attempted once
            // the modules are initialised.
            internalEventCollection?.pushWithPlanB(sdkevent, eventEscalation, eventImportance)
        }

        /**
         * Replays queued events in the order they were added, then empties the queue. It does not
         * check isInited itself, so callers should invoke it only after module initialisation.
         */
        @Synchronized
        fun flushPendingSendEvent() {
            for (re in pendingSendEvents) {
                internalEventCollection?.pushWithPlanB(re.event, re.eventEscalation, re.eventImportance)
            }
            // Clearing happens after the loop. If a push throws, the exception leaves before this
            // line and every entry stays queued, including the ones already pushed.
            pendingSendEvents.clear()
        }

        /**
         * Reports a payment-initialisation failure as "sdk.payment.init.failed" with escalation
         * LEVEL_1. No other method here uses that escalation level.
         */
        @Synchronized
        fun sdkPayInitFailEvent(payType: String, exception: GPCExceptionV2) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val errorJSON = JSONObject()
                errorJSON.put("payment_type", payType)
                errorJSON.put("sdk_error_code", exception.code)
                // The underlying code comes from getBaseErrorCode on the outer exception, not from
                // the underlying exception object.
                errorJSON.put("underlying_error_code", exception.getBaseErrorCode())
                errorJSON.put("sdk_error_message", exception.situation)

                // The key is always written: it gets the underlying exception's situation when
                // there is one, and "" otherwise. This gives receivers the same set of keys in
                // both cases.
                if (exception.underlyingException != null) {
                    errorJSON.put("underlying_error_message", exception.getUnderlyingException()?.situation)
                } else {
                    errorJSON.put("underlying_error_message", "")

                }
                val event = GPCInternalEvent("sdk.payment.init.failed", errorJSON)
                // The `!!` cannot fail here, because the null check above assigned collection
                // inside the same synchronized call.
                collection!!.pushWithPlanB(event, GPCEventEscalation.LEVEL_1, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                LogUtils.e(TAG, e.toString())
            }
        }

        /**
         * Reports a failed payment as "sdk.payment.pay.failed", recording the item and order IDs
         * along with the error details.
         */
        @Synchronized
        fun sdkPayFailEvent(payType: String, appProductID: String, orderID: String, unKnownErrorCode: String, exception: GPCExceptionV2) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val errorJSON = JSONObject()
                errorJSON.put("payment_type", payType)
                errorJSON.put("transaction_item_id", appProductID)
                errorJSON.put("transaction_order_id", orderID)
                // When the exception did not actually occur, unKnownErrorCode fills both the code
                // and the message. For example, "E1" gives sdk_error_code "E1" and
                // sdk_error_message "E1", and both underlying fields are "".
                if (exception.isOccurred) {
                    errorJSON.put("sdk_error_code", exception.code)
                    errorJSON.put("sdk_error_message", exception.situation)

                    if (exception.underlyingException != null) {
                        errorJSON.put("underlying_error_code", exception.getUnderlyingException()?.code)
                        // Kotlin's nullable string plus turns a null operand into "null". A
                        // situation of "A" with a null message becomes "Anull".
                        errorJSON.put("underlying_error_message", exception.getUnderlyingException()?.situation + exception.getUnderlyingException()?.message)

                    } else {
                        errorJSON.put("underlying_error_code", "")
                        errorJSON.put("underlying_error_message", "")

                    }
                } else {
                    errorJSON.put("sdk_error_code", unKnownErrorCode)
                    errorJSON.put("sdk_error_message", unKnownErrorCode)
                    errorJSON.put("underlying_error_code", "")
                    errorJSON.put("underlying_error_message", "")
                }

                val sdkevent = GPCInternalEvent("sdk.payment.pay.failed", errorJSON)
                // The payload is written to the debug log before it is pushed.
                com.syvitia.support.v2.util.LogUtils.d(TAG, errorJSON.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Records the result of the consent-mode check API call. Here the collection is created
         * outside the try, so an exception in the constructor would reach the caller.
         */
        @Synchronized
        fun logAgreementsigningConsentmodeCheckApi(result: String?, message: String?) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            try {
                val json = JSONObject()
                // On Android, JSONObject.put with a null value removes the key. A null result or
                // message is therefore left out of the payload rather than sent as null.
                json.put("result", result)
                json.put("message", message)
                val sdkevent = GPCInternalEvent("sdk.agreementsigning.consentmode.check.api", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Builds the "sdk.crypto" event for a received file without sending it.
         * logCryptoForReceiveFile does the send. A JSONException goes to the caller.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun logCryptoForReceiveFileEvent(length: Long): GPCInternalEvent {
            val json = JSONObject()

            json.put("name", "receive_file")
            val dataValue = JSONObject()
            // The length is stored as a string, and the whole data object is nested as a string. A
            // length of 1024 gives data = "{\"length\":\"1024\"}" and an empty "config-ver".
            dataValue.put("length", "" + length)
            json.put("data", dataValue.toString())
            json.put("config-ver", "")
            LogUtils.d(TAG, json.toString())
            return GPCInternalEvent("sdk.crypto", json)
        }

        /**
         * Takes a caller-built payload and sends it through the queue-aware path with LEVEL_2, so
         * it is held back until the modules are initialised.
         */
        @Synchronized
        fun logCryptoFlashback(json: JSONObject) {
            try {
                val sdkevent = GPCInternalEvent("sdk.crypto.flashback", json)
                logEventInEveryScence(sdkevent, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                com.syvitia.support.v2.util.LogUtils.w(TAG, "logHttpSignFail", e)
            }
        }

        @Synchronized
        fun logCryptoForReceiveFile(length: Long) {
            try {
                // Unlike the other crypto helpers, this path goes through logEventInEveryScence,
                // so it waits for initialisation if needed.
                val sdkevent = logCryptoForReceiveFileEvent(length)
                logEventInEveryScence(sdkevent, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                com.syvitia.support.v2.util.LogUtils.w(TAG, "logCryptoForReceiveFile", e)
            }
        }

        /**
         * Reports the outcome of parsing a file as an "sdk.crypto" event named "parse_file". It
         * pushes directly, even before initialisation.
         */
        @Synchronized
        fun logCryptoForParseFile(isSuccess: Boolean, message: String?, version: String?) {
            val json = JSONObject()
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                json.put("name", "parse_file")
                val dataValue = JSONObject()
                // The state is encoded as a string, "0" for success and "1" for failure, and the
                // data object is nested as a string.
                if (isSuccess) dataValue.put("state", "0") else dataValue.put("state", "1")
                dataValue.put("message", message)
                json.put("data", dataValue.toString())
                json.put("config-ver", version)
                val sdkevent = GPCInternalEvent("sdk.crypto", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                com.syvitia.support.v2.util.LogUtils.w(TAG, "logCryptoForParseFile", e)
            }
        }

        /**
         * Records only failed encryption attempts. A successful call returns at once and sends
         * nothing.
         */
        @Synchronized
        fun logCryptoForEncrypt(analyticsEventsName: String?, isSuccess: Boolean, message: String?, version: String?) {
            if (isSuccess) {
                return
            }
            val json = JSONObject()
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                // The caller supplies the inner "name", and the outer event name is still
                // "sdk.crypto". If analyticsEventsName is null, the "name" key is dropped.
                json.put("name", analyticsEventsName)
                val dataValue = JSONObject()
                if (isSuccess) {
                    dataValue.put("state", "0")
                } else {
                    dataValue.put("state", "1")
                }
                dataValue.put("message", message)
                json.put("data", dataValue.toString())
                json.put("config-ver", version)
                val sdkevent = GPCInternalEvent("sdk.crypto", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
            } catch (e: Exception) {
                com.syvitia.support.v2.util.LogUtils.w(TAG, "logCryptoForEncrypt", e)
            }
        }

        /**
         * Records the consent-mode check result. The payload has the same shape as
         * logAgreementsigningConsentmodeCheckApi and differs only in the event name.
         */
        @Synchronized
        fun logAgreementsigningConsentmodeCheckResult(result: String?, message: String?) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            try {
                val json = JSONObject()
                json.put("result", result)
                json.put("message", message)
                val sdkevent = GPCInternalEvent("sdk.agreementsigning.consentmode.check.result", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Records the user's consent-mode action under one "action" key. A null action produces an
         * empty payload.
         */
        @Synchronized
        fun logAgreementsigningConsentmodeUserAction(action: String?) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val json = JSONObject()
                json.put("action", action)
                val sdkevent = GPCInternalEvent("sdk.agreementsigning.consentmode.user.action", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Sends subscription offer details as an "sdk.logs" entry named "subscription" through
         * sdkLog. The two flags are stored as JSON booleans, not strings.
         */
        @Synchronized
        fun logPaySubscriptionEvent(paymentType: String, itemId: String,
                                    offerFormServer: String,
                                    offerTokenFindFormLocal: String,
                                    offersFormLocal: String,
                                    linkProductID: String,
                                    changeable: Boolean,
                                    isNormal: Boolean) {
            try {
                val errorJSON = JSONObject()
                errorJSON.put("payment_type", paymentType)
                errorJSON.put("item_id", itemId)
                errorJSON.put("offer_form_server", offerFormServer)
                errorJSON.put("offer_token_find_form_local", offerTokenFindFormLocal)
                errorJSON.put("offers_form_local", offersFormLocal)
                errorJSON.put("link_product_id", linkProductID)
                errorJSON.put("changeable", changeable)
                errorJSON.put("is_normal", isNormal)
                sdkLog("subscription", errorJSON)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)

            }
        }

        /**
         * Records a pre-signing agreement state. TextUtils.isEmpty is true for both null and "",
         * so those optional fields are left out rather than sent empty.
         */
        @Synchronized
        fun logAgreementsigningPresigned(type: String?, policies: String?, ad_sdk_list: String?, guardian_verification: String?) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val json = JSONObject()
                json.put("type", type)
                if (!TextUtils.isEmpty(policies)) {
                    json.put("policies", policies)
                }
                if (!TextUtils.isEmpty(ad_sdk_list)) {
                    json.put("ad_sdk_list", ad_sdk_list)
                }
                if (!TextUtils.isEmpty(guardian_verification)) {
                    json.put("guardian_verification", guardian_verification)
                }
                val sdkevent = GPCInternalEvent("sdk.agreementsigning.presigned", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Has the same payload rules as logAgreementsigningPresigned and differs only in the event
         * name "sdk.agreementsigning.signed".
         */
        @Synchronized
        fun logAgreementsigningSigned(type: String?, policies: String?, ad_sdk_list: String?, guardian_verification: String?) {
            try {
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val json = JSONObject()
                json.put("type", type)
                if (!TextUtils.isEmpty(policies)) {
                    json.put("policies", policies)
                }
                if (!TextUtils.isEmpty(ad_sdk_list)) {
                    json.put("ad_sdk_list", ad_sdk_list)
                }
                if (!TextUtils.isEmpty(guardian_verification)) {
                    json.put("guardian_verification", guardian_verification)
                }
                val sdkevent = GPCInternalEvent("sdk.agreementsigning.signed", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Sends "sdk.init.install" at most once per app data store. A flag kept in local storage
         * blocks any repeat.
         */
        @Synchronized
        fun logInitInstall() {
            try {
                val localStorage = LocalStorage(ModulesManagerInSupport.getContext(), "_sdk_init_state.profile")
                if (localStorage.readBoolean("gpc.sdk.has.send.init.install.event", false)) {
                    return
                }
                if (collection == null) {
                    collection = GPCInternalEventCollection()
                }
                val json = JSONObject()
                val sdkevent = GPCInternalEvent("sdk.init.install", json)
                LogUtils.d(TAG, json.toString())
                collection?.pushWithPlanB(sdkevent, GPCEventEscalation.LEVEL_2, GPCEventImportance.CRUCIAL)
                // The flag is written only after the push returns. If anything throws earlier, the
                // flag stays false and the next call tries again.
                localStorage.writeBoolean("gpc.sdk.has.send.init.install.event", true)
            } catch (e: java.lang.Exception) {
                LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Reports a failed SDK API call as "sdk.api.failed". A JSONException from toJson is passed
         * to the caller, not caught.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkAPIFailedEvent(event: SDKEvent) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            // toJson is called twice, once for the pushed event and once for the debug log.
            val sdkevent = GPCInternalEvent("sdk.api.failed", event.toJson())
            com.syvitia.support.v2.util.LogUtils.d(TAG, event.toJson().toString())
            // The event payload was already built before this call.
            event.sensitiveData()
            collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * Anti-cheat and algorithm failures are sent as "sdk.logs" entries. The collected data
         * sits under the key "messsage", spelled exactly as the helpers below use it.
         */
        @Synchronized
        fun guestLoginLoadAlgorithmFail(collectedData: String) {
            try {
                val json = JSONObject()
                json.put("messsage", collectedData)
                sdkLog("jni.load.failed", json)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)
            }
        }

        @Synchronized
        fun accountAPIAnticheatAlgorithmFail(path: String, collectedData: String) {
            try {
                val json = JSONObject()
                json.put("messsage", collectedData)
                json.put("path", path)
                sdkLog("account.api.anticheat.failed", json)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)
            }
        }

        @Synchronized
        fun guestLoginInvokeAlgorithmFail(collectedData: String) {
            try {
                val json = JSONObject()
                json.put("messsage", collectedData)
                // The log name string is sent exactly as written here.
                sdkLog("accooun.guest_login.anticheat.failed", json)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Wraps a raw string under "messsage" and hands it to the JSONObject overload. Both
         * methods lock the same companion monitor, which is reentrant, so this nested call does
         * not block.
         */
        @Synchronized
        fun sdkLog(name: String, json: String) {
            try {
                val logJson = JSONObject()
                logJson.put("messsage", json)
                sdkLog(name, logJson)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e(TAG, "", e)
            }
        }

        /**
         * Wraps any payload in one "sdk.logs" event. For example, name "subscription" with {"a":1}
         * becomes {"log_name":"subscription","log_logs":"{\"a\":1}"}, sent with NONE/CRUCIAL.
         * JSONException goes to the caller.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkLog(name: String, json: JSONObject) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val logJson = JSONObject()
            logJson.put("log_name", name)
            logJson.put("log_logs", json.toString())
            val sdkevent = GPCInternalEvent("sdk.logs", logJson)
            collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)

        }

        /**
         * Records a guest login that was forced to use a temporary UUID, including the device ID.
         * Any Throwable is caught and logged at debug level only.
         */
        @Synchronized
        fun sdkGuestLoginForceUseUUIDEvent(tempUUID: String, deviceID: String) {
            try {
                val json = JSONObject()
                json.put("uuid", tempUUID)
                json.put("deviceID", deviceID)
                sdkLog("guest.login.force.uuid", json)
            } catch (e: Throwable) {
                com.syvitia.support.v2.util.LogUtils.d(TAG, "reloginAsGuestLegacy", e)
            }
        }

        /**
         * Records a QR-code payment failure. If the exception has no localized message, the
         * "error_message" key is left out.
         */
        @Synchronized
        fun sdkQRCodeFailedEvent(payType: String, e: Exception) {
            try {
                val json = JSONObject()
                json.put("payment", payType)
                json.put("error_message", e.localizedMessage)
                sdkLog("payment.qrcode.failed", json)
            } catch (innerE: Throwable) {
                com.syvitia.support.v2.util.LogUtils.d(TAG, "sdkQRCodeFailedEvent", innerE)
            }

        }

        /**
         * Records a login rejected for an abnormal ID, along with the API name and the replacement
         * device ID.
         */
        @Synchronized
        fun sdkLoginFailedForAbnormalIDEvent(api: String, abnormalID: String, newDeviceID: String) {
            try {
                val json = JSONObject()
                json.put("api", api)
                json.put("abnormal_id", abnormalID)
                json.put("new_device_id", newDeviceID)
                sdkLog("login.failed.abnormal.id", json)
            } catch (e: Throwable) {
                com.syvitia.support.v2.util.LogUtils.d(TAG, "reloginAsGuestLegacy", e)
            }

        }

        /**
         * Queues an "sdk.logs" event on the event hub's delayPush instead of the shared
         * collection, with IMPORTANT importance rather than CRUCIAL. If no event hub exists yet,
         * the call returns without queuing anything.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun sdkLogBeforeInit(name: String, json: JSONObject) {
            if (null == ModulesManagerInSupport.eventHub()) return

            val logJson = JSONObject()
            logJson.put("log_name", name)
            logJson.put("log_logs", json.toString())
            val sdkevent = GPCInternalEvent("sdk.logs", logJson)
            ModulesManagerInSupport.eventHub()?.delayPush(EventHubClientType.SDK, sdkevent, GPCEventEscalation.NONE, GPCEventImportance.IMPORTANT)
        }

        /**
         * Sends any SDKEvent under a caller-chosen name with NONE/CRUCIAL. A JSONException from
         * toJson goes to the caller.
         */
        @Synchronized
        @Throws(JSONException::class)
        fun logEvent(name: String, event: SDKEvent) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val sdkevent = GPCInternalEvent(name, event.toJson())
            collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * Reports a failed SSO-token failover. The caller's tag is stored as the module name, and
         * the exception's base error code goes under "underlying_error_message".
         */
        @Synchronized
        fun logSSOTokenFailedEvent(exception: GPCExceptionV2, tag: String) {
            val failedLog = JSONObject()
            try {
                failedLog.put("sdk_module_name", tag)
                failedLog.put("underlying_error_code", exception.code)
                failedLog.put("underlying_error_message", exception.getBaseErrorCode())
               // failedLog is a JSONObject, so this call resolves to the JSONObject overload of
               // logEvent below, not the SDKEvent one.
               logEvent("sdk.account.ssotoken.failover.failed", failedLog)
            } catch (e: java.lang.Exception) {
                com.syvitia.support.v2.util.LogUtils.e("GPCSession", "", e)
            }

        }

        /**
         * Same as the SDKEvent overload, except the caller's JSONObject is used as the payload
         * directly.
         */
        @Synchronized
        fun logEvent(name: String, event: JSONObject) {
            if (collection == null) {
                collection = GPCInternalEventCollection()
            }
            val sdkevent = GPCInternalEvent(name, event)
            collection?.pushWithPlanB(sdkevent, GPCEventEscalation.NONE, GPCEventImportance.CRUCIAL)
        }

        /**
         * Reports how long OAID generation took, through the event hub's delayPush. If no hub
         * exists, nothing is sent.
         */
        @Synchronized
        fun logGenerateOAIDTimeEvent(timeInterval: Long) {
            if (null == ModulesManagerInSupport.eventHub()) return

            val jsonObject = JSONObject()
            try {
                jsonObject.put("oaid_elapsed_time", timeInterval)
            } catch (e: java.lang.Exception) {
                // A put failure is only logged, and the event below is still sent with whatever
                // the object already holds.
                com.syvitia.support.v2.util.LogUtils.i(TAG, "logGenerateOAIDTimeEvent Exception")
                com.syvitia.support.v2.util.LogUtils.d(TAG, "", e)
            }
            val event = GPCInternalEvent("sdk.oaid.elapsed_time", jsonObject)
            ModulesManagerInSupport.eventHub()?.delayPush(EventHubClientType.SDK, event, GPCEventEscalation.NONE, GPCEventImportance.IMPORTANT)
        }
    }
}
