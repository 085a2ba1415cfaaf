// Stand-in for Prebid Mobile's ExternalUserId: one source's user ids, sent as user.eids.
package org.prebid.mobile;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalUserId {
    private final String source;
    private final List<UniqueId> uniqueIds;

    public ExternalUserId(String source, List<UniqueId> uniqueIds) {
        this.source = source;
        this.uniqueIds = uniqueIds;
    }

    public JSONObject getJson() throws JSONException {
        JSONArray uids = new JSONArray();
        for (UniqueId uniqueId : uniqueIds) {
            uids.put(new JSONObject().put("id", uniqueId.id).put("atype", uniqueId.atype));
        }
        return new JSONObject().put("source", source).put("uids", uids);
    }

    public static class UniqueId {
        private final String id;
        private final Integer atype;

        public UniqueId(String id, Integer atype) {
            this.id = id;
            this.atype = atype;
        }
    }
}
