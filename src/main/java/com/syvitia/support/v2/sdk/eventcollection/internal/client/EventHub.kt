/*
 * Routes analytics events from the SDK and the game to upload clients, and manages those clients
 * around the primary app config. Module callbacks run first: onPreInit subscribes to three
 * notifications and keeps the context, then onAsyncInit restores the user id and builds a fallback
 * default client. When the primary app config arrives, its metadata is stored in local storage,
 * parsed into stream and limit settings, and used to build the game, experimental and internal
 * clients. If loading fails, only the default client is initialised. Sends queued through
 * delayPush are drained once either notification marks the hub as inited, and id and session
 * changes go to whichever clients exist.
 */
package com.syvitia.support.v2.sdk.eventcollection.internal.client

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.syvitia.support.v2.sdk.GPCConfiguration
import com.syvitia.support.v2.sdk.bean.GPCPrimaryAppConfig
import com.syvitia.support.v2.sdk.eventcollection.GPCEventCollectionCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventEscalation
import com.syvitia.support.v2.sdk.eventcollection.bean.GPCEventImportance
import com.syvitia.support.v2.sdk.eventcollection.internal.AWSGameKinesisStream
import com.syvitia.support.v2.sdk.eventcollection.internal.AWSSDKKinesisStream
import com.syvitia.support.v2.sdk.eventcollection.internal.GPCEventCollectionDefaultCompatProxy
import com.syvitia.support.v2.sdk.eventcollection.internal.IStreamService
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.AWSKinesisStreamConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventCollectionConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventHubClientType
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.EventLimitWithIGXIDConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.GPCInternalEvent
import com.syvitia.support.v2.sdk.eventcollection.internal.bean.StreamConfig
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventLevelFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventNameFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.EventsFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.PerformanceSnapshotFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.PerformanceSnapshotTimesCapFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.filter.UserPreferencesFilter
import com.syvitia.support.v2.sdk.eventcollection.internal.packet.EventPacketContextProvider
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.DeviceEventTrigger
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.FlushTrigger
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.FlushingCycleTrigger
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.UploadingTrigger
import com.syvitia.support.v2.sdk.eventcollection.internal.trigger.VolumeTrigger
import com.syvitia.support.v2.sdk.notification.GPCNotification
import com.syvitia.support.v2.sdk.notification.GPCNotificationCenter
import com.syvitia.support.v2.sdk.notification.bean.LoadedPrimaryAppConfigEvent
import com.syvitia.support.v2.sdk.utils.common.GPCConstant
import com.syvitia.support.v2.sdk.utils.common.eventcollection.SDKEventHelper
import com.syvitia.support.v2.sdk.utils.modules.Module
import com.syvitia.support.v2.sdk.utils.modules.ModulesManagerInSupport
import com.syvitia.support.v2.util.DeviceUtil
import com.syvitia.support.v2.util.LocalStorage
import com.syvitia.support.v2.util.LogUtils

class EventHub : GPCNotificationCenter.Observer, Module {
    companion object{
        private const val TAG = "EventHub"
        /**
         * Static, so it is shared by every EventHub instance; it only has an effect if set before
         * onAsyncInit, the one place the default client is built.
         */
        private var SHAWDOW_DEFAULTCLIENT_IGNORE = false
        private const val KEY_CONFIG = "config"
        private const val KEY_USER_ID = "userId"

        fun setShawdowDefaultClientIgnore(value : Boolean){
            SHAWDOW_DEFAULTCLIENT_IGNORE = value
        }

        /**
         * Holds the arguments of one send call queued by delayPush until pushDelayPush can route
         * it by type.
         */
        class DelayEvent(
            var type: EventHubClientType,
            var event: GPCInternalEvent,
            var eventEscalation: GPCEventEscalation,
            var eventImportance: GPCEventImportance
        ){

        }
    }

    /**
     * Set true once the primary config has loaded or failed to load, and false again in onDestroy;
     * while false, delayPush only queues.
     */
    protected var inited = false
    /**
     * Latest activity from the main_activity_setted notification; clients take the value current
     * at construction, so the default client gets whatever was set before onAsyncInit, possibly
     * null.
     */
    private var activity: Activity? = null
    /**
     * Assigned in onPreInit and read by onAsyncInit and client creation, so onPreInit must run
     * first or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var context : Context
    /**
     * Created in onAsyncInit; until then the safe calls skip writes and getData returns null.
     */
    private var localStorage : LocalStorage? = null
    /**
     * Last known user id, compared in onUserIdChange to decide whether to forward and persist a
     * change.
     */
    private var userId : String? = null
    //game, experimental and internal clients are only available after the primary app config is loaded;
    //events pushed before that are cached in delayEvents and sent afterwards
    var gameClient : EventHubClient? = null
        private set
    /**
     * Starts null, so the first onGameIdChange only records the id without notifying any client.
     */
    private var gameId : String? = null
    var experimentalClient: EventHubClient? = null
        private set
    var internalClient : EventHubClient? = null
        private set
    var defaultClient: EventHubClient? = null
        private set
    /**
     * Client IP from the primary app config, handed to clients built in createEventHubClient; null
     * until that config arrives.
     */
    private var ip : String? = null
    private var gameVersionName = ""
    private var gameVersionCode = ""
    /**
     * Replaced by the stored config's mode in setEventCollectionConfig; the default client is
     * built with Normal whatever this holds.
     */
    private var mode: EventCollectionConfig.Mode = EventCollectionConfig.Mode.Normal
    /**
     * Triggers, filters and clients capture these objects at construction, so new values reach
     * only clients created afterwards.
     */
    var gameEventLimitConfig: EventLimitConfig? = null
    var sdkEventLimitConfig: EventLimitConfig? = null
    var igxIdEventLimitConfig: EventLimitWithIGXIDConfig? = null
    /**
     * Clients, triggers, filters and packet providers take this proxy when built, so setProxy must
     * come before onAsyncInit and initialize for a replacement to reach them.
     */
    private var proxy: GPCEventCollectionCompatProxy = GPCEventCollectionDefaultCompatProxy()
    /**
     * Queue of pending sends; delayPush and pushDelayPush touch it only while holding this
     * instance's lock.
     */
    private var delayEvents :  MutableList<DelayEvent> = ArrayList<DelayEvent>()

    fun setProxy(proxy : GPCEventCollectionCompatProxy){
        this.proxy = proxy
    }

    fun getProxy() : GPCEventCollectionCompatProxy {
        return proxy
    }


    /**
     * Returns mode and limits to their defaults and drops all four client references.
     * defaultClient is included and only onAsyncInit builds it, so it stays null afterwards and
     * non-GAME queued sends then need the internal client.
     */
    fun reset(){
        mode = EventCollectionConfig.Mode.Normal
        gameEventLimitConfig = null
        sdkEventLimitConfig = null
        igxIdEventLimitConfig = null

        gameClient = null
        experimentalClient = null
        internalClient = null
        defaultClient = null
    }

    /**
     * Subscribes to the notifications handled in onNotification and keeps the context for later
     * setup.
     */
    override fun onPreInit(context: Context, configuration: GPCConfiguration) {
        LogUtils.d(TAG, "onCreate")
        ModulesManagerInSupport.notificationCenter().addObserver("primary_app_config_notification",this)
        ModulesManagerInSupport.notificationCenter().addObserver("main_activity_setted",this)
        ModulesManagerInSupport.notificationCenter().addObserver(
            "primary_app_config_load_failed_notification",this)
        this.context = context
    }


    /**
     * Restores the persisted user id, reads the app version and builds the default client that
     * serves sends before any stream config exists.
     */
    override fun onAsyncInit() {
        localStorage = LocalStorage(context, "_event_collection.profile")
        userId = localStorage?.readString(KEY_USER_ID)
        // An empty id under the current key falls back to the deprecated key; onUserIdChange later
        // writes the current key and deletes the old one.
        if(TextUtils.isEmpty(userId))
            userId = localStorage?.readString(GPCConstant.DEPRECATED_FIELD.getP3())
        gameVersionName = context.let { DeviceUtil.getAppVersionName(it) }
        gameVersionCode = context.let { DeviceUtil.getAppVersionCode(it).toString() }


        //default client
        if(!SHAWDOW_DEFAULTCLIENT_IGNORE){
            // Only a FlushTrigger is attached, whereas clients from createEventHubClient get
            // device, volume and flushing-cycle triggers.
            val trigger: UploadingTrigger = UploadingTrigger()
            trigger.addTrigger(FlushTrigger())
            var config : StreamConfig? = StreamConfig()
            // Prefers the locally configured stream settings; the second null check keeps a
            // non-null config should the getter return null when read again.
            if(ModulesManagerInSupport.getLocalConfigManager().streamConfig != null)
                config = ModulesManagerInSupport.getLocalConfigManager().streamConfig
            if(config == null)
                config = StreamConfig()
            // Built in Normal mode, independent of the stored event collection config.
            defaultClient = DefaultEventHubClient(
                this.activity,
                context,
                EventCollectionConfig.Mode.Normal,
                trigger,
                null,
                EventPacketContextProvider(proxy),
                "",
                gameVersionName,
                gameVersionCode,
                null,null,proxy, config
            )
        }
    }

    /**
     * Asks SDKEventHelper to flush its pending send events once module initialisation has
     * finished.
     */
    override fun onInitFinish() {
        SDKEventHelper.flushPendingSendEvent()
    }

    /**
     * Unregisters from the notifications and destroys every client that exists; delayEvents is
     * left as is, so queued entries remain.
     */
    override fun onDestroy() {
        ModulesManagerInSupport.notificationCenter().removeObserver("primary_app_config_notification",this)
        ModulesManagerInSupport.notificationCenter().removeObserver("main_activity_setted",this)
        ModulesManagerInSupport.notificationCenter().removeObserver(
            "primary_app_config_load_failed_notification",this)
        activity = null
        defaultClient?.onDestroy()
        internalClient?.onDestroy()
        gameClient?.onDestroy()
        experimentalClient?.onDestroy()
        inited = false
    }

    /**
     * Dispatches on the notification name; a null notification or any other name is ignored.
     */
    override fun onNotification(notification: GPCNotification?) {
        LogUtils.d(TAG, "onNotification")
        if(notification != null){
            // Order matters: the metadata must be stored before initialize reads it back, and the
            // clients must exist before the queue is drained.
            if("primary_app_config_notification".equals(notification.name)){
                var evt : LoadedPrimaryAppConfigEvent = notification.`object` as LoadedPrimaryAppConfigEvent
                processAppConfig(evt.primaryAppConfig)
                initialize()
                pushDelayPush()
                inited = true
            }
            else if("main_activity_setted".equals(notification.name)){
                // A null object clears the activity; any other object is cast to Activity and
                // passed to every existing client.
                activity = if(notification.`object` == null) null else notification.`object` as Activity
                defaultClient?.updateActivity(activity)
                internalClient?.updateActivity(activity)
                gameClient?.updateActivity(activity)
                experimentalClient?.updateActivity(activity)
            }
            else if("primary_app_config_load_failed_notification".equals(notification.name)){
                // No stream clients are built on this path, so non-GAME queued sends go to the
                // default client and GAME ones stay queued.
                defaultClient?.onEventHubInit()
                pushDelayPush()
                inited = true
            }

        }
    }

    /**
     * Stores the config metadata for getData and generateConfig, and keeps the client IP for the
     * clients built next.
     */
    private fun processAppConfig(primaryConfig: GPCPrimaryAppConfig) {
        writeData(primaryConfig.metaData)
        ip = primaryConfig.clientIP
    }

    /**
     * Rebuilds the three stream clients from the stored config; on the early return, existing
     * clients and limits stay as they were.
     */
    @Synchronized fun initialize() {
        LogUtils.i(TAG, "initialize")
        val awsKinesisStreamConfig: AWSKinesisStreamConfig = generateConfig()
            ?: //Happens when the stored config is missing or invalid, e.g. before AppConfig is loaded.
            return LogUtils.e(TAG, "AWSKinesisStreamConfig is null, Appconfig loaded?")
        // The experimental client sends through an AWSGameKinesisStream built on the SDK stream
        // config, while the internal client uses AWSSDKKinesisStream on that same config.
        val gameStreamConfig = awsKinesisStreamConfig.generateGameStreamConfig()
        val gameStreamService: IStreamService = AWSGameKinesisStream(gameStreamConfig)
        val internalStreamService: IStreamService =
            AWSSDKKinesisStream(awsKinesisStreamConfig.generateSdkStreamConfig())
        val experimentalStreamService: IStreamService =
            AWSGameKinesisStream(awsKinesisStreamConfig.generateSdkStreamConfig())
        val data = getData()
        if (!TextUtils.isEmpty(data)) {
            //reset clients and parameters, then apply the stored config
            reset()
            // If create yields null, the limits stay null after reset, so the clients below get
            // only the three base filters.
            setEventCollectionConfig(
                EventCollectionConfig.create(
                    data,
                    gameVersionName
                )
            )
        }
        // The limit configs must be set before these calls, since createEventHubClient hands the
        // current objects to each trigger and filter.
        gameClient(gameStreamService)
        experimentalClient(experimentalStreamService)
        internalClient(internalStreamService)
        LogUtils.d(TAG, "EventHub flush at initialization.")
        // Tells each new client that the hub is ready; the log above labels this as a flush at
        // initialization.
        gameClient?.onEventHubInit()
        experimentalClient?.onEventHubInit()
        internalClient?.onEventHubInit()
    }

    /**
     * Returns a stream config only when stored data exists and passes verifyEventCollection for
     * the current game version name; otherwise null.
     */
    @Synchronized fun generateConfig(): AWSKinesisStreamConfig? {
        val data: String? = getData()
        if (data != null && AWSKinesisStreamConfig.verifyEventCollection(
                data,
                gameVersionName
            )
        ) {
            return AWSKinesisStreamConfig.Companion.create(data)
        }
        return null
    }

    @Synchronized
    fun gameClient(
        streamService: IStreamService
    ): EventHubClient {
        // Game sends are recorded under the game KinesisRecorder directory with the game limit
        // config.
        val gameClient = createEventHubClient(
            streamService,
            EventHubClientType.GAME,
            ModulesManagerInSupport.pathModule().cacheRootDir  + "/EventCollection/game/KinesisRecorder"
            ,this.gameEventLimitConfig
        )
        this.gameClient = gameClient
        return this.gameClient!!
    }

    @Synchronized
    fun experimentalClient(
        streamService: IStreamService
    ): EventHubClient {
        // Uses the same GAME type, recorder directory and game limit config as gameClient.
        this.experimentalClient = createEventHubClient(
            streamService,
            EventHubClientType.GAME,
            ModulesManagerInSupport.pathModule().cacheRootDir  + "/EventCollection/game/KinesisRecorder",
            this.gameEventLimitConfig
        )
        return this.experimentalClient!!
    }

    @Synchronized
    fun internalClient(
        streamService : IStreamService
    ): EventHubClient? {
        // SDK sends get their own recorder directory and the SDK limit config.
        internalClient = createEventHubClient(
            streamService,
            EventHubClientType.SDK,
            ModulesManagerInSupport.pathModule().cacheRootDir  + "/EventCollection/sdk/KinesisRecorder"
            , this.sdkEventLimitConfig
        )
        return internalClient
    }

    /**
     * Forwards only when a previous game id is known and the new one differs and is non-null; the
     * new id is always stored. Example: null then "A" just stores "A"; "A" then "B" notifies
     * clients with ("A", "B"); "B" then null stores null without notifying.
     */
    override fun onGameIdChange(original: String?, gameId: String?) {
        LogUtils.d(TAG, "onGameIdChanged:" + gameId + ", current gameId:" + this.gameId)
        if(this.gameId != null){
            if (gameId != this.gameId) {
                if(gameId != null) {
                    if (gameClient != null)
                        gameClient?.onGameIdChanged(this.gameId, gameId)
                    if (experimentalClient != null)
                        experimentalClient?.onGameIdChanged(this.gameId, gameId)
                    // The default client is told only when no internal client exists, so one of
                    // the two receives the change.
                    if (internalClient != null)
                        internalClient?.onGameIdChanged(this.gameId, gameId)
                    else
                        defaultClient?.onGameIdChanged(this.gameId, gameId)
                }
            }
        }
        this.gameId = gameId
    }

    /**
     * Unlike game ids, a change is forwarded even when no previous user id is known, as long as
     * the new one is non-null.
     */
    override fun onUserIdChange(original: String?, userId: String?) {
        LogUtils.d(TAG, "onIGXIdChange:" + userId + ", current userId:" + this.userId)
        if (userId != this.userId) {
            if(userId != null) {
                if (gameClient != null) {
                    gameClient?.onIGXIdChanged(this.userId, userId)
                }
                if (experimentalClient != null) {
                    experimentalClient?.onIGXIdChanged(this.userId, userId)
                }
                if (internalClient != null) {
                    internalClient?.onIGXIdChanged(this.userId, userId)
                } else {
                    defaultClient?.onIGXIdChanged(this.userId, userId)
                }
            }
            // Any change, including to null, is persisted under the current key and the deprecated
            // key is removed, completing the fallback read in onAsyncInit.
            localStorage?.writeString(KEY_USER_ID, userId)
            localStorage?.remove(GPCConstant.DEPRECATED_FIELD.getP3())
        }
        this.userId = userId
    }

    /**
     * Forwards every call without comparing ids; the default client receives it only when there is
     * no internal client.
     */
    override fun onSessionIdChange(original: String?, current: String) {
        LogUtils.d(TAG, "onSessionIdChange:" +original + ", current :" + current)
        gameClient?.onSessionIdChange(original, current)
        experimentalClient?.onSessionIdChange(original, current)
        if (internalClient != null) {
            internalClient?.onSessionIdChange(original, current)
        } else {
            defaultClient?.onSessionIdChange(original, current)
        }
    }

    /**
     * Assembles one client from an uploading trigger that combines device, volume and
     * flushing-cycle triggers, plus a filter chain shaped by the limit config.
     */
    private fun createEventHubClient(
        streamService: IStreamService,
        type: EventHubClientType,
        pathToRecorder: String,
        eventLimitConfig: EventLimitConfig?
    ): EventHubClient {
        val uploadingTrigger: UploadingTrigger = UploadingTrigger()
        uploadingTrigger.addTrigger(DeviceEventTrigger())
        uploadingTrigger.addTrigger(
            VolumeTrigger(context, type, pathToRecorder, proxy,
                eventLimitConfig,igxIdEventLimitConfig
            )
        )
        uploadingTrigger.addTrigger(
            FlushingCycleTrigger(
                context,
                type,
                proxy,
                eventLimitConfig,
                igxIdEventLimitConfig
            )
        )

        // These three filters are always present; with a null limit config the chain ends here.
        val filters: MutableList<EventFilter> = mutableListOf<EventFilter>(
            EventLevelFilter(proxy,eventLimitConfig,igxIdEventLimitConfig),
            EventNameFilter(proxy,eventLimitConfig,igxIdEventLimitConfig),
            EventsFilter(proxy,eventLimitConfig,igxIdEventLimitConfig)
        )
        // Only a value of exactly 0 adds this filter; the same rule applies to isUserPreferences
        // below.
        if (eventLimitConfig != null && eventLimitConfig.isPerformanceSnapshot == 0) {
            LogUtils.d(TAG, "usering PerformanceSnapshotFilter")
            filters.add(PerformanceSnapshotFilter())
        }
        if (eventLimitConfig != null && eventLimitConfig.isUserPreferences == 0) {
            LogUtils.d(TAG, "usering UserPreferencesFilter")
            filters.add(UserPreferencesFilter())
        }
        if (eventLimitConfig != null)
            // Added for any non-null config, with the cap taken from performanceSnapshotTimesCap.
            filters.add(PerformanceSnapshotTimesCapFilter(eventLimitConfig.performanceSnapshotTimesCap))
        // GAME clients are built without the activity, SDK clients with the current one; each gets
        // its own copy of the filter list.
        return if (EventHubClientType.GAME == type) {
            GameEventHubClient(
                context,
                mode,
                streamService,
                uploadingTrigger,
                ArrayList(filters),
                EventPacketContextProvider(proxy),
                ip,
                gameVersionName,
                gameVersionCode,
                eventLimitConfig, igxIdEventLimitConfig,proxy
            )
        } else SDKEventHubClient(
            activity,
            context,
            mode,
            streamService,
            uploadingTrigger,
            ArrayList(filters),
            EventPacketContextProvider(proxy),
            ip,
            gameVersionName,
            gameVersionCode,
            eventLimitConfig, igxIdEventLimitConfig,proxy
        )
    }

    /**
     * Turns a parsed EventCollectionConfig into a mode plus fresh SDK, game and per-user limit
     * objects; a null config changes nothing. The game limits get no isSDKDetail value, unlike the
     * SDK and per-user ones.
     */
    protected fun setEventCollectionConfig(eventCollectionConfig: EventCollectionConfig?) {
        if (eventCollectionConfig == null) return
        mode = eventCollectionConfig.mode
        sdkEventLimitConfig = EventLimitConfig("sdk")
        sdkEventLimitConfig?.maxRecordCount = eventCollectionConfig.getSDKMaxRecordCount()
        sdkEventLimitConfig?.maxCacheSize = eventCollectionConfig.getSDKMaxCacheSize()
        sdkEventLimitConfig?.sendInternal = eventCollectionConfig.getSDKSendInternal()
        sdkEventLimitConfig?.eventLevel = eventCollectionConfig.getSDKEventLevel()
        sdkEventLimitConfig?.eventNameFilters = eventCollectionConfig.getSDKEventNameFilters()
        sdkEventLimitConfig?.isSDKDetail = eventCollectionConfig.getSDKDetaiEnable()
        sdkEventLimitConfig?.eventsConf = eventCollectionConfig.getSDKEventsConf()
        gameEventLimitConfig = EventLimitConfig("game")
        gameEventLimitConfig?.maxRecordCount = eventCollectionConfig.getGameMaxRecordCount()
        gameEventLimitConfig?.maxCacheSize = eventCollectionConfig.getGameMaxCacheSize()
        gameEventLimitConfig?.sendInternal = eventCollectionConfig.getGameSendInternal()
        gameEventLimitConfig?.eventLevel = eventCollectionConfig.getGameEventLevel()
        gameEventLimitConfig?.eventNameFilters = eventCollectionConfig.getGameEventNameFilters()
        gameEventLimitConfig?.eventsConf = eventCollectionConfig.getGameEventsConf()


        // Per-user limits also carry the user ids they apply to, read from getCurrentIGXIDs.
        igxIdEventLimitConfig = EventLimitWithIGXIDConfig("Users")
        igxIdEventLimitConfig?.maxRecordCount = eventCollectionConfig.getCurrentIGXIDMaxRecordCount()
        igxIdEventLimitConfig?.maxCacheSize = eventCollectionConfig.getCurrentIGXIDMaxCacheSize()
        igxIdEventLimitConfig?.sendInternal = eventCollectionConfig.getCurrentIGXIDSendInternal()
        igxIdEventLimitConfig?.eventLevel = eventCollectionConfig.getCurrentIGXIDEventLevel()
        igxIdEventLimitConfig?.eventNameFilters = eventCollectionConfig.getCurrentUserIdEventNameFilters()
        igxIdEventLimitConfig?.userIds = eventCollectionConfig.getCurrentIGXIDs()
        igxIdEventLimitConfig?.isSDKDetail = eventCollectionConfig.getCurrentIGXIDSDKDetaiEnable()
        igxIdEventLimitConfig?.eventsConf = eventCollectionConfig.getCurrentIGXIDSDKEventsConf()


        LogUtils.d(TAG, "ip:" + ip)
        LogUtils.d(TAG, "mode:" + mode)
        LogUtils.d(TAG, "limit:" + sdkEventLimitConfig)
        LogUtils.d(TAG, "limit:" + gameEventLimitConfig)
        LogUtils.d(TAG, "limit:" + igxIdEventLimitConfig)
    }

    /**
     * Null metadata is skipped, so the previously stored config stays in place.
     */
    private fun writeData(`data`: String?) {
        if (data != null)
            localStorage?.writeString(KEY_CONFIG, data)
    }

    /**
     * Returns null before onAsyncInit has created localStorage.
     */
    fun getData(): String? {
        return localStorage?.readString(KEY_CONFIG)
    }

    /**
     * Purges only the three stream clients; the default client's buffer is not touched.
     */
    fun purgeBuffer(){
        gameClient?.purgeBuffer()
        experimentalClient?.purgeBuffer()
        internalClient?.purgeBuffer()
    }


    /**
     * Always queues first and drains at once when inited; before that, sends wait for one of the
     * config notifications.
     */
    @Synchronized
    fun delayPush(
        type: EventHubClientType,
        event: GPCInternalEvent,
        eventEscalation: GPCEventEscalation,
        eventImportance: GPCEventImportance )
    {
        LogUtils.d(TAG,"delayPush:"+event.name)
        val delayEvent = DelayEvent(type, event, eventEscalation, eventImportance)
        delayEvents.add(delayEvent)
        if(inited){
            pushDelayPush()
        }
    }

    @Synchronized
    fun pushDelayPush(){
        LogUtils.d(TAG,"pushDelayPush")
        // If a send throws, the pass stops there. The failing entry and
        // entries already sent are removed; the rest stay queued for the next call.
        // Walks the queue in insertion order. GAME entries stay queued while gameClient is
        // null. Non-GAME entries always leave the queue, going to internalClient, or to
        // defaultClient when there is none.
        val iter = delayEvents.listIterator()
        try {
            LogUtils.d(TAG,"delayEvents size:"+delayEvents.size)

            while (iter.hasNext()){
                var evt = iter.next()
                LogUtils.d(TAG,"delayEvent:"+evt.event.name)
                if(EventHubClientType.GAME == evt.type){
                    if(gameClient != null){
                        gameClient?.send(evt.event, evt.eventEscalation, evt.eventImportance)
                        iter.remove()
                    }
                }else{
                    if(internalClient != null){
                        internalClient?.send(evt.event, evt.eventEscalation, evt.eventImportance)
                        iter.remove()
                    }else{
                        defaultClient?.send(evt.event, evt.eventEscalation, evt.eventImportance)
                        iter.remove()
                    }
                }

            }
        }catch (e : Exception){
            LogUtils.d(TAG,"logGenerateOAIDTimeEvent Exception")
            LogUtils.d(TAG, "", e)
            iter.remove()
        }
    }

}
