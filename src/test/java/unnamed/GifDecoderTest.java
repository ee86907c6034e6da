/*
 * Writes small GIF files in memory with the ImageIO GIF writer and feeds them to GifDecoder on a
 * started emulator. One helper writes plain full-size frames and the other edits the native
 * metadata to give a disposal method and an offset. Each check reads a single pixel at (5, 5), a
 * point inside the first frame and left of the offset second one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

public class GifDecoderTest {

    @BeforeClass
    public static void device() {
        // The decoded frames are lcdui Images, which need the emulated device to be running first.
        Emulator.start();
    }

    /** A 20x10 GIF whose frames are filled with the given colours. */
    static byte[] gif(int... colours) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Takes the first GIF writer ImageIO offers; the JDK supplies one.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        // Opening a write sequence lets several frames go into one file rather than just one
        // image.
        writer.prepareWriteSequence(null);
        for (int colour : colours) {
            // TYPE_INT_RGB has no alpha, so every frame written by this helper is opaque.
            BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(colour));
            g.fillRect(0, 0, 20, 10);
            // Null metadata leaves the writer's defaults in place, so these frames have no offset
            // and no chosen disposal.
            writer.writeToSequence(new IIOImage(img, null, null), null);
        }
        writer.endWriteSequence();
        stream.close();
        return out.toByteArray();
    }

    /** A 20x10 GIF: a red frame restored to the background, then a blue 10x10 frame at x 10. */
    static byte[] gifRestoringBackground() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ImageOutputStream stream = ImageIO.createImageOutputStream(out);
        writer.setOutput(stream);
        writer.prepareWriteSequence(null);
        for (int f = 0; f < 2; f++) {
            // The width is 20 for frame 0 and 10 for frame 1; the fill below is 20 wide but is
            // clipped to the narrower image.
            BufferedImage img = new BufferedImage(20 - 10 * f, 10, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(f == 0 ? 0xCC2200 : 0x0044AA));
            g.fillRect(0, 0, 20, 10);
            // Starts from the writer's default metadata for this image type, then edits that in
            // the writer's native tree form.
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
            // Frame 0 is cleared to the background once it has been shown, so it leaves nothing
            // under frame 1.
            control.setAttribute("disposalMethod", "restoreToBackgroundColor");
            ((IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0)).setAttribute("imageLeftPosition", String.valueOf(10 * f));
            // The edited tree has to be written back, or the writer ignores the changes.
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(img, null, meta), null);
        }
        writer.endWriteSequence();
        stream.close();
        return out.toByteArray();
    }

    static int pixel(javax.microedition.lcdui.Image image) {
        int[] rgb = new int[1];
        // Reads a block 1 pixel wide and 1 high at (5, 5) into the one-element array, using a scan
        // length of 1.
        image.getRGB(rgb, 0, 1, 5, 5, 1, 1);
        // The mask removes alpha so that results compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void aGifOfTwoFramesDecodesIntoTwoFrames() throws Exception {
        GifDecoder decoder = new GifDecoder();
        // load returns 0 for this valid file.
        assertEquals(0, decoder.load(gif(0xCC2200, 0x0044AA)));
        assertEquals(2, decoder.getFrameCount());
        assertEquals(20, decoder.getFrame(1).getWidth());
        assertEquals(0xCC2200, pixel(decoder.getFrame(0)));
        assertEquals(0x0044AA, pixel(decoder.getFrame(1)));
    }

    @Test
    public void aFrameRestoredToTheBackgroundLeavesNothingForTheNext() throws Exception {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.load(gifRestoringBackground()));
        assertEquals(0xCC2200, pixel(decoder.getFrame(0)));
        // With frame 0 cleared and frame 1 drawn only from x 10, the pixel at x 5 reads 0 once
        // alpha is masked off.
        assertEquals(0, pixel(decoder.getFrame(1)));
    }
}
