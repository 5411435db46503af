package unnamed;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void startReachesTheGamePage() throws Exception {
        Phone.start();
        assertNotNull(GoldMapScreen.getInstance());
    }
}
