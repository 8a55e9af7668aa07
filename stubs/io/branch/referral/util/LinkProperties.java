// Stand-in for the Branch SDK's link properties (io.branch.referral.util.LinkProperties): tags, channel, feature, campaign, control parameters.
package io.branch.referral.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LinkProperties {
    public final List<String> tags = new ArrayList<>();
    public final Map<String, String> controlParams = new LinkedHashMap<>();
    public String channel;
    public String feature;
    public String campaign;
    public int matchDuration;

    public LinkProperties addTag(String tag) {
        tags.add(tag);
        return this;
    }

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public LinkProperties setDuration(int matchDuration) {
        this.matchDuration = matchDuration;
        return this;
    }
}
