// Stand-in for the AWS Android SDK's credentials (com.amazonaws:aws-android-sdk-core, not served):
// an access key id and its secret (this stand-in signs nothing, so only the id is read).
package com.amazonaws.auth;

public class BasicAWSCredentials {
    private final String accessKey;

    public BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
    }

    public String getAWSAccessKeyId() {
        return accessKey;
    }
}
