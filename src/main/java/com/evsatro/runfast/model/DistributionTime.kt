package com.evsatro.runfast.model

class DistributionTime
