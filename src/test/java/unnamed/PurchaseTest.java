package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import com.rennolix.efw.manager.ActivationManager;
import com.rennolix.efw.manager.ScriptAction;

import mainPackage.GameHost;

/**
 * BUY answered paid (the billing stand-in set to paid here, among the tests) activates the game
 * and opens the main menu; the trial is put back afterwards for the other tests.
 */
public class PurchaseTest {
    @Test
    public void buyAnsweredPaidActivatesTheGame() throws Exception {
        GameHost.start();
        Purchase.answerPaid = true;
        try {
            new ScriptAction(null, "BUY", null).execute();
            assertEquals(1, ActivationManager.getInstance().getState());
            GameHost.await("mainmenuscreen");
        } finally {
            Purchase.answerPaid = false;
            Field state = ActivationManager.class.getDeclaredField("state");
            state.setAccessible(true);
            state.setInt(ActivationManager.getInstance(), 0);
        }
    }
}
