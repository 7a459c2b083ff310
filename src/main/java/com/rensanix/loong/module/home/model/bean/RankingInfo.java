/*
 * Pairs a ranking id with its name, and maps string sort ids to label resources and list
 * positions.
 */
package com.rensanix.loong.module.home.model.bean;

import com.rensanix.loong.R;

public class RankingInfo {

    public String name;

    public int id;

    public RankingInfo() {

    }

    public RankingInfo(int strId, String name) {
        this.id = strId;
        this.name = name;
    }

    // Maps a sort id to the string resource of its label
    public int getRankingName(String id) {
        int rankId;
        // Ids "0" to "3" and "5" have their own labels; "4" and any other id fall to the
        // comprehensive ranking, and a null id throws NullPointerException from the switch.
        switch (id) {
            case "0":
                rankId = R.string.home_nearest_distance;
                break;
            case "1":
                rankId = R.string.home_sales_priority;
                break;
            case "2":
                rankId = R.string.home_high_evaluation;
                break;
            case "3":
                rankId = R.string.home_lowest_bid_price;
                break;
            case "5":
                rankId = R.string.home_comprehensive_ranking;
                break;
            default:
                rankId = R.string.home_comprehensive_ranking;
                break;
        }
        return rankId;
    }

    // Maps a sort id to its position in the ranking list
    public int getRankingId(String id) {

        int rankId;
        // Puts the comprehensive ranking at position 0 and shifts ids "0" to "3" up by one; for
        // example "2" gives position 3, and "5" or an unknown id gives 0.
        switch (id) {
            case "0":
                rankId = 1;
                break;
            case "1":
                rankId = 2;
                break;
            case "2":
                rankId = 3;
                break;
            case "3":
                rankId = 4;
                break;
            case "5":
                rankId = 0;
                break;
            default:
                rankId = 0;
                break;
        }
        return rankId;
    }

}
