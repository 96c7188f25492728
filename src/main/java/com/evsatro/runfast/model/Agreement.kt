/*
 * Agreement entry; Serializable, so it can go into an Intent extra.
 */
package com.evsatro.runfast.model

import java.io.Serializable

class Agreement : Serializable {
    var id: String? = null
    var agreement_type: String? = null
    var title: String = ""
    var update_time: String? = null
}
