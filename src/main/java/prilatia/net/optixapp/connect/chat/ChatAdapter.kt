/*
 * Keeps the conversation's messages in one list, in arrival order, and binds each to a bubble. Its
 * side and colour depend on whether the sender is the member passed in. setMessages replaces the
 * whole list, while addMessage either appends or swaps in the server copy of a pending local
 * message. With a null member, every bubble is drawn as the other person's.
 */
package prilatia.net.optixapp.connect.chat

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import prilatia.net.optixapp.R
import prilatia.net.optixapp.dataModels.User

/**
 * Chat bubbles: the signed-in member's own messages sit on the right, the other person's on the
 * left.
 */
class ChatAdapter(context: Context, private val me: User?) : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val messages = ArrayList<ChatMessage>()

    /** The server's copy of a sent message takes the place of the local copy shown before it. */
    fun addMessage(message: ChatMessage) {
        // A message that is itself local is appended. Otherwise, it replaces the first local entry
        // with the same receiver and the same text, ignoring surrounding spaces. For example, a
        // local "hi " to receiver 7 is replaced in place by the server's "hi" to receiver 7.
        val localIndex = if (message.local == 1) -1 else messages.indexOfFirst {
            it.local == 1 && it.receiverId == message.receiverId && it.message.trim() == message.message.trim()
        }
        if (localIndex >= 0) {
            messages[localIndex] = message
            notifyItemChanged(localIndex)
        } else {
            messages.add(message)
            notifyItemInserted(messages.size - 1)
        }
    }

    fun setMessages(newMessages: List<ChatMessage>) {
        messages.clear()
        messages.addAll(newMessages)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.list_item_chat_message, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val message = messages[position]
        holder.messageTextView.text = message.message
        val mine = me != null && message.senderId == me.userId
        (holder.messageTextView.layoutParams as FrameLayout.LayoutParams).gravity =
                if (mine) Gravity.END else Gravity.START
        holder.messageTextView.setBackgroundResource(
                if (mine) R.color.chat_bubble_mine else R.color.chat_bubble_other)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageTextView: TextView = itemView.findViewById(R.id.messageTextView)
    }
}
