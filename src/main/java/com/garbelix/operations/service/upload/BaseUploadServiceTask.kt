/*
 * Base for upload tasks that turns a module-specific request into an UploadFileService call,
 * supplying identity data first. For community, live chat and TSH uploads it reads the user and
 * game ids from the shared CompatProxyManager proxy. It then asks the proxy for an SSO token and
 * starts the upload only inside that token callback, so the upload may begin after the method
 * returns. uploadFileService is inherited state that a subclass must set before calling any of
 * these methods; while it is null, every method does nothing and the listener is never called.
 */
package com.garbelix.operations.service.upload

import android.content.Context
import com.garbelix.operations.base.CompatProxyManager
import com.garbelix.operations.service.UploadFileService
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ
import com.garbelix.operations.utils.LogUtils
import java.util.HashMap
import org.json.JSONObject

abstract class BaseUploadServiceTask(context: Context, uploadFileInfo: UploadFileInfoJ, uploadTaskStateListener: UploadStateTaskListener): BaseUploadTask(context, uploadFileInfo, uploadTaskStateListener) {

    fun uploadFileForCommunity(files: HashMap<String, UploadFileInfoJ>, listener: UploadFileService.UploadFileResponseListener) {
        // Without a proxy the upload still runs, but with an empty user id, game id and token.
        if (CompatProxyManager.sharedInstance().proxy != null) {
            val userId: String = CompatProxyManager.sharedInstance().proxy.getUserId()
            val gameId: String = CompatProxyManager.sharedInstance().proxy.getGameId()
            // The callback's errorCode is only logged; a null token is sent as an empty string
            // rather than stopping the upload.
            CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb { errorCode, ssoToken ->
                LogUtils.i("BaseUploadTask", "errorCode:$errorCode")
                if (null != uploadFileService) {
                    uploadFileService.uploadFileForCommunity(userId, gameId, ssoToken ?: "", files, "", listener)
                }
            }
        } else {
            LogUtils.e("BaseUploadTask", "CompactProxy is null.Please set Proxy!!")
            if (null != uploadFileService) {
                uploadFileService.uploadFileForCommunity("", "", "", files, "", listener)
            }
        }
    }

    fun uploadFileForLiveChat(files: HashMap<String, UploadFileInfoJ>, listener: UploadFileService.UploadFileResponseListener) {
        if (CompatProxyManager.sharedInstance().proxy != null) {
            val userId: String = CompatProxyManager.sharedInstance().proxy.getUserId()
            val gameId: String = CompatProxyManager.sharedInstance().proxy.getGameId()
            CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb { errorCode, ssoToken ->
                LogUtils.i("BaseUploadTask", "errorCode:$errorCode")
                if (null != uploadFileService) {
                    uploadFileService.uploadFileForLiveChat(userId, gameId, ssoToken ?: "", files, "", listener)
                }
            }
        } else {
            LogUtils.e("BaseUploadTask", "CompactProxy is null.Please set Proxy!!")
            if (null != uploadFileService) {
                uploadFileService.uploadFileForLiveChat("", "", "", files, "", listener)
            }
        }
    }

    fun uploadFileForTsh(files: HashMap<String, UploadFileInfoJ>, listener: UploadFileService.UploadFileResponseListener) {
        if (CompatProxyManager.sharedInstance().proxy != null) {
            val userId: String = CompatProxyManager.sharedInstance().proxy.getUserId()
            val gameId: String = CompatProxyManager.sharedInstance().proxy.getGameId()
            CompatProxyManager.sharedInstance().proxy.getSSOTokenForWeb { errorCode, ssoToken ->
                LogUtils.i("BaseUploadTask", "errorCode:$errorCode")
                // TSH is the only module given a payload: a JSON object holding the file info's
                // itemId under item_id. It is built inside the token callback and only when a
                // proxy exists, so the no-proxy branch below sends an empty payload.
                val item1 = JSONObject()
                item1.put("item_id", uploadFileInfo.itemId)

                val payload = item1.toString()
                if (null != uploadFileService) {
                    uploadFileService.uploadFileForTSH(userId, gameId, ssoToken ?: "", files, payload, listener)
                }
            }
        } else {
            LogUtils.e("BaseUploadTask", "CompactProxy is null.Please set Proxy!!")
            if (null != uploadFileService) {
                uploadFileService.uploadFileForTSH("", "", "", files, "", listener)
            }
        }
    }

    /**
     * Needs no proxy data, so it calls the service directly without waiting for a token.
     */
    fun uploadImageResource(files: UploadFileInfoJ, listener: UploadFileService.UploadFileResponseListener) {
        if (null != uploadFileService) {
            uploadFileService.uploadImageResource(files, listener)
        }
    }
}
