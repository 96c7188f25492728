// Stand-in for the Baidu map SDK's CoordType (com.baidu.mapapi), which no registry serves.
package com.baidu.mapapi

enum class CoordType { BD09LL, GCJ02 }
