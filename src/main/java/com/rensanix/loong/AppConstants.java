package com.rensanix.loong;

/**
 * App-wide constants: RxBus event codes, preference keys and service keys.
 */
public class AppConstants {

    // RxBus event codes: eventCodeN holds N. eventCodeOne is also the "platform" sent to the server.
    public static final int eventCodeOne = 1;
    public static final int eventCodeTwo = 2;
    public static final int eventCodeThree = 3;
    public static final int eventCodeFour = 4;
    public static final int eventCodeFive = 5;
    public static final int eventCodeSix = 6;
    public static final int eventCodeSeven = 7;
    public static final int eventCodeEight = 8;
    public static final int eventCodeNine = 9;
    public static final int eventCodeTen = 10;
    public static final int eventCodeEleven = 11;
    public static final int eventCodeTwelve = 12;
    public static final int eventCodeThirteen = 13;
    public static final int eventCodeFourteen = 14;
    public static final int eventCodeFifteen = 15;
    public static final int eventCodeSixteen = 16;
    public static final int eventCodeSeventeen = 17;
    public static final int eventCodeEighteen = 18;
    public static final int eventCodeTwenty = 20;
    public static final int eventCodeTwentyOne = 21;
    public static final int eventCodeTwentyTwo = 22;
    public static final int eventCodeTwentyThree = 23;
    public static final int eventCodeTwentyFour = 24;
    public static final int eventCodeTwentyFive = 25;
    public static final int eventCodeTwentySix = 26;
    public static final int eventCodeTwentySeven = 27;
    public static final int eventCodeTwentyEight = 28;
    public static final int eventCodeThirty = 30;
    public static final int eventCodeThirtyOne = 31;
    public static final int eventCodeThirtyFour = 34;
    public static final int eventCodeThirtyFive = 35;
    public static final int eventCodeThirtySix = 36;
    public static final int eventCodeThirtySeven = 37;
    public static final int eventCodeThirtyEight = 38;
    public static final int eventCodeThirtyNine = 39;
    public static final int eventCodeForty = 40;
    public static final int eventCodeFortyOne = 41;
    public static final int eventCodeFortyTwo = 42;
    public static final int eventCodeFifty = 50;

    // Other spellings of the cart and home event codes; each holds the number its name says
    public static final int eventCodeOneFirst = 1;
    public static final int eventCodeTwentyEightThird = 28;
    public static final int eventCodeTwentyNineAlt = 29;
    public static final int eventCodeThirtyAlt = 30;
    public static final int eventCodeThirtyOneAlt = 31;
    public static final int eventCodeFortyTwoAlt = 42;

    // Other names for the codes above, matched to the listeners they reach
    public static final int EVENT_CODE_1 = eventCodeOne;
    public static final int EVENT_CODE_4 = eventCodeFour;
    public static final int EVENT_CODE_5 = eventCodeFive;
    public static final int EVENT_CODE_7 = eventCodeSeven;
    public static final int EVENT_CODE_12 = eventCodeTwelve;
    public static final int EVENT_CODE_40 = eventCodeForty;
    public static final int TYPE_5 = eventCodeFive;
    public static final int userInfoEventCode = eventCodeFour;
    // Same as "see home" in the order list: back to the home tab
    public static final int EVENT_LOOK_AROUND = eventCodeSix;
    // Logout refreshes orders as the password change does
    public static final int ONGOING_ORDER_NOTIFY = eventCodeTen;
    public static final int REFRESH_FOOD_ORDER = eventCodeFortyTwo;
    public static final int REFRESH_LIFE_PAY = eventCodeFifty;
    // No listener in this code; kept apart from the other UserInfoEvent codes
    public static final int TYPE_BINDCLIENTID = 100;

    // MapInfo types from the address search
    public static final int MAP_TYPE_RECEIVE_ADDRESS = eventCodeEleven;
    public static final int MAP_TYPE_CITY_ADDRESS = eventCodeSixteen;

    // Preference keys of the chosen receive address
    public static final String phoneKey = "phone";
    public static final String nameKey = "name";

    // Service keys (placeholders)
    public static final String googleApiKey = "placeholder-key";
    public static final String publishableKey = "placeholder-key";
    // Geocoding key; HomeFragment replaces it with the one the server hands out
    public static String CHANNEL = googleApiKey;
    // Region for place predictions (ISO 3166-1 alpha-2, not a calling code)
    public static final String countryCode = "PH";

    // Shared page; ShareHelper appends the query to it
    public static final String registerUrl = "https://app.example/h5/invitation_register?";
}
