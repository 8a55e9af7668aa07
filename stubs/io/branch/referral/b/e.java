// Stand-in for the Branch SDK's link properties (io.branch.referral.util.LinkProperties, shortened b.e): tags, channel, feature, campaign, control parameters.
package io.branch.referral.b;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class e {
    public final List<String> tags = new ArrayList<>();
    public final Map<String, String> controlParams = new LinkedHashMap<>();
    public String channel;
    public String feature;
    public String campaign;
    public int matchDuration;

    public e a(String tag) {
        tags.add(tag);
        return this;
    }

    public e c(String channel) {
        this.channel = channel;
        return this;
    }

    public e b(String feature) {
        this.feature = feature;
        return this;
    }

    public e d(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public e a(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public e a(int matchDuration) {
        this.matchDuration = matchDuration;
        return this;
    }
}
