package com.evsatro.runfast.model

import com.evsatro.runfast.global.EventAction

/**
 * EventBus event: an action and an optional value.
 */
class MessageEvent<T> @JvmOverloads constructor(var action: EventAction, var value: T? = null)
