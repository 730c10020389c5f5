/*
 * Starts MainActivity once and prints its summary line. The optional link property is sent as a
 * VIEW intent, and without it the start is a launcher start.
 */
package xyz.mivetix.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start command: mvn test -Dtest=Start [-Dlink=...]
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        String link = System.getProperty("link");
        System.out.println(MainActivityTest.kept(MainActivityTest.start(link == null ? null : MainActivityTest.view(link)).get()));
    }
}
