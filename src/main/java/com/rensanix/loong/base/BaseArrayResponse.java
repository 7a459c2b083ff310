package com.rensanix.loong.base;

import java.util.ArrayList;

/**
 * Reply envelope whose data is a list.
 */
public class BaseArrayResponse<T> extends BaseResponse<ArrayList<T>> {
}
