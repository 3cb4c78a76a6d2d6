// Stand-in for GroMore's GMAdEcpmInfo (not served on any registry): one bid behind a loaded ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
}
