// Stand-in for the support library's multidex application base (android.support.multidex.MultiDexApplication, shortened d.b): one dex here, so a plain android.app.Application.
package android.support.d;

import android.app.Application;

public class b extends Application {
}
