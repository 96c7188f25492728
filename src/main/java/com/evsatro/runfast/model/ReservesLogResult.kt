package com.evsatro.runfast.model

class ReservesLogResult
