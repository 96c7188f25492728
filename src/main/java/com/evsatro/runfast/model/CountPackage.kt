package com.evsatro.runfast.model

class CountPackage
