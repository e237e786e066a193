// Stand-in for the ZenGL engine's view (a renderer, not rebuilt): a plain view of one colour
// that loads the native game library it is given.
package zengl.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class ZenGL extends View {
    public ZenGL(Context context, String libraryName, String apkPath) {
        super(context);
        System.loadLibrary(libraryName);
        setBackgroundColor(Color.DKGRAY);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public boolean onBackPressed() {
        return true;
    }
}
