/*
 * A 优惠券 list page that adds nothing to PlainPageActivity.
 */
package com.evsatro.runfast.ui.coupon

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class CouponActivity : PlainPageActivity("优惠券")
