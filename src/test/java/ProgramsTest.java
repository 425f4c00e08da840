/*
 * Runs the ParityTool, Sha1Debug, MlDsaParityProbe and DilithiumSeedProbe main methods with
 * System.out captured, and reads their "name=value" lines. The results are checked against fixed
 * values and against each other: ParityTool's sha1prng32 must agree with Sha1Debug's blocks and
 * out32, and DilithiumSeedProbe's pubHead must equal MlDsaParityProbe's. ParityTool.base58 is also
 * tested directly. Each run swaps the global System.out, so runs that overlapped would mix their
 * output.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProgramsTest {
    // SHA3-256 of the bytes 0..63, worked out apart from the programs.
    private static final String SHA3_SEED = "c8ad478f4e1dd9d47dfc3b985708d92db1f8db48fe9cddd459e63c321f490402";

    /**
     * Lets method references such as ParityTool::main be passed even though they throw checked
     * exceptions.
     */
    interface Main { void run(String[] args) throws Exception; }

    /** Runs a program's main with System.out captured, and returns the printed lines. */
    private static List<String> run(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        // The finally restores the previous stream even when main throws, so later output is not
        // lost in the buffer.
        try { main.run(new String[0]); } finally { System.setOut(old); }
        // split drops trailing empty strings, so a final newline adds no empty line.
        return List.of(buf.toString(StandardCharsets.UTF_8).split("\n"));
    }

    /** The value of the one line that reads "name=value". */
    private static String value(List<String> lines, String name) {
        // The prefix includes "=", so asking for "block1" does not also match a line such as
        // "block10=...".
        List<String> hits = lines.stream().filter(l -> l.startsWith(name + "=")).toList();
        // Exactly one hit is required; a missing or repeated name fails with that name as the
        // message.
        assertEquals(1, hits.size(), name);
        return hits.get(0).substring(name.length() + 1);
    }

    @Test
    void parityToolDerivesSeedPrngKeyAddressAndExample() throws Exception {
        List<String> out = run(ParityTool::main);
        assertEquals(SHA3_SEED, value(out, "sha3Seed"));
        List<String> sha1 = run(Sha1Debug::main);
        // Each block is 40 hex characters (20 bytes), so two blocks give 80 and the first 64 are
        // the first 32 bytes of the stream.
        assertEquals((value(sha1, "block0") + value(sha1, "block1")).substring(0, 64), value(out, "sha1prng32"));
        assertEquals("2592", value(out, "pubLen"));
        assertEquals("4896", value(out, "privLen"));
        assertEquals("SRMDFQky3HNVf9QvTHkMqYbTGjshySwhjdRwJxRqpzVbgoop", value(out, "address"));
        byte[] seed = new byte[64];
        Arrays.fill(seed, (byte) 7);
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(seed); md.update("sarmad-wallet-0".getBytes(StandardCharsets.UTF_8));
        String h0 = HexFormat.of().formatHex(md.digest());
        // digest() resets md, so this second hash starts fresh from the same 64-byte seed.
        md.update(seed); md.update("sarmad-wallet-0-1".getBytes(StandardCharsets.UTF_8));
        String h1 = HexFormat.of().formatHex(md.digest());
        // The expected value is the two 64-character digests joined, 128 hex characters in all.
        assertEquals(h0 + h1, value(out, "deriveExample"));
    }

    @Test
    void mlDsaProbeSignsAndVerifiesFreshReloadedAndRebuilt() throws Exception {
        List<String> out = run(MlDsaParityProbe::main);
        assertEquals(SHA3_SEED, value(out, "xi"));
        assertEquals("2592", value(out, "pubLen"));
        assertEquals("4896", value(out, "encLen"));
        for (String name : new String[]{"freshVerify", "reloadVerify", "seedReloadVerify", "pubMatchSeed"}) {
            assertEquals("true", value(out, name), name);
        }
    }

    @Test
    void dilithiumProbeDrawsOneSeedOf32Bytes() throws Exception {
        List<String> out = run(DilithiumSeedProbe::main);
        assertEquals(1, out.stream().filter(l -> l.startsWith("call")).count());
        assertTrue(out.contains("call1 len=32 seed=" + SHA3_SEED));
        assertEquals("2592", value(out, "pubLen"));
        assertEquals(value(run(MlDsaParityProbe::main), "pubHead"), value(out, "pubHead"));
    }

    @Test
    void sha1DebugPrintsBlocksWithStateAndFreshOut32() throws Exception {
        List<String> out = run(Sha1Debug::main);
        assertFalse(out.stream().anyMatch(l -> l.contains("dump err")));
        for (int i = 0; i < 3; i++) {
            String block = value(out, "block" + i);
            assertEquals(40, block.length());
            // The state and spiClass lines must sit directly after their block line.
            int at = out.indexOf("block" + i + "=" + block);
            assertTrue(out.get(at + 1).matches("  state=[0-9a-f]{40}"), out.get(at + 1));
            assertEquals("  spiClass=sun.security.provider.SecureRandom", out.get(at + 2));
        }
        assertEquals(value(run(ParityTool::main), "sha1prng32"), value(out, "out32"));
    }

    @Test
    void base58KeepsLeadingZerosAndCarriesEveryDigit() {
        HexFormat hex = HexFormat.of();
        assertEquals("", ParityTool.base58(new byte[0]));
        // The leading zero byte becomes "1"; 0x3a is 58, which is digits 1,0, written "21", giving
        // "121".
        assertEquals("121", ParityTool.base58(hex.parseHex("003a")));
        // Each zero byte yields its own "1", even when no nonzero byte follows.
        assertEquals("111", ParityTool.base58(hex.parseHex("000000")));
        assertEquals("5Rfn2V", ParityTool.base58(hex.parseHex("ad20819a")));
        // Zero bytes inside the number must still carry into higher digits.
        assertEquals("5RUsWo", ParityTool.base58(hex.parseHex("ad000a00")));
    }
}
