package com.evsatro.runfast.ui.orderList

import com.evsatro.runfast.ui.dialog.SendOrderDialog

/**
 * Result of the send dialog opened for a self-pickup order: handled as any sent order.
 */
internal class SelfPickSendDeliveryCallback(fragment: OrderListFragment) :
    Function3<Int, String, SendOrderDialog, Unit> by SendDeliveryCallback(fragment)
