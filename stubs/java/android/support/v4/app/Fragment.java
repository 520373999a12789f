// Stand-in for the old support library's Fragment (com.android.support, left out for androidx):
// facebook-login 5.15.3 is not jetified and names this class in the overloads of
// LoginManager.logInWithReadPermissions/logIn, so javac needs it to pick the Activity overload.
// The app never passes a support Fragment; nothing here is called.
package android.support.v4.app;

public class Fragment {
}
