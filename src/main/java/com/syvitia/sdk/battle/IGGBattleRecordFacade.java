/*
 * Entry point for battle-record transfer: each call builds a fresh uploader or downloader from the
 * facade's game id and storage, so no retry state carries over between calls. The no-argument
 * constructor takes both values from the shared IGGSDK instance; the other constructor uses them
 * as given.
 */
package com.syvitia.sdk.battle;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.util.LogUtils;

public class IGGBattleRecordFacade {

    private static String TAG = "IGGBattleRecordFacade";
    private String gameId;
    private IGGStorage storage;

    public IGGBattleRecordFacade(String gameId, IGGStorage storage) {
        this.gameId = gameId;
        this.storage = storage;
    }

    public IGGBattleRecordFacade() {
        this.gameId = IGGSDK.sharedInstance().getGameId();
        this.storage = new IGGStorage(IGGSDK.sharedInstance().getDataCenter());
    }

    /**
     * 录像上传
     * @param recordFile                        需要上传的录像IGGBattleRecord                  必需
     * @param times                             上传重试次数
     * @param iggBattleRecordUpladerListener    上传监听                                         必需
     */
    public void upload(IGGBattleRecord recordFile, int times, IGGBattleRecordUploader.IGGBattleRecordUpladerListener iggBattleRecordUpladerListener) {

        IGGBattleRecordUploader iggBattleRecordUploader = new IGGBattleRecordUploader(gameId, storage);
        // Validation failures thrown by the uploader, including a file name without a dot, reach
        // the listener as code 103 with the exception message, so the caller learns of every
        // upload outcome only through the listener.
        try {
            iggBattleRecordUploader.setRetryTimes(times);
            iggBattleRecordUploader.upload(recordFile, iggBattleRecordUpladerListener);
        } catch (Exception e) {
            iggBattleRecordUpladerListener.onUplaoadFailed(recordFile, 103, e.getMessage());
            LogUtils.i(TAG, e.getMessage());
        }
    }

    /**
     * 录像下载
     * @param downloadUrl                       需要下载的录像上传返回的url
     * @param downloadFilePath                  需要下载的路径
     * @param listener                          下载监听
     */
    public void download(String downloadUrl, String downloadFilePath,IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener listener){
        // Download is not wrapped in a try/catch, so anything it throws reaches the caller
        // directly.
        IGGBattleRecordDownloader iggBattleRecordDownloader = new IGGBattleRecordDownloader(gameId, storage);
        iggBattleRecordDownloader.download(downloadUrl, downloadFilePath, listener);
    }
}
