package prilatia.net.optixapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.R;
import prilatia.net.optixapp.activities.more.TermsOfServiceActivity;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.api.APIVenueService;
import prilatia.net.optixapp.dataModels.User;
import prilatia.net.optixapp.dataModels.exceptions.ApiRequestException;
import prilatia.net.optixapp.di.AppComponent;
import prilatia.net.optixapp.login.VenueSelectorOnboardingActivity;
import prilatia.net.optixapp.utilities.ApiErrorDialogButton;
import prilatia.net.optixapp.utilities.ApiErrorDialogUtil;
import prilatia.net.optixapp.utilities.Dialogs;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * Base of the app's screens: the app component, the default toolbar, a loading overlay, API error
 * dialogs, sign-out and venue switching.
 */
public class GenericActivity extends AppCompatActivity {

    // Set by a subclass before super.onCreate: the screen needs the venue loaded by MainActivity.
    protected boolean requireVenueInfo = false;
    // Screens shown before sign-in turn this off.
    protected boolean allowTermsAndConditionsCheck = true;
    protected Toolbar toolbar;

    @Inject
    OptixDb optixDb;
    @Inject
    PersistenceUtil persistenceUtil;
    @Inject
    VenueRepository venueRepository;

    private View loadingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a process restart the venue held in memory is gone: start again from MainActivity,
        // which loads it.
        if (requireVenueInfo && APIVenueService.venue == null) {
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    /**
     * A signed-in member who hasn't accepted the venue's terms of service is asked to, on every
     * screen that allows the check, until the server has the acceptance.
     */
    @Override
    protected void onResume() {
        super.onResume();
        User user = APIAuthService.getAuthenticatedUser(this);
        // No signed-in user means no dialog. Because this runs on every resume, the dialog comes
        // back until the stored user has agreedTos.
        if (allowTermsAndConditionsCheck && user != null && !user.agreedTos) {
            Dialogs.with(this).alert(getString(R.string.terms_check_title), getString(R.string.terms_check_message))
                    .withNegative(getString(R.string.drawer_item_terms_of_service),
                            (dialog, which) -> startActivity(new Intent(this, TermsOfServiceActivity.class)))
                    .withPositive(getString(R.string.terms_check_agree), (dialog, which) ->
                            getAppComponent().getUserRepository().agreeToTerms().subscribe(agreed -> { },
                                    t -> showErrorMessage(t, getString(R.string.terms_check_message))))
                    .show();
        }
    }

    public AppComponent getAppComponent() {
        return PrilatiaApplication.appComponent(this);
    }

    public void setAllowTermsAndConditionsCheck(boolean allow) {
        allowTermsAndConditionsCheck = allow;
    }

    public void setupDefaultToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The up arrow that setupDefaultToolbar shows goes back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLoadingScreen() {
        showLoadingScreen(false);
    }

    /** Covers the screen with a spinner that swallows touches; fades in unless instant. */
    public void showLoadingScreen(boolean instant) {
        // The overlay is built once over android.R.id.content and reused until removed.
        if (loadingScreen == null) {
            FrameLayout overlay = new FrameLayout(this);
            // Black at alpha 128 of 255, about half transparent.
            overlay.setBackgroundColor(Color.argb(128, 0, 0, 0));
            // Clickable so touches stop at the overlay instead of reaching the views beneath.
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) findViewById(android.R.id.content)).addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadingScreen = overlay;
        }
        // Cancelling a running fade-out skips its end action, so the overlay being shown is not
        // removed by an earlier hide.
        loadingScreen.animate().cancel();
        if (instant) {
            loadingScreen.setAlpha(1f);
        } else {
            loadingScreen.setAlpha(0f);
            loadingScreen.animate().alpha(1f).setDuration(200);
        }
    }

    /**
     * With animate (a finished action) the overlay fades out and then loadingScreenAnimationCompleted
     * runs; without it the overlay goes at once and nothing else is called.
     */
    public void hideLoadingScreen(boolean animate) {
        if (loadingScreen == null) {
            return;
        }
        // Cancels a fade-in still running so it can't leave the overlay visible after this hide.
        loadingScreen.animate().cancel();
        if (animate) {
            loadingScreen.animate().alpha(0f).setDuration(300).withEndAction(this::loadingScreenAnimationCompleted);
        } else {
            removeLoadingScreen();
        }
    }

    public void loadingScreenAnimationCompleted() {
        removeLoadingScreen();
    }

    private void removeLoadingScreen() {
        if (loadingScreen != null) {
            ((ViewGroup) loadingScreen.getParent()).removeView(loadingScreen);
            loadingScreen = null;
        }
    }

    /** An API failure shows its code, message and detail; any other error shows the fallback. */
    public void showErrorMessage(Throwable t, String fallbackMessage) {
        // Kept for any Throwable that isn't an ApiRequestException.
        int code = 999;
        String message = "";
        String detail = "";
        if (t instanceof ApiRequestException) {
            ApiRequestException e = (ApiRequestException) t;
            code = e.getCode();
            message = e.getErrorMessage();
            detail = e.getDetail();
        }
        ApiErrorDialogButton ok = new ApiErrorDialogButton(getString(R.string.apiError_OK), () -> { });
        new ApiErrorDialogUtil(this, code, message, detail, fallbackMessage, ok, null, null);
    }

    /** Signs out (server and local session), then starts again from MainActivity. */
    public void logout() {
        getAppComponent().getAuthManager().signOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signedOut -> {
                    // Clearing the in-memory venue makes MainActivity load it again, and screens
                    // with requireVenueInfo send the user back there until it does.
                    APIVenueService.venue = null;
                    // CLEAR_TASK empties the back stack, so Back cannot return to a signed-in
                    // screen.
                    startActivity(new Intent(this, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                });
    }

    /** Opens the venue chooser. */
    public void switchVenue() {
        startActivity(new Intent(this, VenueSelectorOnboardingActivity.class));
    }
}
