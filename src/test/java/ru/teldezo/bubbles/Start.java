package ru.teldezo.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import studio.StudioServer;

/**
 * The host's part of a start (run with mvn -q test -Dtest=Start): starts the studio server's
 * stand-in and points the game at it, starts First through its lifecycle, lets the startup messages
 * lay the board out, writes a screenshot to target/first.png and prints the board's rows of colour
 * numbers and the score.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StudioServer studio = new StudioServer();
        // Set before First is built, so the startup requests already go to the studio server.
        MainActivity.serverUrl = studio.url();
        First first = Robolectric.buildActivity(First.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        View root = first.getWindow().getDecorView();
        // This needs the NATIVE graphics mode for real drawing. The decor view must be laid out
        // already, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven the file goes to the
        // module's target folder.
        try (FileOutputStream out = new FileOutputStream("target/first.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        int size = first.gridSize;
        for (int row = 0; row < size; row++) {
            // tileValues is stored row by row with size × size entries. With size 5, row 1 is
            // entries 5 to 9.
            System.out.println(String.join(" ", First.tileValues.subList(row * size, (row + 1) * size)));
        }
        System.out.println("score " + first.pointText.getText());
        studio.stop();
    }
}
