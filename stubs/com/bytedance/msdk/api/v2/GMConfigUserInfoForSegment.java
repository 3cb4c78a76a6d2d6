// Stand-in for GroMore's GMConfigUserInfoForSegment (not served on any registry): the user id and channel of the app's user.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    String userId;
    String channel;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
