/*
 * Supplies process-wide service, HTTP and timer factories, and builds OAID generators. Each
 * factory is created on first use with a default implementation unless a setter installed one
 * beforehand. Every accessor is synchronized on the class, so a setter and a first-use creation
 * cannot interleave. getOAIDgenerator returns a spy registered in ModuleBaseFactory when one
 * exists; otherwise it builds a new generator.
 */
package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.sdk.utils.common.MSAOAIDGenerator;
import com.syvitia.support.v2.util.LogUtils;

import java.util.concurrent.TimeUnit;

public final class Factory extends ModuleBaseFactory {
	private static final String TAG = "Factory";

	private static IServiceFactory serviceFactory;
	/**
	 * Replaces the current factory; passing null makes the next serviceFactory() call build a new
	 * ServiceFactoryImpl.
	 */
	public static synchronized void setServiceFactory(IServiceFactory serviceFactory) {
		Factory.serviceFactory = serviceFactory;
	}
	public static synchronized IServiceFactory serviceFactory() {
		if (serviceFactory == null) {
			serviceFactory = new ServiceFactoryImpl();
		}
		return serviceFactory;
	}

	private static IHTTPFactory httpFactory;
	public static synchronized void setHttpFactory(IHTTPFactory httpFactory) {
		Factory.httpFactory = httpFactory;
	}
	public static synchronized IHTTPFactory httpFactory() {
		if (httpFactory == null) {
			httpFactory = new HTTPFactoryImpl();
		}
		return httpFactory;
	}
	
	private static ITimerFactory timerFactory;
	public static synchronized void setTimerFactory(ITimerFactory timerFactory) {
		Factory.timerFactory = timerFactory;
	}
	public static synchronized ITimerFactory timerFactory() {
		if( timerFactory == null ) {
			timerFactory = new TimerFactoryImpl();
		}
		return timerFactory;	
	}

	public static synchronized MSAOAIDGenerator getOAIDgenerator(boolean isDebug) {
		MSAOAIDGenerator spyService = getSpyObject(MSAOAIDGenerator.class);
		if(spyService != null){
			LogUtils.e(TAG, spyService.getClass().getName() + " is a spy.");
			return spyService;
		}

		// Without a spy, each call builds a new generator, passing the debug flag and a one-second
		// duration.
		return new MSAOAIDGenerator(isDebug,1L, TimeUnit.SECONDS);
	}
}
