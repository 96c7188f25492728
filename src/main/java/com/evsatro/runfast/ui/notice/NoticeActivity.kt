/*
 * Passes only a fixed string to PlainPageActivity; every behaviour is inherited.
 */
package com.evsatro.runfast.ui.notice

import com.evsatro.runfast.ui.listPage.PlainPageActivity

class NoticeActivity : PlainPageActivity("公告通知")
