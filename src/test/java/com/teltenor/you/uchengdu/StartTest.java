/*
 * Drives the app through AppHarness from launch to MainActivity, waits for the home feed, then
 * gathers the visible texts and a PNG screenshot and prints both. A fresh harness is made before
 * the test and stopped after it, so nothing carries over between runs.
 */
package com.teltenor.you.uchengdu;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.you.uchengdu.view.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start command (see README): the app from its launcher to the main screen, fed by the
 * backend replacement; prints what the main screen shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void startsToTheMainScreenWithTheHomeTab() throws Exception {
        MainActivity main = app.startToMain();
        RecyclerView home = main.findViewById(R.id.homeRecy);
        // An adapter alone is not enough: the feed only counts as loaded once it holds more than
        // one item.
        AppHarness.waitFor("the home feed", () -> home.getAdapter() != null && home.getAdapter().getItemCount() > 1);
        List<String> texts = AppHarness.visibleTexts(main);
        File png = AppHarness.screenshot(main, "main");
        System.out.println("Main screen texts: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // The expected text is read from the tv_rec view inside hpt_main and must appear exactly
        // in the visible texts; the message is the whole list, so a failure shows what was on
        // screen.
        assertTrue(texts.toString(), texts.contains(((TextView) main.findViewById(R.id.hpt_main)
                .findViewById(R.id.tv_rec)).getText().toString()));
    }
}
