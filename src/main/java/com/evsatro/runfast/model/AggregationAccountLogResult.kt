package com.evsatro.runfast.model

class AggregationAccountLogResult
