package com.evsatro.runfast.network.exception

/**
 * A failed request: the server's code and message (-1 "网络异常" when the server was not reached)
 * and the raw response body, if any.
 */
class NetErrorException(
    val errorCode: Int,
    override val message: String,
    val response: String? = null
) : Exception(message)
