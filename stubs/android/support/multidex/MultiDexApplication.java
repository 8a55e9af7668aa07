// Stand-in for the support library's multidex application base (MultiDexApplication): one dex here, so a plain android.app.Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
