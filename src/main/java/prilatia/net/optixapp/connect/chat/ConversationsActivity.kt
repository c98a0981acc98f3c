/*
 * Lists the member's chat conversations from the connect repository, reloading on every resume and
 * dropping the request on pause. Each load builds a new adapter and click listener over the list
 * just received. A tap therefore opens ChatActivity for the conversation at that position in the
 * latest list. A failed load shows its message as a long toast and leaves the previous list on
 * screen.
 */
package prilatia.net.optixapp.connect.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.ListView
import android.widget.Toast
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import prilatia.net.optixapp.PrilatiaApplication
import prilatia.net.optixapp.R
import prilatia.net.optixapp.activities.GenericActivity
import prilatia.net.optixapp.adapters.AvatarTitleArrayAdapter
import prilatia.net.optixapp.connect.data.ConnectRepository

/**
 * The member's conversations; a tap opens that conversation's chat.
 */
class ConversationsActivity : GenericActivity() {

    @Inject
    lateinit var connectRepository: ConnectRepository

    private lateinit var listView: ListView
    private val disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversations)
        // Injection comes after setContentView here. connectRepository is first read in onResume,
        // which runs after onCreate.
        PrilatiaApplication.appComponent(this).inject(this)
        setupDefaultToolbar(getString(R.string.conversations_title))
        listView = findViewById(R.id.conversationsListView)
    }

    override fun onResume() {
        super.onResume()
        disposable.add(connectRepository.chatConversationsRestObservable()
                .subscribe({ showConversations(it) },
                        { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }))
    }

    override fun onPause() {
        super.onPause()
        // clear() keeps the container usable for the subscription added on the next onResume.
        disposable.clear()
    }

    private fun showConversations(conversations: List<ChatConversation>) {
        listView.adapter = object : AvatarTitleArrayAdapter<ChatConversation>(this,
                R.layout.list_item_dense_w_avatar_title, conversations) {
            override fun getTitle(obj: ChatConversation): String = obj.name
            override fun getId(obj: ChatConversation): Int = obj.chatPersonUserId
            // A null image is passed on as "" for the image URL.
            override fun getImageUrl(obj: ChatConversation): String = obj.image ?: ""
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            startActivity(ChatActivity.getStartingIntent(this, conversations[position]))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun getStartingIntent(context: Context): Intent = Intent(context, ConversationsActivity::class.java)
    }
}
