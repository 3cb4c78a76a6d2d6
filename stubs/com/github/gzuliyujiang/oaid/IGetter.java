// Stand-in for Android_CN_OAID's IGetter (com.github.gzuliyujiang:oaid, not served on any registry).
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Throwable error);
}
