package tortalor.it.tortalor.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import tortalor.it.tortalor.testing.App;

/**
 * The start: runs the app in its host, Robolectric, as the launcher does. The backend stand-in
 * serves the data folder named by -Dbackend.data (stubs/backend-data by default); Robolectric creates
 * Tortalor from the manifest; Splash is launched with the launcher intent, and each activity the app
 * starts is followed until one waits for the user. Each screen is saved as target/start/N-Name.png
 * and its name printed. Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        App.backend(System.getProperty("backend.data", "stubs/backend-data"));
        File out = new File("target/start");
        out.mkdirs();
        Activity activity = App.launch();
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            Intent next = App.settle();
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            save(activity, new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png"));
            activity = next == null ? null : App.open(next);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
