/*
 * Result callback for IAdDync calls, carrying either a message name or a code and message.
 */
package com.renrimex.mjadsdk.adline.interfaces;

public interface IAdDyncCallback {
    public void onLoadAdSuccess(String messageName);
    public void onAdAction(int code, String message);
    public void onLoadAdFail(int code, String message);
}
