/*
 * Keeps MasterAPI.isHasVoucher in step with the voucher query: it takes the bean's
 * available-voucher flag when status is 0, and is set false for any other status or a failed
 * request.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Voucher;
import com.sp.sdk.http.OKHttpCallback;

class VoucherCallback extends OKHttpCallback<Voucher> {
        VoucherCallback(MainModel model) {

        }

        @Override
        public void onSuccess(String result, Voucher responseBean) {
            if (responseBean.getStatus() == 0) {
                MasterAPI.getInstance().isHasVoucher = responseBean.isHadAvailableVoucher();
            } else {
                MasterAPI.getInstance().isHasVoucher = false;
            }
        }

        @Override
        public void onFailure(Exception e) {
            MasterAPI.getInstance().isHasVoucher = false;
        }
}
