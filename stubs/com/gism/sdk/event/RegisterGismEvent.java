// Stand-in for the UC Gism attribution SDK: a register event.
package com.gism.sdk.event;

/**
 * A registration: success and how the user registered.
 */
public class RegisterGismEvent extends BaseGismEvent {

    RegisterGismEvent(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseGismEvent.Builder {

        public Builder() {
            super("register");
        }

        public Builder isRegisterSuccess(boolean success) {
            params.put("success", success ? "1" : "0");
            return this;
        }

        public Builder registerType(String type) {
            params.put("register_type", type);
            return this;
        }

        public RegisterGismEvent build() {
            return new RegisterGismEvent(this);
        }
    }
}
