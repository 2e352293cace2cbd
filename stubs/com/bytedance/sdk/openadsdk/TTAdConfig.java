// Stand-in for the ad SDK's configuration: keeps the values the app sets.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String data;
    private int[] directDownloadNetworkType;

    public String getAppId() {
        return appId;
    }

    public String getData() {
        return data;
    }

    /**
     * null when the app sets none.
     */
    public int[] getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
