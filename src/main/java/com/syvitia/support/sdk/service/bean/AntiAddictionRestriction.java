package com.syvitia.support.sdk.service.bean;

/** Which anti-addiction limits apply to a player and how much of each quota is used and left. */
public class AntiAddictionRestriction {
    public Restriction restriction;
    public UsedQuota usedQuota;
    public RemainingQuota remainingQuota;

    public static class Restriction {
        public boolean daily;
        public boolean monthly;
        public boolean single;
    }

    public static class UsedQuota {
        public float daily;
        public float monthly;
    }

    public static class RemainingQuota {
        public float daily;
        public float monthly;
    }
}
