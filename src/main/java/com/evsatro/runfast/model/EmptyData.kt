/*
 * A type with no fields, so any data parsed into it is discarded.
 */
package com.evsatro.runfast.model

class EmptyData
