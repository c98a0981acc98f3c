/*
 * The contract for the chat screen. The view model drives the View through these display calls,
 * the View starts sending and loading through ViewModel, and both extend the shared Lifecycle
 * contract.
 */
package prilatia.net.optixapp.connect.chat;

import java.util.List;

import prilatia.net.optixapp.utilities.Lifecycle;

/**
 * Interface specifying contract between {@link ChatActivityViewModel} and {@link ChatActivity}.
 */
public interface ChatLifecycle {

	interface View extends Lifecycle.View {

		void showPersonName(int userId, String name, String personImageUrl);

		void addNewMessage(ChatMessage message);

		void showMessages(List<ChatMessage> resultList);

		/**
		 * messageResId is a string resource id, such as R.string.chat_send_error.
		 */
		void showError(int messageResId);
	}

	interface ViewModel extends Lifecycle.ViewModel {

		void sendMessage(final String message);

		void loadMessages();
	}
}
