/*
 * No fields: an instance holds nothing, whatever it is built from.
 */
package com.evsatro.runfast.model

class FilingsNumberResult
