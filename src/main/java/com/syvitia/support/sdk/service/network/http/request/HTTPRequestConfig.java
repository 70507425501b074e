/*
 * Holds one request's settings in a mutable object that can be changed in place through setters,
 * or copied and changed through its Builder. newBuilder() seeds a Builder from this config, each
 * Builder method changes only the Builder's own field and returns the Builder for chaining, and
 * build() writes every field into a new config. The Builder keeps its own copies, so setters
 * called on a config after newBuilder() do not reach that Builder.
 */
package com.syvitia.support.sdk.service.network.http.request;

import com.syvitia.support.sdk.service.network.http.HTTPRetryStrategy;

/**
 * Per-request connection settings. Both timeouts default to 15 * 1000 = 15000. Output, input and
 * caches default to true, and retryStrategy defaults to NOT_SET.
 */
public class HTTPRequestConfig {
    private int connectTimeOut = 15 * 1000;
    private int readTimeOut = 15 * 1000;
    private boolean doOutput = true;
    private boolean doInput = true;
    private boolean useCaches = true;
    /**
     * Kept next to retryStrategy but independent of it: setting one never changes the other.
     */
    @Deprecated
    private boolean shouldRetry = true;
    private HTTPRetryStrategy retryStrategy = HTTPRetryStrategy.NOT_SET;

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    /**
     * Any int is stored as given; nothing here rejects zero or negative values, and the same holds
     * for readTimeOut.
     */
    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public boolean isDoOutput() {
        return doOutput;
    }

    public void setDoOutput(boolean doOutput) {
        this.doOutput = doOutput;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    @Deprecated
    public boolean isShouldRetry() {
        return shouldRetry;
    }

    /**
     * The deprecated accessors still read and write the field, and the Builder copies it, so a
     * value set here survives newBuilder().build().
     */
    @Deprecated
    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    public HTTPRetryStrategy getRetryStrategy() {
        return retryStrategy;
    }

    /**
     * Null is stored as given; nothing here puts NOT_SET back.
     */
    public void setRetryStrategy(HTTPRetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    /**
     * Each call returns a separate Builder, so changing one leaves this config and any other
     * builder untouched.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * These defaults mirror the outer class, so new Builder().build() matches new
     * HTTPRequestConfig(). Change both together.
     */
    public static class Builder {
        private int connectTimeOut = 15 * 1000;
        private int readTimeOut = 15 * 1000;
        private boolean doOutput = true;
        private boolean doInput = true;
        private boolean useCaches = true;
        @Deprecated
        private boolean shouldRetry = true;
        private HTTPRetryStrategy retryStrategy = HTTPRetryStrategy.NOT_SET;

        /**
         * Example: new HTTPRequestConfig().newBuilder().readTimeOut(30000).build() gives
         * connectTimeOut 15000, readTimeOut 30000, all three flags true, shouldRetry true and
         * NOT_SET.
         */
        public Builder connectTimeOut(int connectTimeOut) {
            this.connectTimeOut = connectTimeOut;
            return this;
        }

        public Builder readTimeOut(int readTimeOut) {
            this.readTimeOut = readTimeOut;
            return this;
        }

        public Builder doOutput(boolean doOutput) {
            this.doOutput = doOutput;
            return this;
        }

        public Builder doInput(boolean doInput) {
            this.doInput = doInput;
            return this;
        }

        public Builder useCaches(boolean useCaches) {
            this.useCaches = useCaches;
            return this;
        }

        @Deprecated
        public Builder shouldRetry(boolean shouldRetry) {
            this.shouldRetry = shouldRetry;
            return this;
        }

        /**
         * A null strategy passes through to build() unchanged.
         */
        public Builder retryStrategy(HTTPRetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        /**
         * Starts from the Builder's own field initializers, not from any config.
         */
        public Builder() {

        }

        /**
         * Copies every field, including the deprecated shouldRetry, so newBuilder().build() gives
         * an independent config with equal values. A new field must be added here and in build().
         */
        public Builder(HTTPRequestConfig httpRequestConfig) {
            connectTimeOut = httpRequestConfig.connectTimeOut;
            readTimeOut = httpRequestConfig.readTimeOut;
            doOutput = httpRequestConfig.doOutput;
            doInput = httpRequestConfig.doInput;
            useCaches = httpRequestConfig.useCaches;
            shouldRetry = httpRequestConfig.shouldRetry;
            retryStrategy = httpRequestConfig.retryStrategy;
        }

        /**
         * Always returns a new instance. Later builder changes do not affect configs already
         * built.
         */
        public HTTPRequestConfig build() {
            // The new config first takes its own field defaults, and each of them is then
            // overwritten, so the Builder's values always win.
            HTTPRequestConfig httpRequestConfig = new HTTPRequestConfig();
            httpRequestConfig.connectTimeOut = connectTimeOut;
            httpRequestConfig.readTimeOut = readTimeOut;
            httpRequestConfig.doOutput = doOutput;
            httpRequestConfig.doInput = doInput;
            httpRequestConfig.useCaches = useCaches;
            httpRequestConfig.shouldRetry = shouldRetry;
            httpRequestConfig.retryStrategy = retryStrategy;
            return httpRequestConfig;
        }
    }

}
