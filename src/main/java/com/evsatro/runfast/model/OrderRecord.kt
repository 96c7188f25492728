/*
 * Declares no fields, so instances hold no data of their own.
 */
package com.evsatro.runfast.model

class OrderRecord
