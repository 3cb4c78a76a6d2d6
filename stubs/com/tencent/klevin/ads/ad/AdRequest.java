// Stand-in piece of Klevin's SDK (not served on any registry): what every ad request holds (pos id, ad count)
// and how a load answers: later, on the main thread, an error for a pos id that is not positive, else the ads.
package com.tencent.klevin.ads.ad;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

abstract class AdRequest {
    final long posId;
    final int adCount;

    AdRequest(Builder<?> builder) {
        posId = builder.posId;
        adCount = builder.adCount;
    }

    void answer(Runnable loaded, BiConsumer<Integer, String> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId > 0) {
                loaded.run();
            } else {
                failed.accept(2001, "invalid posId " + posId);
            }
        });
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        private long posId;
        private int adCount = 1;

        public B setPosId(long posId) {
            this.posId = posId;
            return (B) this;
        }

        public B setAdCount(int adCount) {
            this.adCount = adCount;
            return (B) this;
        }
    }
}
