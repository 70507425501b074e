package com.syvitia.support.v2.sdk.eventcollection.internal

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventPacket
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.StreamConfig
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.LogUtils

import java.io.File
import java.util.concurrent.Executors

/**
 * A Kinesis stream whose records wait on disk, under <cache root>/EventCollection/<kind>/KinesisRecorder
 * (the directory the volume trigger measures), until a flush uploads them. Uploads and purges run
 * one at a time off the caller's thread.
 */
abstract class AWSKinesisStream(val config: StreamConfig, kind: String) : IStreamService {
    private val recorder = KinesisRecorder(
        File(ModulesManagerInSupport.pathModule().cacheRootDir + "/EventCollection/" + kind + "/KinesisRecorder"),
        config.region, BasicAWSCredentials(config.accessKeyId, config.secretKey))

    override fun write(packet: EventPacket) {
        recorder.saveRecord(packet.stringify().toByteArray(), config.streamName)
    }

    override fun flush() {
        EXECUTOR.execute {
            try {
                recorder.submitAllRecords()
            } catch (e: Exception) {
                // The records stay on disk for the next flush.
                LogUtils.e(TAG, "submitAllRecords", e)
            }
        }
    }

    override fun purgeBuffer() {
        EXECUTOR.execute { recorder.deleteAllRecords() }
    }

    companion object {
        private const val TAG = "AWSKinesisStream"
        private val EXECUTOR = Executors.newSingleThreadExecutor()
    }
}

/** The SDK events' stream. */
class AWSSDKKinesisStream(config: StreamConfig) : AWSKinesisStream(config, "sdk")

/** The game events' stream. */
class AWSGameKinesisStream(config: StreamConfig) : AWSKinesisStream(config, "game")

/** The stream of the local config, used until the app config is loaded. */
class AWSDefaultKinesisStream(config: StreamConfig) : AWSKinesisStream(config, "default")
