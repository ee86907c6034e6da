package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

public class GifDecoderTest {

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    /** A 20x10 GIF whose frames are filled with the given colours. */
    static byte[] gif(int... colours) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.prepareWriteSequence(null);
        for (int colour : colours) {
            BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(colour));
            g.fillRect(0, 0, 20, 10);
            writer.writeToSequence(new IIOImage(img, null, null), null);
        }
        writer.endWriteSequence();
        stream.close();
        return out.toByteArray();
    }

    static int pixel(javax.microedition.lcdui.Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 5, 5, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void aGifOfTwoFramesDecodesIntoTwoFrames() throws Exception {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.load(gif(0xCC2200, 0x0044AA)));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(20, decoder.getFrame(1).getWidth());
        assertEquals(0xCC2200, pixel(decoder.getFrame(0)));
        assertEquals(0x0044AA, pixel(decoder.getFrame(1)));
    }
}
