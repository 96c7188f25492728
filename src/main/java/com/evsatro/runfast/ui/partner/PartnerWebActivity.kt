/*
 * Hands PlainPageActivity just one fixed string; behaviour is inherited.
 */
package com.evsatro.runfast.ui.partner

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class PartnerWebActivity : PlainPageActivity("推广合作")
