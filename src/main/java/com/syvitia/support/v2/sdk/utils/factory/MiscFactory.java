/*
 * Builds device, risk and agreement-signing services. Each call returns the spy registered under
 * the interface's class name if there is one, otherwise a new default implementation. Nothing is
 * cached, so every call without a spy yields a new object. A spy that is found is logged at error
 * level.
 */
package com.syvitia.support.v2.sdk.utils.factory;

import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningService;
import com.syvitia.support.v2.sdk.agreementsigning.service.AgreementSigningServiceImpl;
import com.syvitia.support.v2.sdk.push.service.DeviceService;
import com.syvitia.support.v2.sdk.push.service.DeviceServiceAGImpl;
import com.syvitia.support.v2.sdk.risk.service.RiskService;
import com.syvitia.support.v2.sdk.risk.service.RiskServiceImpl;
import com.syvitia.support.v2.util.LogUtils;

public final class MiscFactory extends ModuleBaseFactory {
	private static final String TAG = "MiscFactory";


    public static DeviceService getDeviceService(){
		// The lookup uses DeviceService's fully qualified class name, which must match the key
		// given to addSpy.
		DeviceService spyService = getSpyObject(DeviceService.class);
		if(spyService != null){
			LogUtils.e(TAG, spyService.getClass().getName() + " is a spy.");
			return spyService;
		}

		return new DeviceServiceAGImpl();
	}

	public static RiskService getRiskService(){
		RiskService spyService = getSpyObject(RiskService.class);
		if(spyService != null){
			LogUtils.e(TAG, spyService.getClass().getName() + " is a spy.");
			return spyService;
		}

		return new RiskServiceImpl();
	}

	public static AgreementSigningService getAgreementSigningService(String gameId,
																	 String secretKey){
		// When a spy is returned, gameId and secretKey are not used.
		AgreementSigningService spyService = getSpyObject(AgreementSigningService.class);
		if(spyService != null){
			LogUtils.e(TAG, spyService.getClass().getName() + " is a spy.");
			return spyService;
		}

		// The default path passes gameId and secretKey straight to the implementation.
		return new AgreementSigningServiceImpl(gameId, secretKey);
	}
}
