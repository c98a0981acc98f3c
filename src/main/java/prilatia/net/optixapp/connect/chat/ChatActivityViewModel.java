/*
 * Drives a chat screen with one other person. restoreState fills the person's id, name, image and
 * contact-host flag from a Bundle; onViewAttached then checks them, shows the name, loads the
 * messages and starts a poll that reloads them every ten seconds. Sending a message shows the
 * locally stored copy first, then the network result, and then refreshes the conversation list.
 * Every subscription goes into one CompositeDisposable that is made on attach and disposed on
 * detach, so restoreState must run before onViewAttached, and sendMessage and loadMessages need an
 * attached view.
 */
package prilatia.net.optixapp.connect.chat;

import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.R;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.connect.data.ConnectRepository;
import prilatia.net.optixapp.dataModels.User;
import prilatia.net.optixapp.utilities.Lifecycle;
import prilatia.net.optixapp.utilities.rx.ObserverAdapter;

class ChatActivityViewModel implements ChatLifecycle.ViewModel {

	private static final int REFRESH_INTERVAL_IN_SECONDS = 10; //seconds

	private final ConnectRepository connectRepository;
	private PrilatiaApplication app;
	private CompositeDisposable disposable;

	private ChatLifecycle.View view;

	/**
	 * Integer.MIN_VALUE means no person is set. restoreState uses it as the default when the
	 * Bundle has no id, and both state checks test for it.
	 */
	private int personUserId = Integer.MIN_VALUE;
	private String personName;
	private String personImage;
	private boolean contactHost;

	@Inject
	public ChatActivityViewModel(ConnectRepository connectRepository, PrilatiaApplication app) {
		this.connectRepository = connectRepository;
		this.app = app;
	}

	@Override
	public void onViewAttached(Lifecycle.View view) {
		this.view = (ChatLifecycle.View) view;
		// A new CompositeDisposable is made on each attach, because a disposed one would at once
		// dispose anything added to it later.
		disposable = new CompositeDisposable();

		// The name is checked only here. An empty or missing name fails just like a missing id.
		if (personUserId == Integer.MIN_VALUE || TextUtils.isEmpty(personName)) {
			throw new IllegalStateException("Cannot find userId and name from Bundle. Have you called restoreState() before attaching this view?");
		}
		this.view.showPersonName(personUserId, personName, personImage);

		loadMessages();
		startRefreshing();
	}

	@Override
	public void onViewDetached() {
		stopRefreshing();
		this.view = null;
	}

	/**
	 * Should be called before attaching view.
	 */
	void restoreState(Bundle bundle) {
		if (bundle == null) {
			// A null Bundle means the activity was started without its extras, for example not
			// through ChatActivity.getStartingIntent.
			throw new IllegalArgumentException("You must start this activity with it's starter methods so it has ChatConversation object to start with.");
		}
		personUserId = bundle.getInt(ChatActivity.EXTRA_MEMBER_USER_ID, Integer.MIN_VALUE);
		personName = bundle.getString(ChatActivity.EXTRA_MEMBER_NAME);
		personImage = bundle.getString(ChatActivity.EXTRA_MEMBER_IMAGE);
		contactHost = bundle.getBoolean(ChatActivity.EXTRA_CONTACT_HOST);
	}

	void storeState(Bundle bundle) {
		bundle.putInt(ChatActivity.EXTRA_MEMBER_USER_ID, personUserId);
		bundle.putString(ChatActivity.EXTRA_MEMBER_NAME, personName);
		bundle.putString(ChatActivity.EXTRA_MEMBER_IMAGE, personImage);
		bundle.putBoolean(ChatActivity.EXTRA_CONTACT_HOST, contactHost);
	}

	public void sendMessage(String message) {
		// The trim check also rejects input made only of whitespace, such as "   ".
		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
			// An empty or invalid input. Do not process!
			return;
		}
		assertConversationSet();

		// The locally stored message is shown first. The network result then takes its place once
		// the send completes.
		disposable.add(connectRepository.sendChatMessageLocally(personUserId, message)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnNext(new Consumer<ChatMessage>() {
					// This runs on the main thread because of the observeOn before it, so it can
					// touch the view directly. A detached view is skipped.
					@Override
					public void accept(@NonNull ChatMessage chatMessage) throws Exception {
						if (view != null) {
							view.addNewMessage(chatMessage);
						}
					}
				})
				.flatMap(connectRepository.sendChatMessageNetwork())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<ChatMessage>() {
					@Override
					public void onNext(@NonNull ChatMessage chatMessage) {
						if (view != null) {
							view.addNewMessage(chatMessage);
						}
					}

					@Override
					public void onError(@NonNull Throwable e) {
						if (view != null) {
							view.showError(R.string.chat_send_error);
						}
					}

					@Override
					public void onComplete() {
						refreshChatConversations();
					}
				}));
	}

	@Override
	public void loadMessages() {
		assertConversationSet();

		disposable.add(connectRepository.listChatMessages(personUserId)
				.subscribeWith(new DisposableObserver<List<ChatMessage>>() {
					@Override
					public void onNext(@NonNull List<ChatMessage> messages) {
						// The repository's list is copied so that putting in the greeting does not
						// change that list.
						List<ChatMessage> messageList = new ArrayList<>(messages);
						if (contactHost) {
							User signedInUser = APIAuthService.getAuthenticatedUser(app);
							if (signedInUser != null) {
								// The greeting is only added when contactHost is set and a user is
								// signed in. Index 0 puts it above every loaded message.
								ChatMessage hostMessage = new ChatMessage(0, personUserId, signedInUser.userId,
										String.format("Hi %s, how can I help you?", signedInUser.firstname), 1, 0,
										personName, signedInUser.getFullName(), "Admin", 0);
								messageList.add(0, hostMessage);
							}
						}
						view.showMessages(messageList);
					}

					@Override
					public void onError(@NonNull Throwable e) {
						if (view != null) {
							view.showError(R.string.chat_load_error);
						}
					}

					@Override
					public void onComplete() {
						// Loading the messages marks them read, so the unread count is refreshed
						// after each successful load.
						refreshUnreadMessageCount();
						refreshChatConversations();
					}
				}));
	}

	/**
	 * Chat/Messages from a person when read, updates unread messages count.
	 * This method refreshes it.
	 */
	private void refreshUnreadMessageCount() {
		// The result is not used here. Keeping the subscription in disposable lets detach cancel
		// it.
		disposable.add(connectRepository.refreshUnreadMessageCount().subscribeWith(new ObserverAdapter<>()));
	}

	/**
	 * When a new chat is sent to a person, the chat history should be updated.
	 */
	private void refreshChatConversations() {
		disposable.add(connectRepository.chatConversationsRestObservable().subscribeWith(new ObserverAdapter<>()));
	}

	private void startRefreshing() {
		// just emits one item and delay holds it for ten seconds. When it completes, repeat
		// subscribes again, so loadMessages runs at 10, 20, 30 s and so on until dispose. The
		// first load comes directly from onViewAttached.
		disposable.add(Observable.just(new Object())
				.delay(REFRESH_INTERVAL_IN_SECONDS, TimeUnit.SECONDS)
				.repeat()
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(@NonNull Object o) throws Exception {
						loadMessages();
					}
				}));
	}

	private void stopRefreshing() {
		// Disposing ends the poll and any load, send or refresh still running. The next attach
		// makes a fresh set.
		if (disposable.size() > 0 && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	private void assertConversationSet() {
		// Only the id is checked here, since the send and load requests need only personUserId.
		if (personUserId == Integer.MIN_VALUE) {
			throw new IllegalStateException("UserID of opposite person not found. Cannot send message. Have you started chat with opposite person user ID?");
		}
	}
}
