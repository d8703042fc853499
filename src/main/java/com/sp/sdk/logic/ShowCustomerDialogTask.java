package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;

/**
 * Opens the customer dialog on whichever activity MasterAPI holds at the time it runs, not at the
 * time it was posted.
 */
class ShowCustomerDialogTask implements Runnable {
    final MainModel val$mainModel;

    ShowCustomerDialogTask(MainModel mainModel) {
        this.val$mainModel = mainModel;
    }

    @Override
    public void run() {
        this.val$mainModel.showCustomerDialog(MasterAPI.getInstance().getActivity());
    }
}
