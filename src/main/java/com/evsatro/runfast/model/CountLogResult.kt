package com.evsatro.runfast.model

class CountLogResult
