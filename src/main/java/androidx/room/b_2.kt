package androidx.room

import com.sina.mail.base.widget.SwipeLayout
import com.sina.mail.enterprise.message.LeftMenuAction
import com.sina.mail.enterprise.message.MessageListActivity
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Runs one of several queued actions, selected by kind.
class b_2(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // Room's query callback for a logged query: the SQL and its bind arguments.
            0 ->
                (first as RoomDatabase.QueryCallback).onQuery(
                    second as String,
                    (third as Array<Any?>).toList()
                )
            1 -> {
                val menuActivity = first as MessageListActivity
                val menuItem = second as LeftMenuAction
                // The generic cast checks only that this is a List; element types are not verified
                // at runtime.
                val any = third as List<SwipeLayout.SwipeBtn>
                menuActivity.switchLeftMenuAction(menuItem, any)
            }
            else -> {
                val call = first as Call<Any?>
                val callback = second as Callback<Any?>
                val response = third as Response<Any?>
                // When the call was canceled, the callback gets IOException("Canceled") in place of
                // the response that arrived.
                if (call.isCanceled) callback.onFailure(call, IOException("Canceled")) else callback.onResponse(
                    call, response
                )
            }
        }
    }
}
