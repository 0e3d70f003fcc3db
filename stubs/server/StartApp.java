/*
 * Starts the app here: Robolectric plays Android's part. It starts the stand-in server, launches
 * the activity of the manifest's launcher intent and prints what the screen shows.
 * Run: mvn -q test -Dtest=StartApp
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.news.astrology.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + StubServer.start().url());
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.news.astrology");
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(start, launcher).setup().get();
        TextView weather = screen.findViewById(R.id.tv_temp_icon);
        LinearListView rows = screen.findViewById(R.id.list);
        for (int i = 0; i < 500 && (weather.getText().length() == 0 || rows == null || rows.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            rows = screen.findViewById(R.id.list);
        }
        System.out.println("screen:   " + screen.getClass().getSimpleName());
        System.out.println("title:    " + text(screen, R.id.tv_title));
        System.out.println("weather:  " + weather.getText());
        System.out.println("headline: " + text(screen, R.id.tv_head_title));
        System.out.println("label:    " + text(screen, R.id.tv_label_recom));
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_news_title);
            TextView category = rows.getChildAt(i).findViewById(R.id.tv_cat_title);
            System.out.println("row:      " + title.getText() + " (" + category.getText() + ")");
        }
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
