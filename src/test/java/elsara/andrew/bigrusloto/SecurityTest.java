/*
 * Checks Security.verifyPurchase with a fresh 2048-bit RSA pair: a SHA1withRSA signature verifies
 * only for the exact data it was made over, an empty signature is refused, and a key that can't be
 * decoded raises IOException.
 */
package elsara.andrew.bigrusloto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

/**
 * Robolectric gives working TextUtils and android.util.Base64, which Security calls.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private static final String DATA = "{\"productIds\":[\"vip\"],\"purchaseState\":1}";

    @Test
    public void signatureVerifiesOnlyForTheSignedData() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(DATA.getBytes(StandardCharsets.UTF_8));
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, DATA, signature));
        // The same signature over changed data must fail.
        assertFalse(Security.verifyPurchase(key, DATA.replace("vip", "noads"), signature));
        // The emptiness check refuses this before the key is even parsed.
        assertFalse(Security.verifyPurchase(key, DATA, ""));
    }

    @Test(expected = IOException.class)
    public void unreadableKeyThrows() throws IOException {
        // This key text is no decodable X.509 key, so the failure comes out as IOException rather
        // than false.
        Security.verifyPurchase("YOUR_PLAY_LICENSE_PUBLIC_KEY", DATA, "c2lnbmF0dXJl");
    }
}
