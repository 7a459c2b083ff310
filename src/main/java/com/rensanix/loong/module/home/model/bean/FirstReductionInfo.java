/*
 * Holds a single picture string for a first-reduction offer.
 */
package com.rensanix.loong.module.home.model.bean;

public class FirstReductionInfo {

    public String picture;

}
