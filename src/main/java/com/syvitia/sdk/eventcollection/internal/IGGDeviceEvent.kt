/*
 * Builds and reports the sdk.device event, which describes the platform, SDK version, app and
 * device. It pushes the event through IGGInternalEventCollection at LEVEL_2 with CRUCIAL
 * importance. sendByCondition sends only on the first run, after more than 24 hours since the last
 * send, or when a hash of the payload plus device identifiers has changed. The ID-change callbacks
 * send without any condition. Each send stores the hash and the time in a local profile, and the
 * next check reads them back.
 */
package com.syvitia.sdk.eventcollection.internal

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.syvitia.sdk.IGGIdsManager
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation
import com.syvitia.sdk.eventcollection.internal.bean.IGGInternalEvent
import com.syvitia.util.DeviceUtil
import com.syvitia.support.util.LocalStorage
import com.syvitia.util.LogUtils
import com.syvitia.util.MD5
import com.syvitia.util.VersionUtil

import org.json.JSONObject

/**
 * The context comes from the first sharedInstance call; contexts passed in later calls are
 * ignored.
 */
class IGGDeviceEvent private constructor(val context: Context){
    private val deviceEventProfile: LocalStorage

    companion object{
        const val EVENT_NAME = "sdk.device"
        private const val TAG = "IGGDeviceEvent"
        private const val IS_NOT_FIRST_SEND_DEVICE_INFO = "is_not_first_send_device_info"
        private const val DEVICE_EVENT_LAST_SEND_TIMESTAMP = "device_event_last_send_timestamp"
        private const val DEVICE_EVENT_INFO_MD5 = "device_event_info_md5"
        private var instance : IGGDeviceEvent? = null

        @Synchronized
        fun sharedInstance(context: Context) : IGGDeviceEvent{
            if (instance==null){
                instance = IGGDeviceEvent(context)
            }
            return instance!!
        }
    }

    init {
        // The profile uses the IGGSDK application, not the constructor context.
        deviceEventProfile = LocalStorage(IGGSDK.sharedInstance().application, "device_event_info.profile")
    }

    fun sendByCondition(){
        LogUtils.i(TAG,"sendByCondition")
        val value = value()
        if (isCanSend(value)){
            send(value)
        }
    }

    /**
     * Neither ID argument is read; any change triggers a full send.
     */
    fun onGameIdChanged(olderGameId : String?,newGameId : String){
        send(value())
    }

    fun onIGGIdChanged(olderIGGId : String?,newIGGId : String){
        send(value())
    }

    private fun value() : JSONObject{
        val value = JSONObject()
        value.put("platform","Android")
        value.put("sdk", VersionUtil.getIGGSDKVersion())
        value.put("app",JSONObject().apply {
            // The package name fills both id and store_id.
            val appId = DeviceUtil.getAppPackageName(context)
            put("id", appId)
            put("store_id", appId)
            put("version", DeviceUtil.getAppVersionName(context))
        })
        value.put("device", JSONObject().apply {
            put("model", Build.MODEL)
            put("brand",Build.BRAND)
            put("os",Build.VERSION.SDK_INT)
        })
        return value
    }

    private fun isCanSend(value : JSONObject) : Boolean{
        val isNotFirstSendDeviceInfo = deviceEventProfile.readBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO)
        if (!isNotFirstSendDeviceInfo){
            // The flag is set before the event is sent, so only the first call ever takes this
            // branch.
            deviceEventProfile.writeBoolean(IS_NOT_FIRST_SEND_DEVICE_INFO,true)
            return true
        } else{
            //间隔时间超过 24 小时发送
            val lastSendTimestamp = deviceEventProfile.readLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP)
            val currentTime = System.currentTimeMillis()
            // The window is 86,400,000 ms. A last send at 10:00 checked at 09:59 the next day is
            // 86,340,000 ms apart, so the code falls through to the hash check.
            if (currentTime - lastSendTimestamp > 24 * 3600 * 1000) {
                return true

            }
            //value 的 MD5 与之前不符合
            val md5 = getDeviceInfoMD5(value)
            val suitableValueMD5 = deviceEventProfile.readString(DEVICE_EVENT_INFO_MD5)
            // TextUtils.equals treats two nulls as equal, but a null and a value as different.
            if (!TextUtils.equals(md5, suitableValueMD5)) {
                return true

            }
        }
        // Only reached when the flag was already true, so this always returns false.
        return !isNotFirstSendDeviceInfo
    }

    private fun getDeviceInfoMD5(value : JSONObject): String{
        val uiid = IGGIdsManager(context).createUIID()
        val googleAdId = DeviceUtil.getAdvertisingId(context)
        val simpleGuestDeviceId = IGGSDK.sharedInstance().simpleGuestDeviceId
        // The identifiers are not in the payload, so a new advertising ID alone causes a resend.
        val rawValue = value.toString() + uiid + googleAdId + simpleGuestDeviceId
        return MD5().getMD5ofStr(rawValue)
    }

    private fun send(value : JSONObject){
        LogUtils.i(TAG,"send sdk.device")
        val md5 = getDeviceInfoMD5(value)
        // The hash and time are stored before the asynchronous push, so they are recorded even if
        // delivery later fails.
        deviceEventProfile.writeString(DEVICE_EVENT_INFO_MD5, md5)
        deviceEventProfile.writeLong(DEVICE_EVENT_LAST_SEND_TIMESTAMP,System.currentTimeMillis())
        IGGInternalEventCollection.sharedInstance().push(IGGInternalEvent(EVENT_NAME, value), IGGEventEscalation.LEVEL_2, EventImportance.CRUCIAL)
    }

}
