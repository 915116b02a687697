/*
 * Names the ad slots that screens pass to AdHelper.loadAd; CONTENT is the only one.
 */
package com.mivorio.dev654764.app1046473;

/** Which ad slot a screen asks for. */
final class AdSettings {

    private AdSettings() {
    }

    enum AdConfigIds {
        CONTENT
    }
}
