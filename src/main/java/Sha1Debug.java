/*
 * Seeds SHA1PRNG with SHA3-256 of the bytes 0..63 and draws three 20-byte blocks. After each block
 * it prints every byte-array field of the generator's implementation object, found through
 * reflection. A separate instance seeded the same way then prints its first 32 bytes, which can be
 * compared with the start of the block stream.
 */
import java.lang.reflect.Field;
import java.security.SecureRandom;

import org.bouncycastle.jcajce.provider.digest.SHA3;

public class Sha1Debug {
    public static void main(String[] args) throws Exception {
        byte[] fullSeed = new byte[64];
        for (int i = 0; i < 64; i++) fullSeed[i] = (byte) i;
        byte[] sha3Seed = new SHA3.Digest256().digest(fullSeed);

        SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
        r.setSeed(sha3Seed);
        for (int i = 0; i < 3; i++) {
            // 20 bytes is the SHA-1 digest length, so each request lines up with the hash output
            // size.
            byte[] out = new byte[20];
            r.nextBytes(out);
            System.out.println("block" + i + "=" + hex(out));
            // peek at spi state via reflection
            dumpState(r);
        }
        // first 32 bytes from a freshly seeded instance
        SecureRandom fresh = SecureRandom.getInstance("SHA1PRNG");
        fresh.setSeed(sha3Seed);
        byte[] out32 = new byte[32];
        fresh.nextBytes(out32);
        System.out.println("out32=" + hex(out32));
    }

    private static void dumpState(SecureRandom r) {
        try {
            // First tries the SecureRandom field "secureRandomSpi", then "spi"; if both give null,
            // the SecureRandom object itself is dumped.
            Object spi = getField(r, "secureRandomSpi");
            if (spi == null) spi = getField(r, "spi");
            Object tgt = spi != null ? spi : r;
            for (String name : new String[]{"state", "seed", "digest"}) {
                Object v = getField(tgt, name);
                if (v instanceof byte[]) System.out.println("  " + name + "=" + hex((byte[]) v));
            }
            // print all byte[] fields declared by the target's class
            Class<?> c = tgt.getClass();
            System.out.println("  spiClass=" + c.getName());
            // setAccessible may throw where module access is denied; the catch below then prints
            // "dump err" instead of stopping the run.
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                Object v = f.get(tgt);
                if (v instanceof byte[]) System.out.println("  f." + f.getName() + "=" + hex((byte[]) v));
            }
        } catch (Exception e) {
            System.out.println("  dump err: " + e);
        }
    }

    /**
     * Looks for the field on the object's class and then up through its superclasses. It returns
     * null if no class declares the field, so null can mean either a missing field or a field
     * holding null.
     */
    private static Object getField(Object o, String name) {
        Class<?> c = o.getClass();
        while (c != null) {
            try { Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); }
            catch (Exception e) { c = c.getSuperclass(); }
        }
        return null;
    }

    private static String hex(byte[] b) { StringBuilder s=new StringBuilder(); for (byte x:b) s.append(String.format("%02x",x)); return s.toString(); }
}
