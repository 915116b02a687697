/*
 * Opens a store page whose target comes from the Googleplay_1583336074_1746801b4f_sublink string
 * resource. FeatureFlags picks one of three store branches, and each calls FeatureFlags.openLink
 * with a primary link and a fallback.
 */
package com.mivorio.dev654764.app1046473;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1583336074_1746801b4f {

    public void runIntent(Context context) {
        StringBuilder sb;
        String linkData = context.getApplicationContext().getResources()
                .getString(R.string.Googleplay_1583336074_1746801b4f_sublink);
        if (FeatureFlags.isAmazonStore()) {
            String amazonId = FeatureFlags.amazonIdFrom(linkData);
            // An empty id extracted from the link data shows a toast instead of opening anything.
            if (amazonId.length() <= 0) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT)
                        .show();
            } else {
                String normalizedLink = "amzn://apps/" + amazonId;
                String httpLink = "http://www.amazon.com/gp/mas/dl/" + amazonId;
                FeatureFlags.openLink(context, normalizedLink, httpLink);
            }
        } else if (FeatureFlags.isSamsungStore()) {
            String resolvedLink = FeatureFlags.resolvePackageLink(context, linkData);
            // A null or empty resolved link opens nothing and shows no message.
            if (resolvedLink != null && !resolvedLink.equals("")) {
                FeatureFlags.openLink(context, resolvedLink, resolvedLink);
            }
        } else {
            sb = new StringBuilder();
            sb.append("market://");
            sb.append(linkData);
            String normalizedLink = sb.toString();

            sb = new StringBuilder();
            sb.append(linkData.startsWith("details?") || linkData.startsWith("developer?") ? "http://play.google.com/store/apps/" :
                    linkData.startsWith("dev?") ? "https://play.google.com/store/apps/" : "http://play.google.com/store/");
            sb.append(linkData);
            String httpLink = sb.toString();

            FeatureFlags.openLink(context, normalizedLink, httpLink);
        }
    }

}
