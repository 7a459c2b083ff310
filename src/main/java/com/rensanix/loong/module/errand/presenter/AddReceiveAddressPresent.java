/*
 * Presenter for AddReceiveAddressContract whose sole override, showMessage, ignores its argument.
 */
package com.rensanix.loong.module.errand.presenter;

import com.rensanix.loong.module.errand.contract.AddReceiveAddressContract;

public class AddReceiveAddressPresent extends AddReceiveAddressContract.Presenter {

    @Override
    public void showMessage(String message) {
    }
}
