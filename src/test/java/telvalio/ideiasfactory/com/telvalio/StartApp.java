/*
 * Resolves the launcher activity through the package manager instead of naming it, drives it
 * through its lifecycle, then renders its decor view to a PNG and reads titles from the grid's
 * laid-out rows. Each step needs the one before: drawing and reading rows require a window that is
 * attached, measured and idle.
 */
package telvalio.ideiasfactory.com.telvalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ideiasfactory.tmnussd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test: runs the app as Android would (the application from the
 * manifest, then the activity of its launch intent) on a phone-sized screen, saves a screenshot as
 * target/screenshot.png and prints the titles that the grid shows. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // launch is null if the manifest has no launcher activity, which fails here with
        // NullPointerException.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().visible().get();
        shadowOf(activity.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // At 411x891 dp and xxhdpi (scale 3) the decor view is about 1233x2673 px; a zero size
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());

        RecyclerView grid = activity.findViewById(R.id.rvCodeList);
        // Only rows the RecyclerView has laid out appear, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("Grid: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText());
    }
}
