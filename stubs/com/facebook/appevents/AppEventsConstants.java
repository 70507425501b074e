// Stand-in for the Facebook SDK (a social SDK that can't be had here): names of app events and
// their parameters.
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_ACTIVATED_APP = "ActivatedApp";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "CompletedRegistration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "CompletedTutorial";
    public static final String EVENT_NAME_PURCHASED = "Purchased";
    public static final String EVENT_NAME_SPENT_CREDITS = "SpentCredits";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "RegistrationMethod";
    public static final String EVENT_PARAM_SUCCESS = "Success";
    public static final String EVENT_PARAM_CONTENT_ID = "ContentID";
    public static final String EVENT_PARAM_NUM_ITEMS = "NumItems";
    public static final String EVENT_PARAM_CONTENT_TYPE = "ContentType";
    public static final String EVENT_PARAM_CURRENCY = "Currency";
}
