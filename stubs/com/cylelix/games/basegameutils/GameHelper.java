// Stand-in for BaseGameUtils' GameHelper (Play Games sign-in, never available here):
// every sign-in attempt records a "service unavailable" failure and calls onSignInFailed().
package com.cylelix.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private static final String TAG = "GameHelper";
    private static final int SERVICE_UNAVAILABLE = 16;

    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_APPSTATE = 4;
    public static final int CLIENT_ALL = 7;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    public static class SignInFailureReason {
        private final int serviceErrorCode;
        private final int activityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            this.serviceErrorCode = serviceErrorCode;
            this.activityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return serviceErrorCode;
        }

        public int getActivityResultCode() {
            return activityResultCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason(serviceErrorCode:" + serviceErrorCode
                    + ", activityResultCode:" + activityResultCode + ")";
        }
    }

    private Activity activity;
    private final int clientsToUse;
    private GameHelperListener listener;
    private boolean connectOnStart = true;
    private boolean debugLog;
    private SignInFailureReason signInError;

    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
        this.clientsToUse = clientsToUse;
    }

    public int getClients() {
        return clientsToUse;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        debug("setup");
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
        debug("setConnectOnStart " + connectOnStart);
    }

    public void enableDebugLog(boolean enabled) {
        this.debugLog = enabled;
    }

    /**
     * Unlike the library, which connects its Play Games client here, this stub never connects:
     * while connect-on-start is true, each onStart reports a sign-in failure.
     */
    public void onStart(Activity activity) {
        this.activity = activity;
        debug("onStart");
        if (connectOnStart) {
            failSignIn();
        }
    }

    public void onStop() {
        debug("onStop");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        debug("onActivityResult " + requestCode + " " + responseCode);
    }

    /**
     * Fixed false here; the library reports whether its client is connected.
     */
    public boolean isSignedIn() {
        return false;
    }

    /**
     * Null here; the library hands back the client it built in setup().
     */
    public GoogleApiClient getApiClient() {
        return null;
    }

    /**
     * The library can show a sign-in screen here; this stub fails the attempt at once and calls
     * the listener synchronously.
     */
    public void beginUserInitiatedSignIn() {
        debug("beginUserInitiatedSignIn");
        failSignIn();
    }

    public void reconnectClient() {
        debug("reconnectClient");
        failSignIn();
    }

    public void signOut() {
        debug("signOut");
        signInError = null;
    }

    public Dialog makeSimpleDialog(String message) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    public Dialog makeSimpleDialog(String title, String message) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .create();
    }

    public String getInvitationId() {
        return null;
    }

    public boolean hasSignInError() {
        return signInError != null;
    }

    public SignInFailureReason getSignInError() {
        return signInError;
    }

    private void failSignIn() {
        signInError = new SignInFailureReason(SERVICE_UNAVAILABLE, Activity.RESULT_CANCELED);
        debug("sign-in failed: " + signInError);
        if (listener != null) {
            listener.onSignInFailed();
        }
    }

    private void debug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
