// Stand-in for Google Play Billing's product query: the ids asked for and their type.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends SkuDetailsParams {
        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        /** The store holds in-app products only. */
        public Builder setType(String type) {
            // The type is ignored here; Play Billing returns only products of the type asked for.
            return this;
        }

        public SkuDetailsParams build() {
            return this;
        }
    }
}
