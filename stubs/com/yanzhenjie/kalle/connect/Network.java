// Stand-in for Kalle's Network (not served on any registry): whether a request may go out.
package com.yanzhenjie.kalle.connect;

public interface Network {
    boolean isAvailable();
}
