/*
 * Lombok data wrapper holding a list of customer-service entries.
 */
package com.dratavan.xchat_android_core.family.bean;

import java.util.List;

import lombok.Data;

@Data
public class FamilyCustomServiceInfo {

    private List<CustomServiceInfo> services;
}
