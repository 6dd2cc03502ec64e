package CalmeNix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/**
 * The crypto and wire-format library parts.
 */
class CryptoWireTest
{
    /**
     * One hex codec serves every test here; the vectors are written in lowercase, and formatHex
     * output is compared against them in lowercase too.
     */
    private static final HexFormat HEX = HexFormat.of();

    /** NIST SP 800-38C, example 1. */
    @Test
    void ccmMatchesNistVectorAndRejectsChangedTag() throws Exception
    {
        // CCM with a 16-byte key, 7-byte nonce, 8 bytes of associated data and a 4-byte tag.
        // processCcm works in place: on encrypt (true) data becomes ciphertext and p.tag is
        // filled, and on decrypt (false) data becomes plaintext again and p.tag is checked.
        Parameters p = new Parameters();
        p.key = HEX.parseHex("404142434445464748494a4b4c4d4e4f");
        p.nonce = HEX.parseHex("10111213141516");
        p.associatedData = HEX.parseHex("0001020304050607");
        p.tagLength = 4;
        p.tag = new byte[4];
        byte[] data = HEX.parseHex("20212223");
        CcmCipher.processCcm(p, data, 0, data.length, true);
        assertEquals("7162015b", HEX.formatHex(data));
        assertEquals("4dac255d", HEX.formatHex(p.tag));
        CcmCipher.processCcm(p, data, 0, data.length, false);
        assertEquals("20212223", HEX.formatHex(data));
        // With one bit of the expected tag flipped, verification must fail with the MAC message
        // rather than return data.
        p.tag[3] ^= 1;
        assertEquals("Failed to decrypt. Invalid Mac.",
            assertThrows(CryptoException.class, () -> CcmCipher.processCcm(p, data, 0, 4, false)).getMessage());
    }

    @Test
    void cbcMacOfNoDataIsOneZeroBlockEncrypted() throws Exception
    {
        // No update calls come between init and doFinal, so the MAC covers zero bytes of input.
        CbcMac mac = new CbcMac(new CounterModeCipher(), HEX.parseHex("404142434445464748494a4b4c4d4e4f"));
        mac.init();
        assertEquals("1899564a9da8de833d25c71739eaadce", HEX.formatHex(mac.doFinal()));
    }

    @Test
    void encryptingWriterWritesSessionPacket() throws Exception
    {
        byte[] key = HEX.parseHex("c0c1c2c3c4c5c6c7c8c9cacbcccdcecf");
        // A 39-byte payload, so the packet is long enough for the byte flipped at offset 20
        // further down.
        byte[] data = "forty bytes of parameters, give or take".getBytes();
        Session session = new Session(null, null, 1);
        session.setSecurityContext(key);
        EncryptingWriter writer = new EncryptingWriter(session, new EncryptionParameters(data));
        // The same parameters are written twice. The output is split at its midpoint, which holds
        // only because both packets come out the same length.
        writer.write();
        writer.write();
        byte[] out = session.getOutputStream().toByteArray();
        byte[] first = Arrays.copyOf(out, out.length / 2);
        byte[] second = Arrays.copyOfRange(out, out.length / 2, out.length);
        assertArrayEquals(data, PacketCipher.decrypt(key, first, false));
        assertArrayEquals(data, PacketCipher.decrypt(key, second, false));
        // The packets carry the same payload, so they can differ only through their own sequence
        // numbers.
        assertFalse(Arrays.equals(first, second), "each packet has its own sequence number");
        second[20] ^= 1;
        assertThrows(CryptoException.class, () -> PacketCipher.decrypt(key, second, false));
        // The untouched first packet decrypts with the last argument false but must be refused
        // with it true.
        assertThrows(CryptoException.class, () -> PacketCipher.decrypt(key, first, true));
    }

    @Test
    void dsaKeyDerivesPublicValue() throws Exception
    {
        // The JDK makes the 2048-bit pair. DsaKey is given only p, q, g and x, so initialize has
        // to derive the public value, and it must equal the JDK's public key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        DSAPrivateKey jdk = (DSAPrivateKey) pair.getPrivate();
        DsaKey key = new DsaKey();
        key.primeP = jdk.getParams().getP();
        key.primeQ = jdk.getParams().getQ();
        key.generatorG = jdk.getParams().getG();
        key.privateValue = jdk.getX();
        key.initialize(null);
        assertEquals(pair.getPublic(), key.publicKey);
        assertEquals(jdk, key.privateKey);
        assertEquals(2048, key.getKeySize());
    }

    @Test
    void dsaKeyReportsMissingParameters()
    {
        // The checks run in order. With g missing, the missing-parameter message wins. Only once
        // p, q and g are all set does the lack of a public or private value surface. Here q = 11
        // divides p - 1 = 22, and 4^11 mod 23 = 1.
        DsaKey key = new DsaKey();
        key.primeP = BigInteger.valueOf(23);
        key.primeQ = BigInteger.valueOf(11);
        assertEquals("DSA key data is missing one or more parameters.",
            assertThrows(ProtocolException.class, () -> key.initialize(null)).getMessage());
        key.generatorG = BigInteger.valueOf(4);
        assertEquals("DSA key data contained no public or private values.",
            assertThrows(ProtocolException.class, () -> key.initialize(null)).getMessage());
    }

    @Test
    void messageFrameRoundTripWaitsForWholeFrame()
    {
        MessageFrame frame = new MessageFrame();
        frame.setType(0x1234);
        frame.setFlags(5);
        FrameAttribute login = new LoginRequestAttribute();
        login.setMessageId(77);
        login.setValue("user".getBytes());
        frame.setAttributes(login);
        frame.setPayload("hello".getBytes());
        byte[] bytes = frame.toBytes();

        StreamBuffer buffer = new StreamBuffer();
        // Ten bytes are not a whole frame. parse returns null and must leave those bytes in the
        // buffer, because the same buffer is completed and parsed again.
        buffer.append(Arrays.copyOf(bytes, 10));
        assertNull(MessageFrame.parse(buffer));
        buffer.append(Arrays.copyOfRange(bytes, 10, bytes.length));
        // Two bytes past the frame must stay unread: parse takes exactly one frame.
        buffer.append(new byte[] { 0, 0 });
        MessageFrame parsed = MessageFrame.parse(buffer);
        assertEquals(2, buffer.available());
        assertEquals(0x1234, parsed.getType());
        assertInstanceOf(LoginRequestAttribute.class, parsed.getAttributes());
        assertEquals(77, parsed.getMessageId());
        assertArrayEquals("hello".getBytes(), parsed.getPayload());
        // Flags and the attribute value are not asserted one by one. Re-serializing must give back
        // the original bytes, which covers them.
        assertArrayEquals(bytes, parsed.toBytes(), "flags and attribute value too");
    }

    @Test
    void malformedFramesAreRejected()
    {
        StreamBuffer buffer = new StreamBuffer();
        // Each input fails a different check: frame length, header length, then running out of
        // data. The first goes through parse on a buffer, the other two through the byte-array
        // constructor.
        buffer.append(new byte[] { 0, 0, 0, 4, 2, 0, 0, 0 });
        assertEquals("Malformed frame; invalid frame length.",
            assertThrows(EngineException.class, () -> MessageFrame.parse(buffer)).getMessage());
        assertEquals("Malformed frame; invalid header length.",
            assertThrows(EngineException.class, () -> new MessageFrame(new byte[] { 0, 0, 0, 8, 9, 0, 0, 0 })).getMessage());
        assertEquals("Malformed frame; unexpected end of data.",
            assertThrows(EngineException.class, () -> new MessageFrame(new byte[] { 0, 0, 0, 12, 2, 0, 0, 0, 0, 16, 0, 9 })).getMessage());
    }

    @Test
    void sectionedPacketReadsBackWhatItWrites()
    {
        SectionedPacket packet = new SectionedPacket();
        packet.secondSection.setValue(new byte[] { 5 });
        // The 300-byte value checks that a long section reads back at full length.
        packet.fifthSection.setValue(new byte[300]);
        packet.optionalB.setPresent(true);
        packet.optionalB.setValue("b".getBytes());
        PacketOutput out = new PacketOutput();
        packet.write(out);
        byte[] bytes = out.toByteArray();
        assertEquals(48, bytes[0]);

        SectionedPacket read = new SectionedPacket();
        // read returns the bytes it consumed. Equal to the total, it shows optional B was written
        // inside the outer tag. firstSection reads back present although the test never gave it a
        // value.
        assertEquals(bytes.length, read.read(bytes, 0), "optional sections are inside the outer tag");
        assertTrue(read.firstSection.isPresent());
        assertArrayEquals(new byte[] { 5 }, read.secondSection.getValue());
        assertEquals(300, read.fifthSection.getValue().length);
        // Optional A and C were never marked present, so nothing was written for them.
        assertFalse(read.optionalA.isPresent());
        assertArrayEquals("b".getBytes(), read.optionalB.getValue());
        assertFalse(read.optionalC.isPresent());
    }

    @Test
    void packetWritersReadBackWhatTheyWrite()
    {
        // The packet goes through a generic AbstractPacketWriter and back. wrap must rebuild
        // operation, arguments and the options table stored at index 2. For an empty ServicePacket
        // it returns null.
        ServicePacket service = new ServicePacket("listTables", "schema=x");
        Hashtable<String, String> options = new Hashtable<String, String>();
        options.put("pageSize", "20");
        service.setValue(service.createTable(options), 2);
        service.setFlag(2);
        AbstractPacketWriter raw = new AbstractPacketWriter() {};
        raw.read(service.toBytes());
        ServicePacket wrapped = ServicePacket.wrap(raw);
        assertEquals("listTables", wrapped.getOperation());
        assertEquals("schema=x", wrapped.getArguments());
        assertEquals(options, wrapped.getOptions());
        assertTrue(wrapped.returnsResultSet());
        assertNull(ServicePacket.wrap(new ServicePacket()));

        SettingsRecord record = new SettingsRecord();
        // A negative offset must survive the round trip; 22 is the size reported after reading.
        record.setOffset(-5);
        record.setEnabled(true);
        SettingsRecord back = new SettingsRecord();
        back.read(record.toBytes());
        assertEquals(-5, back.getOffset());
        assertEquals(22, back.getSize());
        assertTrue(back.isEnabled());

        ColumnPacket column = new ColumnPacket();
        // The leading byte differs between an empty column (0xC1) and one holding a 300-byte field
        // (0xD1).
        assertEquals((byte) 0xC1, column.toBytes()[0]);
        column.setValue(column.fromBytes(new byte[300]), 0);
        byte[] bytes = column.toBytes();
        assertEquals((byte) 0xD1, bytes[0]);
        ColumnPacket read = new ColumnPacket();
        read.read(bytes);
        assertArrayEquals(column.getField(0), read.getField(0));
        // Cut to 100 bytes, the 300-byte field cannot be complete, so read must throw, not return
        // a short field.
        assertThrows(ProtocolException.class, () -> read.read(Arrays.copyOf(bytes, 100)));
    }
}
