/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.cyvaza.merchant.vo;

import java.io.Serializable;

public class CityVo implements Serializable {
}
