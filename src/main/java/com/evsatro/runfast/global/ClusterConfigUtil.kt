package com.evsatro.runfast.global

import com.evsatro.runfast.R
import com.evsatro.runfast.application.KeloopApplication

object ClusterConfigUtil {
    /**
     * The OEM name this build is configured with (R.string.cluster_oem_name), e.g. "r" for production.
     */
    @JvmStatic
    fun getOemName(): String = KeloopApplication.getInstance().getString(R.string.cluster_oem_name)
}
