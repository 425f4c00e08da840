/*
 * Hashes the bytes 0..63 with SHA3-256 and hands the 32-byte digest to a Dilithium5 key generator
 * through an anonymous SecureRandom that logs every request. The first request receives the digest
 * in its first 32 bytes and zeros after that; every later request receives only zeros and logs its
 * length. The encoded public key's first 32 bytes and length are then printed, so a run shows how
 * many random bytes key generation asks for and which key the digest yields.
 */
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.jcajce.provider.digest.SHA3;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyPairGenerator;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumPublicKeyParameters;

public class DilithiumSeedProbe {
    public static void main(String[] args) throws Exception {
        byte[] fullSeed = new byte[64];
        for (int i = 0; i < 64; i++) fullSeed[i] = (byte) i;
        byte[] sha3Seed = new SHA3.Digest256().digest(fullSeed);

        SecureRandom faker = new SecureRandom() {
            // Counts requests made through nextBytes and through generateSeed alike, because
            // generateSeed fills its array by calling nextBytes.
            int call = 0;
            @Override public void nextBytes(byte[] bytes) {
                call++;
                // Zeroing first makes any bytes past the 32 copied, and every later request, zero
                // rather than whatever the array held.
                Arrays.fill(bytes, (byte) 0);
                if (call == 1) {
                    System.arraycopy(sha3Seed, 0, bytes, 0, Math.min(32, bytes.length));
                    System.out.println("call1 len=" + bytes.length + " seed=" + hex(Arrays.copyOf(bytes, Math.min(32, bytes.length))));
                } else {
                    System.out.println("call" + call + " len=" + bytes.length);
                }
            }
            @Override public byte[] generateSeed(int numBytes) {
                byte[] b = new byte[numBytes]; nextBytes(b); return b;
            }
        };

        DilithiumKeyPairGenerator gen = new DilithiumKeyPairGenerator();
        gen.init(new DilithiumKeyGenerationParameters(faker, DilithiumParameters.dilithium5));
        AsymmetricCipherKeyPair kp = gen.generateKeyPair();
        byte[] pub = ((DilithiumPublicKeyParameters) kp.getPublic()).getEncoded();
        System.out.println("pubHead=" + hex(Arrays.copyOf(pub, 32)));
        System.out.println("pubLen=" + pub.length);
    }
    private static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
}
