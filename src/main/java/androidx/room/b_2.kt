package androidx.room

import com.sina.mail.enterprise.message.LeftMenuAction
import com.sina.mail.enterprise.message.MessageListActivity
import java.io.IOException
import retrofit2.Callback
import retrofit2.Response
import retrofit2.`h_2$a_2$a`

// Runs one of several queued actions, selected by kind.
class b_2(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 ->
                QueryInterceptorDatabase.m(
                    first as QueryInterceptorDatabase,
                    second as String,
                    third as Array<Any?>
                )
            1 -> {
                val menuActivity = first as MessageListActivity
                val menuItem = second as LeftMenuAction
                // The generic cast checks only that this is a List; element types are not verified
                // at runtime.
                val any = third as List<Any>
                menuActivity.switchAction(menuItem, any)
            }
            else -> {
                val syncWorker = first as `h_2$a_2$a`
                val callback = second as Callback<Any?>
                val response = third as Response<Any?>
                val call = syncWorker.`this$0`.b
                // When call.T() holds, the callback gets IOException("Canceled") in place of the
                // response that arrived.
                if (call.T()) callback.onFailure(syncWorker.`this$0`, IOException("Canceled")) else callback.onResponse(
                    syncWorker.`this$0`, response
                )
            }
        }
    }
}
