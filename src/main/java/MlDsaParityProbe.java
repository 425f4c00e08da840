/*
 * Derives a 32-byte seed as SHA3-256 of the bytes 0..63 and builds an ML-DSA-87 private key from
 * it, then prints the public key's length, first and last 32 bytes, and the encoded private key's
 * length. A fixed UTF-8 message is signed with three private keys: the seed-built key, one rebuilt
 * from that key's encoding plus its public key parameters, and a second key built from the same
 * seed. Each signature is checked by a new verifier built only from the original public key bytes.
 * Each check prints true or false, and a final comparison shows whether the second seed key gives
 * the same public key bytes.
 */
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bouncycastle.jcajce.provider.digest.SHA3;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSAPublicKeyParameters;
import org.bouncycastle.pqc.crypto.mldsa.MLDSASigner;

public class MlDsaParityProbe {
    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    public static void main(String[] args) throws Exception {
        byte[] fullSeed = new byte[64];
        for (int i = 0; i < 64; i++) fullSeed[i] = (byte) i;
        // The 256-bit SHA3 digest, which the other probes compute as well, gives a 32-byte seed.
        byte[] xi = new SHA3.DigestSHA3(256).digest(fullSeed);
        System.out.println("xi=" + hex(xi));
        MLDSAPrivateKeyParameters sk = new MLDSAPrivateKeyParameters(MLDSAParameters.ml_dsa_87, xi);
        byte[] pub = sk.getPublicKey();
        System.out.println("pubLen=" + pub.length);
        System.out.println("pubHead=" + hex(Arrays.copyOfRange(pub, 0, 32)));
        System.out.println("pubTail=" + hex(Arrays.copyOfRange(pub, pub.length - 32, pub.length)));
        System.out.println("encLen=" + sk.getEncoded().length);
        byte[] msg = "sarmad-parity".getBytes(StandardCharsets.UTF_8);
        MLDSASigner signer = new MLDSASigner();
        // Signing mode needs init, then update with the whole message, then generateSignature, in
        // that order.
        signer.init(true, sk); signer.update(msg, 0, msg.length);
        byte[] sig = signer.generateSignature();
        MLDSASigner freshVer = new MLDSASigner();
        // The verifier sees only the public key bytes and shares no state with the signer, so a
        // true result ties the signature to pub alone.
        freshVer.init(false, new MLDSAPublicKeyParameters(MLDSAParameters.ml_dsa_87, pub)); freshVer.update(msg, 0, msg.length);
        System.out.println("freshVerify=" + freshVer.verifySignature(sig));
        // Rebuilding from the encoding together with the original public key parameters checks
        // that the encoded form still signs for the same public key.
        MLDSAPrivateKeyParameters reloaded = new MLDSAPrivateKeyParameters(MLDSAParameters.ml_dsa_87, sk.getEncoded(), sk.getPublicKeyParameters());
        MLDSASigner s2 = new MLDSASigner();
        s2.init(true, reloaded); s2.update(msg, 0, msg.length); byte[] sig2 = s2.generateSignature();
        MLDSASigner v2 = new MLDSASigner();
        v2.init(false, new MLDSAPublicKeyParameters(MLDSAParameters.ml_dsa_87, pub)); v2.update(msg, 0, msg.length);
        System.out.println("reloadVerify=" + v2.verifySignature(sig2));
        // Rebuild the key from the seed and verify again
        MLDSAPrivateKeyParameters sk3 = new MLDSAPrivateKeyParameters(MLDSAParameters.ml_dsa_87, xi);
        MLDSASigner s3 = new MLDSASigner();
        s3.init(true, sk3); s3.update(msg, 0, msg.length); byte[] sig3 = s3.generateSignature();
        MLDSASigner v3 = new MLDSASigner();
        v3.init(false, new MLDSAPublicKeyParameters(MLDSAParameters.ml_dsa_87, pub)); v3.update(msg, 0, msg.length);
        System.out.println("seedReloadVerify=" + v3.verifySignature(sig3));
        // True means the seed alone fixes the public key, so keeping only xi is enough to recreate
        // it.
        System.out.println("pubMatchSeed=" + Arrays.equals(pub, sk3.getPublicKey()));
    }
}
