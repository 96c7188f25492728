/*
 * Identifies a store by id and name, both nullable strings.
 */
package com.evsatro.runfast.model

class Store {
    var store_id: String? = null
    var store_name: String? = null
}
