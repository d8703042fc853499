// Stand-in for the UC Gism attribution SDK: a level-up event.
package com.gism.sdk.event;

/**
 * A role reaching a level.
 */
public class UpgradeGismEvent extends BaseGismEvent {

    UpgradeGismEvent(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseGismEvent.Builder {

        public Builder() {
            super("upgrade");
        }

        public Builder level(int level) {
            params.put("level", String.valueOf(level));
            return this;
        }

        public UpgradeGismEvent build() {
            return new UpgradeGismEvent(this);
        }
    }
}
