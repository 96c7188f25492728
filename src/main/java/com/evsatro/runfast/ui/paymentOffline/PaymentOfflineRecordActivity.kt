/*
 * Only a fixed string goes to PlainPageActivity; behaviour is inherited.
 */
package com.evsatro.runfast.ui.paymentOffline

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class PaymentOfflineRecordActivity : PlainPageActivity("线下支付记录")
