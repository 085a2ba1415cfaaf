// Stand-in for Prebid Mobile's TargetingParams: the user ext and external user ids of every request.
package org.prebid.mobile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TargetingParams {
    private static JSONObject userExt;
    private static List<ExternalUserId> externalUserIds = new ArrayList<>();

    public static JSONObject getUserExt() {
        return userExt;
    }

    public static void setUserExt(JSONObject userExt) {
        TargetingParams.userExt = userExt;
    }

    public static List<ExternalUserId> getExternalUserIds() {
        return externalUserIds;
    }

    public static void setExternalUserIds(List<ExternalUserId> externalUserIds) {
        TargetingParams.externalUserIds = externalUserIds;
    }
}
