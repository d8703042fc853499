// Stand-in for the UC Gism attribution SDK (com.gism.sdk.event.CustomGismEvent): an event of the app's own.
package com.gism.sdk.event;

/**
 * An event with an action name of the app's choosing.
 */
public class CustomGismEvent extends BaseGismEvent {

    CustomGismEvent(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseGismEvent.Builder {

        public Builder() {
            super("custom");
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public CustomGismEvent build() {
            return new CustomGismEvent(this);
        }
    }
}
