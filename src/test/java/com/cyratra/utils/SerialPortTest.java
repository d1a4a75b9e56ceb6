package com.cyratra.utils;

import static org.junit.Assert.assertArrayEquals;

import com.cyratra.karaoke.Board;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {

    /**
     * Returns only the bytes appended since the mark, after waiting for one whole frame.
     */
    private static byte[] sent(int com1, int com2) throws Exception {
        long mark = Board.mark();
        SerialPort.getInstance(RuntimeEnvironment.getApplication()).send(com1, com2);
        Board.frames(mark, 1);
        byte[] device = Files.readAllBytes(Board.SERIAL.toPath());
        return Arrays.copyOfRange(device, (int) mark, device.length);
    }

    @Test
    public void sendWritesTheHeaderBothBytesAndTheirSum() throws Exception {
        // Here 0x10 + 0x20 = 0x30 fits. In the next case, 0x80 + 0x80 = 0x100, and 0x100 mod 0xff
        // gives 0x01.
        assertArrayEquals(new byte[] {0x58, 0x10, 0x20, 0x30}, sent(0x10, 0x20));
        // a sum of 0xff or more is taken modulo 0xff
        assertArrayEquals(new byte[] {0x58, (byte) 0x80, (byte) 0x80, 0x01}, sent(0x80, 0x80));
    }
}
