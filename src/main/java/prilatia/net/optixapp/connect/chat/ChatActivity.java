package prilatia.net.optixapp.connect.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import javax.inject.Inject;

import prilatia.net.optixapp.R;
import prilatia.net.optixapp.activities.GenericActivity;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.connect.di.ConnectInjector;
import prilatia.net.optixapp.utilities.AppUtil;
import prilatia.net.optixapp.utilities.InitialAvatarImage;
import prilatia.net.optixapp.utilities.OptixViewUtils;
import prilatia.net.optixapp.utilities.analytics.AmplitudeAnalytics;
import prilatia.net.optixapp.utilities.analytics.LogEvents;
import prilatia.net.optixapp.widgets.CircleImageView;

/**
 * Activity to display Chat between two persons.
 *
 * Use {@link #getStartingIntent(Context, ChatConversation)} to start this Activity.
 */
public class ChatActivity extends GenericActivity implements ChatLifecycle.View {

	/**
	 * These keys are shared with ChatActivityViewModel, which reads and writes the same names in
	 * both the launch extras and the saved instance state.
	 */
	public static final String EXTRA_MEMBER_USER_ID = "extra:member_user_id";
	public static final String EXTRA_MEMBER_NAME = "extra:member_name";
	public static final String EXTRA_MEMBER_IMAGE = "extra:member_image";
	public static final String EXTRA_CONTACT_HOST = "extra:contact_host";

	@Inject
	ChatActivityViewModel viewModel;
	private CircleImageView imageView;
	private TextView nameTextView;
	private EditText formEditText;
	private ChatAdapter chatAdapter;
	private RecyclerView recyclerView;

	/**
	 * Creates starting intent for this Activity.
	 *
	 * @param context Context
	 * @param chatConversation Conversation object to start with.
	 * @return Intent to start this Activity.
	 */
	public static Intent getStartingIntent(Context context, ChatConversation chatConversation) {
		// Opening from an existing conversation never shows the host greeting, because contactHost
		// is always false here.
		return getStartingIntent(context, chatConversation.getChatPersonUserId(), chatConversation.getName(),
				chatConversation.getImage(), false);
	}

	/**
	 * Every extra that restoreState reads is written here, so the view model can rebuild its state
	 * from the launch intent alone.
	 */
	public static Intent getStartingIntent(Context context, int personUserId, String personName, String personImage, boolean contactHost) {
		Intent starter = new Intent(context, ChatActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_MEMBER_USER_ID, personUserId);
		bundle.putString(EXTRA_MEMBER_NAME, personName);
		bundle.putString(EXTRA_MEMBER_IMAGE, personImage);
		bundle.putBoolean(EXTRA_CONTACT_HOST, contactHost);

		starter.putExtras(bundle);
		return starter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before restoreState below, because viewModel is null until the
		// injector sets it.
		ConnectInjector.inject(this);

		setContentView(R.layout.activity_chat);

		this.setupToolbar();

		imageView = findViewById(R.id.avatarImageView);
		nameTextView = findViewById(R.id.nameTextView);

		// A fresh launch reads the intent extras. After recreation the saved bundle is used, which
		// storeState filled with the same keys.
		if (savedInstanceState == null) {
			viewModel.restoreState(getIntent().getExtras());
		}
		else {
			viewModel.restoreState(savedInstanceState);
		}

		// The adapter has to exist before onResume attaches the view, because the view model then
		// calls showMessages and addNewMessage on it.
		chatAdapter = new ChatAdapter(this, APIAuthService.getAuthenticatedUser(this));
		this.setupRecyclerView(chatAdapter);
		this.setupFormLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Attaching starts loading and the periodic refresh, and pausing stops them, so polling
		// runs only while the screen is in the foreground.
		viewModel.onViewAttached(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		viewModel.onViewDetached();
	}

    @Override
    protected void onDestroy() {
        AmplitudeAnalytics.trackEvent(this, LogEvents.CHAT_CONVERSATION_CLOSE);
        super.onDestroy();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// The view model writes its fields into outState before the superclass saves, so a
		// recreated activity can restore them.
		viewModel.storeState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			this.onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void setupToolbar() {
		// toolbar is not declared in this class, so it is assigned to a field inherited from
		// GenericActivity.
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}

	private void setupRecyclerView(RecyclerView.Adapter adapter) {
		recyclerView = findViewById(R.id.recyclerView);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		// Sets LayoutManager to start attaching the view from there. This brings messages at bottom.
		layoutManager.setStackFromEnd(true);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	private void setupFormLayout() {
		formEditText = findViewById(R.id.formEditText);
		formEditText.requestFocus();

		ImageButton sendButton = findViewById(R.id.sendButton);
		// The send button's drawable is tinted to the secondary black color.
		OptixViewUtils.tintDrawable(sendButton.getDrawable(), (ContextCompat.getColor(this, R.color.black_secondary)));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = formEditText.getText().toString();
				// The field is cleared even when sendMessage ignores blank text, so
				// whitespace-only input simply disappears.
				viewModel.sendMessage(text);
				formEditText.setText("");
                AmplitudeAnalytics.trackEvent(ChatActivity.this, LogEvents.CHAT_CONVERSATION_SEND);
			}
		});
	}

	@Override
	public void showPersonName(int userId, String name, String personImageUrl) {
		nameTextView.setText(name);

		// A missing URL or the default blue avatar image falls back to an initials bitmap built
		// from the name.
		if(!AppUtil.isNull(personImageUrl) && !personImageUrl.contains("sd_avatar_blue.png")) {
			AppUtil.loadImage(this, imageView, personImageUrl, R.drawable.sd_avatar_blue, null);
		}
		else {
			String prefix = "";
			int nameLength = name.length();
			// Up to two initials come from the first two whitespace-separated words. For example,
			// "Ada Mae Lovelace" gives "AM" and "Ada" gives "A". A leading space makes the first
			// token empty, so that token adds nothing.
			if(nameLength > 0) {
				String[] splitName = name.split("\\s+");
				if (splitName.length > 0 && splitName[0].length() > 0) {
					prefix = prefix + (splitName[0].charAt(0));
				}
				if (splitName.length > 1 && splitName[1].length() > 0) {
					prefix = prefix + (splitName[1].charAt(0));
				}
			}
			// The bitmap is 40 dp square, converted to pixels, with text size 14, and userId is
			// passed along with the initials.
			Bitmap avatarBitmap = InitialAvatarImage.getBitmapFromInitial(this, userId, prefix, AppUtil.dpToPixel(40), 14);
			imageView.setImageBitmap(avatarBitmap);
		}
	}

	@Override
	public void addNewMessage(ChatMessage message) {
		// The last position is read before the adapter changes, so scrollToLastMessage can tell
		// whether the user was already at the bottom.
		int lastItemPosition = getLastItemPosition();
		chatAdapter.addMessage(message);
		scrollToLastMessage(lastItemPosition);
	}

	@Override
	public void showMessages(List<ChatMessage> messages) {
		int lastItemPos = getLastItemPosition();
		chatAdapter.setMessages(messages);
		scrollToLastMessage(lastItemPos);
	}

	@Override
	public void showError(int messageResId) {
		Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
	}

	private int getLastItemPosition() {
		// Returns -1 when the list is empty.
		return recyclerView.getAdapter().getItemCount() - 1;
	}

	/**
	 * Scrolls to new lastItem only if user has already scrolled to the bottom.
	 *
	 * If user has already scrolled to bottom, when new view is added or updated, the RecyclerView
	 * scrolls to 0 offset of the new last item.
	 * If user has scrolled above, and new item is added, this will not scroll to the bottom.
	 *
	 * @param oldLastItemPos Old position of last item to check if user has scrolled to the bottom or not.
	 */
	private void scrollToLastMessage(final int oldLastItemPos) {
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
		// On the first load the old position is -1, and this matches only if the layout manager
		// also reports no completely visible item.
		if(lastCompletelyVisiblePos == oldLastItemPos) {
			layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1, 0);
		}
	}
}
