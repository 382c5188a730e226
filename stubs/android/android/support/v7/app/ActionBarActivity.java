// Stand-in for appcompat's ActionBarActivity (appcompat-v7 is not on Maven Central): a FragmentActivity, no more.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
