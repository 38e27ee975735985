/*
 * Handles the Play install referrer connection. On success it hands the referrer details to
 * BubbleReporter while the installTypeBa flag is unset. It then saves the referrer string for
 * BubbleHelper's referrer checks and logs bub_tiply. Every response code ends the connection.
 */
package bubble

import android.content.Context
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.tencent.mmkv.MMKV
import com.jalrolio.bubbleapp.app.App

class InstallReferrerListener(
    private val referrerClient: InstallReferrerClient,
    private val context: Context
) : InstallReferrerStateListener {

    /**
     * Left empty: this listener makes no attempt to reconnect after a disconnect.
     */
    override fun onInstallReferrerServiceDisconnected() {
        // 服务断开时的处理
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                // 处理安装类型逻辑
                if (App.getMmkv().decodeBool("installTypeBa").not()) {
                    referrerClient.runCatching {
                        val response = referrerClient.installReferrer

                        BubbleReporter.reportInstall(
                            context,

                            response
                        )
                    }
                }
                // A failed read (the service's remote error, or the client it left closed) still
                // ends the connection, and nothing is stored.
                val installReferrerResponse = runCatching { referrerClient.installReferrer }
                    .getOrElse { referrerClient.endConnection(); return }
                // A null referrer string is saved as empty, which matches none of BubbleHelper's
                // referrer markers.
                val referrerUrl = installReferrerResponse.installReferrer ?: ""

                // 保存 referrer URL
                BubbleHelper.installReferrer = referrerUrl
                MMKV.mmkvWithID("Bubble", MMKV.MULTI_PROCESS_MODE).encode("installReferrer", referrerUrl)

                Logger.log(Log.WARN, "TAG", "installReferrer====${BubbleHelper.installReferrer}")

                // 记录事件
                BubbleHelper.logEventNoParams("bub_tiply")

                // 关闭连接
                referrerClient.endConnection()
            }

            else -> {
                referrerClient.endConnection()
            }
        }
    }
}
