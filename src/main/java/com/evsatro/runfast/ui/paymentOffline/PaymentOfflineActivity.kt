/*
 * Hands PlainPageActivity just one fixed string; behaviour is inherited.
 */
package com.evsatro.runfast.ui.paymentOffline

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class PaymentOfflineActivity : PlainPageActivity("线下支付")
