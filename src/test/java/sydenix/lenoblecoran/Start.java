/*
 * Builds SplashActivity from a MAIN/LAUNCHER intent and hands the intent it recorded to a visible
 * MainActivity. The list titles are then read through the adapter, and the decor view is drawn
 * into a bitmap under the native graphics mode, so the PNG holds real rendering.
 */
package sydenix.lenoblecoran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * The start command (README): launches SplashActivity as the launcher does, follows it to
 * MainActivity, prints what the main screen lists and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records started activities instead of running them, so MainActivity is built
        // by hand from the intent the splash recorded, extras included.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();

        System.out.println(main.getSupportActionBar().getTitle());
        ListView list = main.findViewById(R.id.list_cards);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to SourateCard, so any other item type in the list fails
            // here with a ClassCastException.
            System.out.println(((SourateCard) list.getAdapter().getItem(i)).getSourate().m_TitreAvecNumero);
        }

        View root = main.getWindow().getDecorView().getRootView();
        // The view is measured and laid out by hand at exactly 480x800 to match the bitmap; a view
        // never laid out has zero size and would draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test run's working directory; if the target
        // folder does not exist, FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
