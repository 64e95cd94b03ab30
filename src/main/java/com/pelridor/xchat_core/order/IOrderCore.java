/*
 * Core contract for order calls: list orders by status, finish one order, or fetch one by id.
 */
package com.pelridor.xchat_core.order;

import com.pelridor.xchat_framework.coremanager.ICore;

public interface IOrderCore extends ICore {

    void getOrderList(long status);

    void finishOrder(int number, long orderId);

    void getOrderById(int id);
}
