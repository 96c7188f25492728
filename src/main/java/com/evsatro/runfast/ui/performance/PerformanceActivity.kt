/*
 * Only a fixed string goes to PlainPageActivity; behaviour is inherited.
 */
package com.evsatro.runfast.ui.performance

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class PerformanceActivity : PlainPageActivity("数据统计")
