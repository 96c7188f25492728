// Stand-in for JPush's JPushUPSManager (cn.jpush), which no registry serves: registration reaches no
// server; it gives this device a registration id derived from the app key (after the JCore consent)
// and answers on the main thread.
package cn.jpush.android.ups

import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.keloop.device.utils.OtherUtils
import java.util.UUID

class TokenResult(val token: String?, val returnCode: Int) {
    override fun toString() = "TokenResult{token=$token, returnCode=$returnCode}"
}

fun interface UPSRegisterCallBack {
    fun onResult(result: TokenResult)
}

object JPushUPSManager {
    @JvmStatic
    fun registerToken(context: Context, appId: String, appKey: String?, appSecret: String, callback: UPSRegisterCallBack) {
        val result = if (JCollectionAuth.isAuth && appId.isNotEmpty()) {
            val id = UUID.nameUUIDFromBytes("$appId|${OtherUtils.getDeviceid()}".toByteArray()).toString().replace("-", "")
            JPushInterface.registered(id)
            TokenResult(id, 0)
        } else {
            TokenResult(null, -1)
        }
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}
