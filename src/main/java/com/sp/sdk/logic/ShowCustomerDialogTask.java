/*
 * Runnable that opens the model's customer dialog on the activity MasterAPI holds when the task
 * runs.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;

class ShowCustomerDialogTask implements Runnable {
    final MainModel model;

    ShowCustomerDialogTask(MainModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        this.model.showCustomerDialog(MasterAPI.getInstance().getActivity());
    }
}
