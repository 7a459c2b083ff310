/*
 * Plain holder of four public picture path strings, each null until assigned.
 */
package com.rensanix.loong.module.home.model.bean;

public class SellerAptitudeInfo
{
    public String sellerPicturePath;
    public String businessPermitsPicPath;
    public String industryQualificationPicPath;
    public String subjectQualificationPicPath;
}
