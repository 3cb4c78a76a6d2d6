// Stand-in for GDT's NativeExpressAD, which loads express (SDK-rendered) feed ads: not served on any registry.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String codeId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD(int count) {
        StandIn.post(() -> {
            AdError error = StandIn.check(codeId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeExpressADView> list = new ArrayList<>();
            for (int i = 1; i <= count; i++) {
                list.add(new NativeExpressADView(context, "GDT feed " + codeId + " #" + i, listener));
            }
            listener.onADLoaded(list);
        }, 0);
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onADClicked(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);
    }
}
