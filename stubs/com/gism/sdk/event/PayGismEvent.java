// Stand-in for the UC Gism attribution SDK (com.gism.sdk.event.PayGismEvent): a payment event.
package com.gism.sdk.event;

/**
 * A payment: success, amount, pay channel and currency.
 */
public class PayGismEvent extends BaseGismEvent {

    PayGismEvent(Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseGismEvent.Builder {

        public Builder() {
            super("pay");
        }

        public Builder isPaySuccess(boolean success) {
            params.put("success", success ? "1" : "0");
            return this;
        }

        public Builder payAmount(float amount) {
            params.put("pay_amount", String.valueOf(amount));
            return this;
        }

        public Builder payChannelName(String channel) {
            params.put("pay_channel", channel);
            return this;
        }

        public Builder moneyType(String moneyType) {
            params.put("money_type", moneyType);
            return this;
        }

        public PayGismEvent build() {
            return new PayGismEvent(this);
        }
    }
}
