/*
 * Response type that adds a balance and an id, both strings, to whatever BaseResponse carries.
 */
package com.rensanix.loong.module.mine.model.bean;

import com.rensanix.loong.base.BaseResponse;

public class UserBalance extends BaseResponse{
    /**
     * The balance is text, so callers must parse it before arithmetic.
     */
    String accountBalance;
    String id;

    public String getAccountBalance() {
        return accountBalance;
    }

    public String getId() {
        return id;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setId(String id) {
        this.id = id;
    }
}
