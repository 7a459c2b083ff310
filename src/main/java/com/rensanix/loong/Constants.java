package com.rensanix.loong;

/**
 * Event codes under another version's names; each holds the AppConstants code its listener compares.
 */
public class Constants {

    // UserInfoEvent: OrderFragment opens its "to be evaluated" tab
    public static final int GO_TO_EVALUATE = AppConstants.eventCodeTwentyThree;

    // OrderRefresh: the order lists reload
    public static final int ORDER_REFRESH = AppConstants.eventCodeFortyTwo;
}
