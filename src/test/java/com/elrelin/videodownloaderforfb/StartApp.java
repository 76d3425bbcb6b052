package com.elrelin.videodownloaderforfb;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elrelin.videodownloaderforfb.ui.main.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric plays Android's part, creating App and launching MainActivity as the
 * launcher would; this prints what the main screen shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbarMain);
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.tvVideoDownloader)).getText());
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.tvYourVideo)).getText());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item: " + menu.getItem(i).getTitle()
                    + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
    }
}
