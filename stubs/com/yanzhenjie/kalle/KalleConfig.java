// Stand-in for Kalle's KalleConfig (not served on any registry): the interceptors and the network check.
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Network;

import java.util.ArrayList;
import java.util.List;

public class KalleConfig {
    private final List<Interceptor> interceptors;
    private final Network network;

    private KalleConfig(Builder builder) {
        interceptors = builder.interceptors;
        network = builder.network;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public Network getNetwork() {
        return network;
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Network network;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder network(Network network) {
            this.network = network;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
