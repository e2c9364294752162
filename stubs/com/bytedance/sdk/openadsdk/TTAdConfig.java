// Stand-in for the Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk): the SDK's set-up.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String id) {
            appId = id;
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        /**
         * Only the app id is kept; the app name, debug and mediation settings given to the builder
         * are dropped by this stub.
         */
        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
