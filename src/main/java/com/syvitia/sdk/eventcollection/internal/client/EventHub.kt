/*
 * Holds event collection settings and builds the two upload clients: one for game events and one
 * for internal SDK events. Stored server metadata is turned into an EventCollectionConfig, which
 * fills the sdk, game and currentIGGID fields and sets available. Only after that do gameClient
 * and internalClient build EventHubClient instances, each with triggers and filters. initialize
 * runs these steps in order and then calls onEventHubInit on the event collection executor. gameId
 * and IGGId changes are compared and passed to both clients on that executor, and the IGGId is
 * also written to local storage.
 */
package com.syvitia.sdk.eventcollection.internal.client

import android.text.TextUtils
import com.syvitia.sdk.IGGNotification
import com.syvitia.sdk.IGGNotificationCenter
import com.syvitia.sdk.IGGSDK
import com.syvitia.sdk.bean.AWSKinesisStreamConfig
import com.syvitia.sdk.bean.IGGAppConfig
import com.syvitia.sdk.eventcollection.IGGEventCollectionCompatProxy
import com.syvitia.sdk.eventcollection.IStreamService
import com.syvitia.sdk.eventcollection.internal.IGGEventCollectionDefaultCompatProxy
import com.syvitia.sdk.eventcollection.internal.IGGInternalEventCollection
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.sdk.eventcollection.internal.config.Events
import com.syvitia.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventLevelFilter
import com.syvitia.sdk.eventcollection.internal.filter.EventNameFilter
import com.syvitia.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.syvitia.util.DeviceUtil
import com.syvitia.util.IGGExcutor
import com.syvitia.support.util.LocalStorage
import com.syvitia.util.LogUtils
import com.syvitia.util.VersionUtil
import com.syvitia.util.collection.Arrays
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A process-wide instance is reached through sharedInstance. It also observes the app config
 * notification so that it can store fresh metadata.
 */
class EventHub : IGGNotificationCenter.Observer {

    /**
     * Outside code can only read this; it is replaced each time gameClient runs while available is
     * true.
     */
    var gameClient: EventHubClient? = null
        private set
    private var internalClient: EventHubClient? = null
    /**
     * Preferences file that keeps both the raw config metadata and the last known IGGId between
     * launches.
     */
    private val localStorage: LocalStorage
    private val gameVersionName: String
    /**
     * Copied into every client when it is built, so a mode change only reaches clients created
     * afterwards.
     */
    private var mode = EventCollectionConfig.Mode.Normal

    // EventHubClients Config
    private var sdkMaxRecordCount = 100
    /**
     * The sdk group is set only by setEventCollectionConfig; reset leaves it unchanged, so it
     * keeps the last applied values.
     */
    private var sdkMaxCacheSize = 1
    private var sdkSendInternal = 30
    private var sdkEventLevel = 511
    private var sdkEventNameFilters: Array<String>? = null
    private var gameMaxRecordCount = 100
    private var gameMaxCacheSize = 1
    private var gameSendInternal = 30
    private var gameEventLevel = 511
    private var gameEventNameFilters: Array<String>? = null
    /**
     * The currentIGGID values go to every trigger and filter together with IGGIDs, next to the
     * per-type values.
     */
    private var currentIGGIDMaxRecordCount = 100
    private var currentIGGIDMaxCacheSize = 1
    private var currentIGGIDSendInternal = 30
    private var currentIGGIDEventLevel = 511
    private var currentIGGIDEventNameFilters: Array<String>? = null
    private var IGGIDs: Array<String>? = null

    /**
     * Stays false until a non-null config is applied; while false, gameClient and internalClient
     * build nothing and return the client they already hold.
     */
    private var available: Boolean = false

    private var gameId: String? = null
    /**
     * Starts from the value stored under KEY_IGG_ID, so the first change after a relaunch is
     * compared with the previous session's id.
     */
    private var IGGId: String?

    private var isInited: AtomicBoolean = AtomicBoolean(false)

    /**
     * Comes from the last app config notification and is passed only to clients built after it
     * arrives.
     */
    private var ip: String? = null

    private var proxy: IGGEventCollectionCompatProxy

    /**
     * Needs IGGSDK's application to be set already; the !! throws if the instance is created
     * first.
     */
    init {
        this.localStorage =
            LocalStorage(IGGSDK.sharedInstance().application!!, "event_collection.profile")
        this.gameVersionName = DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().application!!)
        this.proxy = IGGEventCollectionDefaultCompatProxy()

        // Sets the game, currentIGGID and proxy fields and available to their starting state
        // before the stored IGGId is read.
        reset()

        IGGId = localStorage.readString(KEY_IGG_ID)
    }

    /**
     * Puts the game and currentIGGID settings back to their defaults, drops both clients and
     * installs a new default proxy. Anything set with setProxy earlier is lost, so a custom proxy
     * has to be set again afterwards.
     */
    fun reset() {
        gameMaxRecordCount = 100
        gameMaxCacheSize = 1
        gameSendInternal = 30
        gameEventLevel = 511
        gameEventNameFilters = null

        currentIGGIDMaxRecordCount = 100
        currentIGGIDMaxCacheSize = 1
        currentIGGIDSendInternal = 30
        currentIGGIDEventLevel = 511
        currentIGGIDEventNameFilters = null

        IGGIDs = null

        gameClient = null
        internalClient = null

        this.proxy = IGGEventCollectionDefaultCompatProxy()

        this.available = false
    }

    fun setProxy(proxy: IGGEventCollectionCompatProxy) {
        this.proxy = proxy
    }

    /**
     * Uses the stored metadata without verifying it and builds both clients from it. If nothing is
     * stored, nothing is reset or applied, so the clients depend on whatever state is already
     * there.
     */
    @Synchronized
    fun initialize(
        gameStreamService: IStreamService,
        sdkStreamService: IStreamService,
        proxy: IGGEventCollectionCompatProxy?
    ) {

        val s = sharedInstance().data
        if (!TextUtils.isEmpty(s)) {
            // The reset has to come before the proxy is installed below, because reset replaces
            // the proxy with the default one.
            sharedInstance().reset()
            sharedInstance().setEventCollectionConfig(
                EventCollectionConfig.create(
                    s,
                    this.gameVersionName
                )
            )
        }
        if (null != proxy) {
            sharedInstance().setProxy(proxy)
        }

        // Events are loaded before the clients exist, and the client is created before the
        // internal collection receives it.
        Events.sharedInstance().load(IGGSDK.sharedInstance().application)
        gameClient(gameStreamService)
        val internalClient = sharedInstance().internalClient(sdkStreamService)
        // Hands over whatever internalClient returned, which is null if no config has made the hub
        // available.
        IGGInternalEventCollection.sharedInstance().setEventHubClient(internalClient)

        LogUtils.d(TAG, "EventHub flush at initialization.")
        // The init callbacks run later on the event collection executor, so they see the clients
        // held when the task runs, not the ones from this call.
        IGGExcutor.EventCollection.instance().execute(Runnable {
            if (null != gameClient) {
                gameClient!!.onEventHubInit()
            }
            if (null != this.internalClient) {
                this.internalClient!!.onEventHubInit()
            }
        })
    }

    /**
     * Returns a stream config only when the stored metadata passes verifyEventCollection for this
     * game version. Missing or invalid metadata gives null.
     */
    @Synchronized
    fun generateConfig(): AWSKinesisStreamConfig? {
        val metaData = sharedInstance().data
        LogUtils.d(TAG, "metaData:$metaData.")
        if (metaData != null && verifyEventCollection(metaData, this.gameVersionName)) {
            return AWSKinesisStreamConfig.create(metaData)
        }
        return null
    }

    /**
     * 初始化游戏打点客户端
     */
    @Synchronized
    fun gameClient(streamService: IStreamService): EventHubClient? {
        if (available) {
            // A new client replaces the previous one each time; the old instance is not closed
            // here.
            gameClient = createEventHubClient(
                streamService,
                EventHubClientType.GAME,
                IGGSDK.sharedInstance().application!!.cacheDir.absolutePath +
                    "/EventCollection/game/KinesisRecorder",
                gameMaxRecordCount,
                gameMaxCacheSize,
                gameSendInternal,
                gameEventLevel,
                gameEventNameFilters
            )
        }
        // When not available, this returns the previous client, which is null after reset.
        return gameClient
    }

    /**
     * 初始化SDK打点客户端
     */
    @Synchronized
    fun internalClient(streamService: IStreamService): EventHubClient? {
        if (available) {
            // Same as gameClient, but with the SDK limits and a separate cache directory, so the
            // two recorders never share files.
            internalClient = createEventHubClient(
                streamService,
                EventHubClientType.SDK,
                IGGSDK.sharedInstance().application!!.cacheDir.absolutePath +
                    "/EventCollection/sdk/KinesisRecorder",
                sdkMaxRecordCount,
                sdkMaxCacheSize,
                sdkSendInternal,
                sdkEventLevel,
                sdkEventNameFilters
            )
        }
        return internalClient
    }

    /**
     * Registers as an observer once; compareAndSet makes any later call do nothing, even from
     * another thread.
     */
    fun init() {
        if (isInited.compareAndSet(false, true)) {
            IGGNotificationCenter.sharedInstance()
                .addObserver("app_config_notification", this)
        }
    }

    /**
     * The comparison and update happen inside the executor task. The first id seen, when gameId is
     * still null, is only stored, and the clients are not told about it.
     */
    fun onGameIdChange(gameId: String) {
        LogUtils.i(TAG, "onGameIdChanged:$gameId, current gameId:${this.gameId}")

        IGGExcutor.EventCollection.instance().execute(Runnable {
            if (null != this@EventHub.gameId && !gameId.equals(this@EventHub.gameId)) {
                if (null != gameClient) {
                    gameClient!!.onGameIdChanged(this@EventHub.gameId, gameId)
                }
                if (null != internalClient) {
                    internalClient!!.onGameIdChanged(this@EventHub.gameId, gameId)
                }
            }
            this@EventHub.gameId = gameId
        })
    }

    /**
     * Unlike onGameIdChange, a stored or null previous id still counts as a change. The clients
     * get the old value, which may be null, and the new id is saved.
     */
    fun onIGGIdChange(iggId: String) {
        LogUtils.i(TAG, "onIGGIdChanged:$iggId, current iggid:$IGGId")

        IGGExcutor.EventCollection.instance().execute(Runnable {
            if (!iggId.equals(this@EventHub.IGGId)) {
                if (null != gameClient) {
                    gameClient!!.onIGGIdChanged(this@EventHub.IGGId, iggId)
                }
                if (null != internalClient) {
                    internalClient!!.onIGGIdChanged(this@EventHub.IGGId, iggId)
                }
                // Saved only when the id differs, so the next launch starts from the latest id.
                localStorage.writeString(KEY_IGG_ID, iggId)
            }
            this@EventHub.IGGId = iggId
        })
    }

    /**
     * Builds one client from this hub's current proxy, IGGIDs, currentIGGID values, mode and ip,
     * together with the limits given for its type. For example, a game client gets
     * gameMaxRecordCount and gameMaxCacheSize next to currentIGGIDMaxRecordCount and
     * currentIGGIDMaxCacheSize. setProxy and setEventCollectionConfig must therefore run before
     * this, or the client is built with older values.
     */
    private fun createEventHubClient(
        streamService: IStreamService,
        type: EventHubClientType,
        cacheDir: String,
        maxRecordCount: Int,
        maxCacheSize: Int,
        sendInternal: Int,
        eventLevel: Int,
        eventNameFilters: Array<String>?
    ): EventHubClient {
        // Combines three triggers: device events, volume limits (record count and cache size) and
        // a flushing cycle.
        val trigger = UploadingTrigger()
        trigger.addTrigger(DeviceEventTrigger())
        trigger.addTrigger(
            VolumeTrigger(
                IGGSDK.sharedInstance().application!!,
                type,
                cacheDir,
                this.proxy,
                this.IGGIDs,
                maxRecordCount,
                maxCacheSize,
                currentIGGIDMaxRecordCount,
                currentIGGIDMaxCacheSize
            )
        )
        trigger.addTrigger(
            FlushingCycleTrigger(
                IGGSDK.sharedInstance().application!!,
                type,
                this.proxy,
                this.IGGIDs,
                sendInternal,
                currentIGGIDSendInternal
            )
        )
        // The filters are checked in this order: event level first, then event name.
        val filters = arrayListOf<EventFilter>(
            EventLevelFilter(
                eventLevel,
                this.proxy,
                this.IGGIDs,
                this.currentIGGIDEventLevel
            ), EventNameFilter(
                eventNameFilters,
                this.proxy,
                this.IGGIDs,
                this.currentIGGIDEventNameFilters
            )
        )

        return EventHubClient(
            type,
            this.mode,
            streamService,
            trigger,
            filters,
            EventPacketContextProvider(this.proxy),
            this.ip,
            this.gameVersionName
        )
    }

    /**
     * A null config is ignored and keeps the current state. Any other config marks the hub
     * available and replaces every group of limits, including the sdk group that reset does not
     * touch.
     */
    fun setEventCollectionConfig(eventCollectionConfig: EventCollectionConfig?) {
        if (null == eventCollectionConfig) {
            return
        }
        this.available = true

        this.mode = eventCollectionConfig.mode

        this.sdkMaxRecordCount = eventCollectionConfig.sdkMaxRecordCount
        this.sdkMaxCacheSize = eventCollectionConfig.sdkMaxCacheSize
        this.sdkSendInternal = eventCollectionConfig.sdkSendInternal
        this.sdkEventLevel = eventCollectionConfig.sdkEventLevel
        this.sdkEventNameFilters = eventCollectionConfig.sdkEventNameFilters

        this.gameMaxRecordCount = eventCollectionConfig.gameMaxRecordCount
        this.gameMaxCacheSize = eventCollectionConfig.gameMaxCacheSize
        this.gameSendInternal = eventCollectionConfig.gameSendInternal
        this.gameEventLevel = eventCollectionConfig.gameEventLevel
        this.gameEventNameFilters = eventCollectionConfig.gameEventNameFilters

        this.currentIGGIDMaxRecordCount = eventCollectionConfig.currentIGGIDMaxRecordCount
        this.currentIGGIDMaxCacheSize = eventCollectionConfig.currentIGGIDMaxCacheSize
        this.currentIGGIDSendInternal = eventCollectionConfig.currentIGGIDSendInternal
        this.currentIGGIDEventLevel = eventCollectionConfig.currentIGGIDEventLevel
        this.currentIGGIDEventNameFilters = eventCollectionConfig.currentIGGIDEventNameFilters

        // This array is shared by reference with any triggers and filters created after this
        // point.
        this.IGGIDs = eventCollectionConfig.currentIGGIDs

        LogUtils.i(TAG, "ip:$ip")
        LogUtils.i(TAG, "mode:$mode")
        LogUtils.i(TAG, "sdkMaxRecordCount:$sdkMaxRecordCount")
        LogUtils.i(TAG, "sdkMaxCacheSize:$sdkMaxCacheSize")
        LogUtils.i(TAG, "sdkSendInternal:$sdkSendInternal")
        LogUtils.i(TAG, "sdkEventLevel:$sdkEventLevel")
        LogUtils.i(TAG, "sdkEventNameFilters:" + Arrays.toString(sdkEventNameFilters))
        LogUtils.i(TAG, "gameMaxRecordCount:$gameMaxRecordCount")
        LogUtils.i(TAG, "gameMaxCacheSize:$gameMaxCacheSize")
        LogUtils.i(TAG, "gameSendInternal:$gameSendInternal")
        LogUtils.i(TAG, "gameEventLevel:$gameEventLevel")
        LogUtils.i(TAG, "gameEventNameFilters:" + Arrays.toString(gameEventNameFilters))
        LogUtils.i(TAG, "currentIGGIDMaxRecordCount:$currentIGGIDMaxRecordCount")
        LogUtils.i(TAG, "currentIGGIDMaxCacheSize:$currentIGGIDMaxCacheSize")
        LogUtils.i(TAG, "currentIGGIDSendInternal:$currentIGGIDSendInternal")
        LogUtils.i(TAG, "currentIGGIDEventLevel:$currentIGGIDEventLevel")
        LogUtils.i(
            TAG,
            "currentIGGIDEventNameFilters:" + Arrays.toString(currentIGGIDEventNameFilters)
        )
        LogUtils.i(TAG, "IGGIDs:" + Arrays.toString(IGGIDs))
    }

    /**
     * Expects the notification object to be an IGGAppConfig; any other type makes the cast throw.
     */
    override fun onNotification(notification: IGGNotification?) {
        if (null == notification) {
            return
        }
        val config = notification.`object` as IGGAppConfig
        // Only stores the metadata. Existing clients are not rebuilt; the next initialize or
        // generateConfig reads the new value.
        writeData(config.metaData)
        ip = config.clientIp
    }

    private fun writeData(metaData: String?) {
        localStorage.writeString(KEY_CONFIG, metaData)
    }

    /**
     * Read from storage on every access, so it always shows the last value written by
     * onNotification.
     */
    val data: String?
        get() = localStorage.readString(KEY_CONFIG)

    /**
     * 验证服务器的Schema.
     */
    private fun verifyEventCollection(metaData: String, gameVersion: String): Boolean {
        if (TextUtils.isEmpty(metaData)) {
            return false
        }

        try {
            val root = JSONObject(metaData)
            val root1 = root.getJSONObject("ec")
            val ecRoot = root1.getJSONObject("v1")

            // The streams and global nodes are required; the sdk, game, user and vips nodes, and
            // the version-specific ones, are checked only when present.
            verifyStreams(ecRoot)

            verifyGlobal(ecRoot)
            verifySDK(ecRoot)
            verifyCurrentVersionSDK(ecRoot)
            verifyGame(ecRoot)
            verifyCurrentVersionGame(ecRoot, gameVersion)
            verifyUser(ecRoot)
            verifyVIPs(ecRoot)
        } catch (e: Exception) {
            LogUtils.e("IGGEventCollection", "validate eventcollectionAppconfigSchema error.", e)
            return false
        }

        LogUtils.i("IGGEventCollection", "validate eventcollectionAppconfigSchema ok.")
        return true
    }

    /**
     * 验证服务器的Streams节点.
     */
    private fun verifyStreams(ecRoot: JSONObject) {
        val streamsDict = ecRoot.getJSONArray("streams")
        val streamsBeanCount = streamsDict.length()
        // Requires at least four entries; for example, an array of three fails here.
        if (streamsBeanCount < 4) {
            throw RuntimeException("streams.length() < 4")
        }
        // Each entry must be a string; getString throws otherwise.
        for (i in 0 until streamsBeanCount) {
            streamsDict.getString(i)
        }
    }

    /**
     * 验证服务器的`global`节点.
     */
    private fun verifyGlobal(ecRoot: JSONObject) {

        // A missing global object throws, so the whole schema is rejected.
        val global = ecRoot.getJSONObject("global")

        // `edges` is mandatory for the global node.
        global.getJSONArray("edges")

        verifyConfigure(global)
    }

    /**
     * 验证服务器的`sdk`节点.
     */
    private fun verifySDK(ecRoot: JSONObject) {

        if (ecRoot.has("sdk")) {
            val sdk = ecRoot.getJSONObject("sdk")
            verifyConfigure(sdk)
        }
    }

    /**
     * 验证当前SDK版本长对应的服务器`sdk`节点.
     */
    private fun verifyCurrentVersionSDK(ecRoot: JSONObject) {
        // The key is built from the running SDK version, so only the node for this SDK build is
        // checked.
        if (ecRoot.has("sdk-" + VersionUtil.getIGGSDKVersion())) {
            val sdk = ecRoot.getJSONObject("sdk-" + VersionUtil.getIGGSDKVersion())
            verifyConfigure(sdk)
        }
    }

    /**
     * 验证服务器的`game`节点.
     */
    private fun verifyGame(ecRoot: JSONObject) {
        if (ecRoot.has("game")) {
            val game = ecRoot.getJSONObject("game")
            verifyConfigure(game)
        }
    }

    /**
     * 验证当前游戏版本对应的服务器`game`节点.
     */
    private fun verifyCurrentVersionGame(ecRoot: JSONObject, gameVersion: String) {
        // The key uses the app version name passed from generateConfig, so nodes for other game
        // versions are never inspected.
        if (ecRoot.has("game-$gameVersion")) {
            val game = ecRoot.getJSONObject("game-$gameVersion")
            verifyConfigure(game)
        }
    }

    /**
     * 验证服务器的`user`节点.
     */
    private fun verifyUser(ecRoot: JSONObject) {
        if (ecRoot.has("user")) {
            val user = ecRoot.getJSONObject("user")
            verifyConfigure(user)
        }
    }

    /**
     * 验证服务器的`vips`节点.
     */
    private fun verifyVIPs(ecRoot: JSONObject) {

        if (ecRoot.has("vips")) {
            // If vips is present but is not an array, getJSONArray throws and the schema is
            // rejected.
            val vip = ecRoot.getJSONArray("vips")

            val count = vip.length()

            for (i in 0 until count) {
                vip.getString(i)
            }
        }
    }

    /**
     * 验证单个配置节点.
     */
    private fun verifyConfigure(configure: JSONObject) {

        verifyEdges(configure)

        verifyDiscarded(configure)

        verifyLevels(configure)
    }

    /**
     * 验证服务器返回的日志等级参数.
     */
    private fun verifyLevels(global: JSONObject) {
        if (global.has("levels")) {
            val eventLevel = global.getInt("levels")
            // 0xFFFF shr 7 equals 511, so the allowed range is 0 to 511, the same as the default
            // event levels.
            if (eventLevel < 0 || eventLevel > (0xFFFF shr 7)) {
                throw RuntimeException("!(levels >= 0 && levels <= 511)")
            }
        }
    }

    /**
     * 验证服务器返回的`discarded`参数.
     */
    private fun verifyDiscarded(value: JSONObject) {
        if (value.has("discarded")) {
            val discarded = value.getJSONArray("discarded")
            val discardedCount = discarded.length()
            for (i in 0 until discardedCount) {
                discarded.getString(i)
            }
        }
    }

    /**
     * 验证服务器返回的`edges`参数.
     */
    private fun verifyEdges(value: JSONObject) {
        // Optional here, but verifyGlobal has already required edges in the global node. When
        // present, the array must have at least three entries, and each must be readable by
        // getInt.
        if (value.has("edges")) {
            val edges = value.getJSONArray("edges")
            val edgesCount = edges.length()
            if (edgesCount < 3) {
                throw RuntimeException("edges.length() < 3")
            }
            for (i in 0 until edgesCount) {
                edges.getInt(i)
            }
        }
    }

    companion object {

        private const val KEY_IGG_ID = "igg_id"

        private const val KEY_CONFIG = "config"

        /**
         * Created lazily; the companion lock on sharedInstance makes sure only one instance is
         * built.
         */
        private var instance: EventHub? = null

        private const val TAG = "EventHub"

        @Synchronized
        fun sharedInstance(): EventHub {
            if (instance == null) {
                instance = EventHub()
            }
            return requireNotNull(instance)
        }
    }
}
