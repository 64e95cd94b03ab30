package com.dratavan.xchat_android_core.withdraw.event;

import com.dratavan.xchat_android_core.withdraw.bean.ExchangerInfo;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Posted after a withdrawal with the account it left.
 */
@Data
@AllArgsConstructor
public class ExchangeInfoEvent {
    private ExchangerInfo data;
}
