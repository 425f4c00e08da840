/*
 * Prints reference values that other code can be checked against. A 64-byte seed of bytes 0..63 is
 * hashed with SHA3-256, and two SHA1PRNG instances are each seeded with that digest: one prints
 * its first 32 bytes, and the other drives Dilithium5 key generation. The address is "SRMD"
 * followed by the base58 form of the SHA3-256 hash of the encoded public key. A last example
 * derives 64 bytes from a seed of all 7s with two SHA-256 hashes.
 */
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.jcajce.provider.digest.SHA3;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyGenerationParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumKeyPairGenerator;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.crystals.dilithium.DilithiumPublicKeyParameters;

public class ParityTool {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    public static void main(String[] args) throws Exception {
        // Use NON-ZERO seed = bytes 0..63
        byte[] fullSeed = new byte[64];
        for (int i = 0; i < 64; i++) fullSeed[i] = (byte) i;

        byte[] sha3Seed = sha3_256(fullSeed);

        // Raw SHA1PRNG with the SHA3-derived 32-byte seed
        SecureRandom prng = SecureRandom.getInstance("SHA1PRNG");
        // On the SUN provider, calling setSeed before any output makes SHA1PRNG's stream depend
        // only on this seed.
        prng.setSeed(sha3Seed);
        byte[] prngBytes = new byte[32];
        prng.nextBytes(prngBytes);

        // Dilithium5 with same seeded SecureRandom
        DilithiumKeyPairGenerator gen = new DilithiumKeyPairGenerator();
        // A second instance is needed because prng has already given out 32 bytes. The generator
        // therefore starts from the same untouched state that produced prngBytes, not from the
        // stream after them.
        SecureRandom rnd = SecureRandom.getInstance("SHA1PRNG");
        rnd.setSeed(sha3Seed);
        gen.init(new DilithiumKeyGenerationParameters(rnd, DilithiumParameters.dilithium5));
        AsymmetricCipherKeyPair kp = gen.generateKeyPair();
        byte[] pub = ((DilithiumPublicKeyParameters) kp.getPublic()).getEncoded();
        byte[] priv = ((DilithiumPrivateKeyParameters) kp.getPrivate()).getEncoded();
        // The address hashes the full encoded public key, and its 32-byte SHA3 digest becomes the
        // base58 part.
        String addr = "SRMD" + base58(sha3_256(pub));

        System.out.println("fullSeed=" + hex(fullSeed));
        System.out.println("sha3Seed=" + hex(sha3Seed));
        System.out.println("sha1prng32=" + hex(prngBytes));
        System.out.println("pubLen=" + pub.length);
        System.out.println("privLen=" + priv.length);
        System.out.println("pub=" + hex(pub));
        System.out.println("address=" + addr);

        // Derivation example: SHA-256(seed || label0) || SHA-256(seed || label1)
        byte[] testSeed = new byte[64];
        Arrays.fill(testSeed, (byte) 7);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // digest() resets md, so h1 hashes only its own input. The inputs are 64+15 and 64+17
        // bytes, and derived is 64 bytes.
        byte[] h0 = md.digest(concat(testSeed, "sarmad-wallet-0".getBytes(StandardCharsets.UTF_8)));
        byte[] h1 = md.digest(concat(testSeed, "sarmad-wallet-0-1".getBytes(StandardCharsets.UTF_8)));
        byte[] derived = concat(h0, h1);
        System.out.println("deriveExample=" + hex(derived));
    }

    /**
     * Returns a new array holding a followed by b; neither input is changed.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] sha3_256(byte[] data) {
        return new SHA3.Digest256().digest(data);
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder(b.length * 2);
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /**
     * Reads input as one big-endian unsigned number and writes it in base 58 using ALPHABET, where
     * digit 0 is '1'. Each leading zero byte becomes one leading '1'. For example, {0x00, 0x3A}
     * has zeros=1; 58 becomes the digits 1,0, which give "21", and the prefix makes "121".
     */
    static String base58(byte[] input) {
        // An empty array gives an empty string. An all-zero array skips the loop and gives one '1'
        // per byte.
        if (input.length == 0) return "";
        int zeros = 0; for (byte b : input) { if (b == 0) zeros++; else break; }
        // Base-58 digits build up right-aligned here. Each input byte needs about 1.37 digits, so
        // twice the length leaves room. j is the index of the leftmost digit standing so far.
        byte[] temp = new byte[input.length * 2]; int j = temp.length;
        for (int i = zeros; i < input.length; i++) {
            // Masking reads the byte as 0..255, not as a negative Java byte.
            int carry = input[i] & 0xFF;
            int k = temp.length - 1; int iter = 0;
            // Every digit standing is multiplied through, even after carry reaches 0.
            while (k >= 0 && (carry != 0 || iter < temp.length - j)) {
                // Multiplies the stored digit by 256 and adds the incoming carry. The largest
                // value is 57*256+255, so the int cannot overflow.
                carry = (temp[k] & 0xFF) * 256 + carry;
                temp[k] = (byte)(carry % 58);
                carry = carry / 58; k--; iter++;
            }
            // k stopped one place left of the last digit written, so k+1 is the new leftmost
            // digit.
            j = k + 1;
        }
        StringBuilder sb = new StringBuilder();
        // Leading zero digits of temp are skipped, but zero digits after the first nonzero one are
        // kept.
        for (byte b : temp) if (b != 0 || sb.length() > 0) sb.append(ALPHABET.charAt(b & 0xFF));
        for (int i = 0; i < zeros; i++) sb.insert(0, ALPHABET.charAt(0));
        return sb.toString();
    }
}
