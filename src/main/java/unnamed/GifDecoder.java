/*
 * Decodes a complete GIF held in a byte array into a list of MIDP images, each the size of the
 * logical screen and paired with its delay. load resets the frame list, reads the header and the
 * global palette, then readFrames walks the blocks until the trailer. Disposal, delay and
 * transparency from each graphic control extension apply to the images that follow. Each image is
 * LZW-decoded into index buffers reused across frames, composited over earlier output according to
 * the previous frame's disposal method, and stored. status records the first error, and reading
 * stops once it is set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class GifDecoder
{
    private ByteArrayInputStream input;
    /**
     * Result code returned by load: 0 while all is well, 1 for truncated or malformed data, 2 for
     * null input. The read loops stop once it is nonzero.
     */
    private int status;
    private int width;
    private int height;
    private boolean hasGlobalTable;
    private int globalTableSize;
    private int[] globalColorTable;
    private int[] localColorTable;
    /**
     * Palette for the current image: the local table when the descriptor has one, else the global
     * table. It is indexed with raw bytes, so it relies on the 256-entry tables readColorTable
     * builds.
     */
    private int[] activeColorTable;
    private int bgIndex;
    private int bgColor;
    /**
     * Background colour captured when the previous frame was stored. It is the fill for disposal
     * method 2 when the current frame has no transparency.
     */
    private int disposeColor;
    private boolean hasLocalTable;
    private boolean interlaced;
    private int localTableSize;
    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    /**
     * Left, top, width and height of the previous frame's rectangle, which disposal method 2
     * clears.
     */
    private int[] restoreRect;
    private Image frameImage;
    private Image previousImage;
    /**
     * Holds one data sub-block; 256 bytes covers the largest length a single length byte can
     * announce, 255.
     */
    private byte[] blockBuffer;
    private int blockLength;
    private int disposalMethod;
    /**
     * Disposal method of the previous frame, applied when the next one is composited; it is 0
     * until the first frame is stored.
     */
    private int lastDisposal;
    private boolean hasTransparency;
    /**
     * Delay from the latest graphic control extension in milliseconds; it stays in effect for
     * later frames until another extension replaces it.
     */
    private int delayMs;
    private int transparentIndex;
    /**
     * LZW dictionary: for each code, the code of its prefix string and its last byte. 4096 entries
     * is the 12-bit code limit; the arrays are allocated once and reused by every frame.
     */
    private short[] prefixCodes;
    private byte[] suffixCodes;
    /**
     * Bytes of one decoded string, pushed last byte first and popped in order. It has one slot
     * more than the dictionary for the extra first byte pushed in the code == available case.
     */
    private byte[] pixelStack;
    /**
     * Palette index for each pixel of the current frame in row order; it is reallocated only when
     * a larger frame needs more room.
     */
    private byte[] pixelIndices;
    private Vector frames;
    private int frameCount;

    public GifDecoder()
    {
        blockBuffer = new byte[256];
        blockLength = 0;
        disposalMethod = 0;
        lastDisposal = 0;
        hasTransparency = false;
        delayMs = 0;
    }

    public final int getFrameCount()
    {
        return frameCount;
    }

    /**
     * Returns null rather than throwing for an index outside 0..frameCount-1.
     */
    public final Image getFrame(int index)
    {
        Image image = null;
        if (index >= 0 && index < frameCount)
            image = ((Frame) frames.elementAt(index)).image;
        return image;
    }

    /**
     * Resets the frame list for a new decode and returns the final status. Frames stored before an
     * error stay in the list and remain readable through getFrame.
     */
    public final int load(byte data[])
    {
        status = 0;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        localColorTable = null;
        if (data != null)
        {
            input = new ByteArrayInputStream(data);
            readHeader();
            if (!hasError())
            {
                readFrames();
                if (frameCount < 0)
                    status = 1;
            }
        } else
        {
            status = 2;
        }
        return status;
    }

    private boolean hasError()
    {
        if (status != 0)
            return true;
        return false;
    }

    /**
     * Reads one sub-block: a length byte, then that many bytes into blockBuffer. A length of 0 is
     * the block terminator and -1 means the stream is exhausted; both return 0 without flagging an
     * error. Getting fewer bytes than announced sets status 1.
     */
    private int readBlock()
    {
        blockLength = input.read();
        int total = 0;
        if (blockLength > 0)
        {
            try
            {
                int read;
                // Repeats the read so a short read loses no data; it stops early only at end of
                // stream.
                for (; total < blockLength && (read = input.read(blockBuffer, total, blockLength - total)) != -1; total += read)
                    ;
            }
            catch (Exception exception)
            { }
            if (total < blockLength)
                status = 1;
        }
        return total;
    }

    /**
     * Reads colorCount RGB triples and packs each one as an opaque ARGB int, e.g. bytes 0x12 0x34
     * 0x56 become 0xff123456. Returns null and sets status 1 when too few bytes remain.
     */
    private int[] readColorTable(int colorCount)
    {
        int byteCount = colorCount * 3;
        int table[] = null;
        byte rgb[] = new byte[byteCount];
        int bytesRead = 0;
        try
        {
            // ByteArrayInputStream returns everything still available, up to the array length, in
            // one call, so a short count here means the data is truncated.
            bytesRead = input.read(rgb);
        }
        catch (IOException ioexception) { }
        if (bytesRead < byteCount)
        {
            status = 1;
        } else
        {
            // Always 256 entries, so any byte index is in range. Entries past colorCount stay 0,
            // and because every colour read here has full alpha, 0 is what the compositor treats
            // as "draw nothing".
            table = new int[256];
            int entry = 0;
            int offset = 0;
            while (entry < colorCount)
            {
                int red = rgb[offset++] & 0xff;
                int green = rgb[offset++] & 0xff;
                int blue = rgb[offset++] & 0xff;
                table[entry++] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return table;
    }

    /**
     * Dispatches on each block introducer until the trailer, an error or an unknown byte. Settings
     * from a graphic control extension apply to every image that follows.
     */
    private void readFrames()
    {
        boolean done = false;
        while (!done && !hasError())
        {
            switch (input.read())
            {
            // A stray zero byte between blocks is skipped.
            case 0:
                break;

            case 33: // extension block
                switch (input.read())
                {
                case 249: // graphic control extension
                {
                    // Skips the extension's block size byte; the fields after it have a fixed
                    // layout.
                    input.read();
                    int packed = input.read();
                    // Disposal method sits in bits 2-4 of the packed byte: 0x09 gives method 2
                    // with transparency on. Method 0 is turned into 1, so the next frame is still
                    // drawn over this one.
                    disposalMethod = (packed & 0x1c) >> 2;
                    if (disposalMethod == 0)
                        disposalMethod = 1;
                    hasTransparency = (packed & 1) != 0;
                    // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
                    delayMs = readShort() * 10;
                    transparentIndex = input.read();
                    // Consumes the terminator that ends this extension.
                    input.read();
                    break;
                }

                case 255: // application extension
                {
                    // Reads the first sub-block, whose first 11 bytes hold the application
                    // identifier.
                    readBlock();
                    String appId = "";
                    for (int i = 0; i < 11; i++)
                        appId = (new StringBuffer()).append(appId).append((char)blockBuffer[i]).toString();

                    // Both branches drain the remaining sub-blocks up to the terminator.
                    if (appId.equals("NETSCAPE2.0"))
                        skipSubBlocks();
                    else
                        skipBlocks();
                    break;
                }

                default:
                    // Any other extension is skipped sub-block by sub-block.
                    skipBlocks();
                    break;
                }
                break;

            case 44: // image descriptor
            {
                frameLeft = readShort();
                frameTop = readShort();
                frameWidth = readShort();
                frameHeight = readShort();
                int packed = input.read();
                hasLocalTable = (packed & 0x80) != 0;
                interlaced = (packed & 0x40) != 0;
                // Table size is 2 to the power (low three bits + 1): 0 gives 2 colours and 7 gives
                // 256.
                localTableSize = 2 << (packed & 7);
                if (hasLocalTable)
                {
                    localColorTable = readColorTable(localTableSize);
                    activeColorTable = localColorTable;
                } else
                {
                    activeColorTable = globalColorTable;
                    // With only the global table, a background index equal to the transparent
                    // index sets the remembered background to 0, a fully transparent fill.
                    if (bgIndex == transparentIndex)
                        bgColor = 0;
                }
                int savedColor = 0;
                // The transparent entry is zeroed in the shared table for this frame only, so the
                // compositor skips those pixels. Its colour is put back once the frame is stored.
                boolean clearTransparent = hasTransparency && activeColorTable != null
                        && transparentIndex >= 0 && transparentIndex < activeColorTable.length;
                if (clearTransparent)
                {
                    savedColor = activeColorTable[transparentIndex];
                    activeColorTable[transparentIndex] = 0;
                }
                if (activeColorTable == null)
                    status = 1;
                // Rejects a size whose pixel count would overflow an int, checked in long
                // arithmetic before any buffer is sized from it.
                if (frameWidth < 0 || frameHeight < 0 || (long)frameWidth * (long)frameHeight > Integer.MAX_VALUE)
                    status = 1;
                int dataSize = 0;
                if (!hasError())
                {
                    dataSize = input.read();
                    // LZW minimum code size. Values above 11 are refused, which keeps clearCode +
                    // 2 inside the 4096-entry dictionary.
                    if (dataSize < 0 || dataSize > 11)
                        status = 1;
                }
                if (!hasError())
                {
                    // LZW decoding of the image data into palette indices
                    int pixelCount = frameWidth * frameHeight;
                    if (pixelIndices == null || pixelIndices.length < pixelCount)
                        pixelIndices = new byte[pixelCount];
                    if (prefixCodes == null)
                        prefixCodes = new short[4096];
                    if (suffixCodes == null)
                        suffixCodes = new byte[4096];
                    if (pixelStack == null)
                        pixelStack = new byte[4097];
                    // For dataSize 2: clearCode is 4, endCode is 5, the first free code is 6, and
                    // codes start 3 bits wide with mask 7.
                    int clearCode = 1 << dataSize;
                    int endCode = clearCode + 1;
                    int available = clearCode + 2;
                    int oldCode = -1;
                    int codeSize = dataSize + 1;
                    int codeMask = (1 << codeSize) - 1;
                    // Codes below clearCode stand for themselves as single bytes.
                    for (int code = 0; code < clearCode; code++)
                    {
                        prefixCodes[code] = 0;
                        suffixCodes[code] = (byte)code;
                    }

                    int bufferPos = 0;
                    int pixelPos = 0;
                    int top = 0;
                    int first = 0;
                    int count = 0;
                    int bits = 0;
                    int datum = 0;
                    int decoded = 0;
                    // Each pass refills bits, decodes one code onto pixelStack, or pops one pixel.
                    // The loop ends when every pixel has an index or the data runs out.
                    while (decoded < pixelCount)
                    {
                        // A new code is needed only when the stack is empty.
                        if (top == 0)
                        {
                            if (bits < codeSize)
                            {
                                if (count == 0)
                                {
                                    // Loads the next sub-block when the current one is used up; a
                                    // terminator or end of data stops decoding early.
                                    if ((count = readBlock()) <= 0)
                                        break;
                                    bufferPos = 0;
                                }
                                // Bytes are added least significant first, so codes are taken from
                                // the low bits of datum upward.
                                datum += (blockBuffer[bufferPos] & 0xff) << bits;
                                bits += 8;
                                bufferPos++;
                                count--;
                                continue;
                            }
                            int code = datum & codeMask;
                            datum >>= codeSize;
                            bits -= codeSize;
                            // A code above the next free slot cannot be valid, and the end code
                            // finishes the image; either one stops decoding.
                            if (code > available || code == endCode)
                                break;
                            // The clear code resets the code width and the free pointer; old
                            // entries above the roots are overwritten as new ones are added.
                            if (code == clearCode)
                            {
                                codeSize = dataSize + 1;
                                codeMask = (1 << codeSize) - 1;
                                available = clearCode + 2;
                                oldCode = -1;
                                continue;
                            }
                            // The first code after a clear outputs its byte directly and adds no
                            // dictionary entry.
                            if (oldCode == -1)
                            {
                                pixelStack[top++] = suffixCodes[code];
                                oldCode = code;
                                first = code;
                                continue;
                            }
                            int inCode = code;
                            // A code equal to the next free slot is not in the dictionary yet. Its
                            // string is the previous string plus that string's first byte, so that
                            // byte is pushed now and expansion continues from oldCode.
                            if (code == available)
                            {
                                pixelStack[top++] = (byte)first;
                                code = oldCode;
                            }
                            // Walks the prefix chain, pushing bytes last to first until a root
                            // code is reached.
                            for (; code > clearCode; code = prefixCodes[code])
                                pixelStack[top++] = suffixCodes[code];

                            first = suffixCodes[code] & 0xff;
                            // A full dictionary stops decoding here instead of adding a 4097th
                            // entry.
                            if (available >= 4096)
                                break;
                            pixelStack[top++] = (byte)first;
                            // The new entry is the previous string extended by the first byte of
                            // the current string.
                            prefixCodes[available] = (short)oldCode;
                            suffixCodes[available] = (byte)first;
                            available++;
                            // The code width grows when the free pointer reaches the next power of
                            // two. At available 8 with mask 7, the width becomes 4 and the mask 7
                            // + 8 = 15; growth stops at 12 bits.
                            if ((available & codeMask) == 0 && available < 4096)
                            {
                                codeSize++;
                                codeMask += available;
                            }
                            oldCode = inCode;
                        }
                        // Pops one byte; because bytes were pushed in reverse, pixels come out in
                        // order.
                        top--;
                        pixelIndices[pixelPos++] = pixelStack[top];
                        decoded++;
                    }
                    // Pixels the data did not cover fall back to index 0.
                    for (int p = pixelPos; p < pixelCount; p++)
                        pixelIndices[p] = 0;

                    // Drains any sub-blocks left after decoding, up to the terminator.
                    skipBlocks();
                    if (!hasError())
                    {
                        frameCount++;
                        // The canvas has the logical screen size, not the frame size, so every
                        // stored frame is a full composite.
                        frameImage = Image.createImage(width, height);
                        int pixels[] = new int[frameImage.getWidth() * frameImage.getHeight()];
                        frameImage.getRGB(pixels, 0, frameImage.getWidth(), 0, 0, frameImage.getWidth(), frameImage.getHeight());
                        // Applies the previous frame's disposal before drawing. Any method above 0
                        // starts from the previous image's pixels. Method 3 swaps that image for
                        // an earlier stored frame, or for none. Method 2 clears the previous
                        // rectangle afterwards.
                        if (lastDisposal > 0)
                        {
                            if (lastDisposal == 3)
                            {
                                // Example: while decoding the third frame, frameCount is 3 and
                                // previous is 1, so frame 0 is used. For the second frame previous
                                // is 0, and nothing is copied.
                                int previous = frameCount - 2;
                                if (previous > 0)
                                    previousImage = getFrame(previous - 1);
                                else
                                    previousImage = null;
                            }
                            if (previousImage != null)
                            {
                                int previousPixels[] = new int[previousImage.getHeight() * previousImage.getWidth()];
                                previousImage.getRGB(previousPixels, 0, previousImage.getWidth(), 0, 0, previousImage.getWidth(), previousImage.getHeight());
                                // Copies width * height pixels, which matches both buffers because
                                // every stored frame has the screen size.
                                System.arraycopy(previousPixels, 0, pixels, 0, width * height);
                                if (lastDisposal == 2)
                                {
                                    // Filled in the copied pixels, which the built frame is made of.
                                    int fill = hasTransparency ? 0 : disposeColor;
                                    // Both loops stop at the canvas edges. A frame with
                                    // transparency gets 0, fully transparent, and otherwise the
                                    // remembered background colour is used.
                                    for (int fy = restoreRect[1]; fy < restoreRect[1] + restoreRect[3] && fy < height; fy++)
                                        for (int fx = restoreRect[0]; fx < restoreRect[0] + restoreRect[2] && fx < width; fx++)
                                            pixels[fy * width + fx] = fill;
                                }
                            }
                        }
                        // Interlaced rows arrive in four passes: every 8th row from 0, every 8th
                        // from 4, every 4th from 2, then every 2nd from 1. A 10-row frame fills
                        // rows 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                        int pass = 1;
                        int increment = 8;
                        int line = 0;
                        for (int row = 0; row < frameHeight; row++)
                        {
                            int destRow = row;
                            if (interlaced)
                            {
                                if (line >= frameHeight)
                                {
                                    switch (++pass)
                                    {
                                    case 2:
                                        line = 4;
                                        break;

                                    case 3:
                                        line = 2;
                                        increment = 4;
                                        break;

                                    case 4:
                                        line = 1;
                                        increment = 2;
                                        break;

                                    default:
                                        break;
                                    }
                                }
                                destRow = line;
                                line += increment;
                            }
                            int y;
                            // Rows that land below the canvas are dropped.
                            if ((y = destRow + frameTop) < height)
                            {
                                int rowStart = y * width;
                                int dx = rowStart + frameLeft;
                                int end = dx + frameWidth;
                                // Clips the row at the canvas's right edge: with width 100,
                                // frameLeft 80 and frameWidth 40, only 20 pixels are drawn.
                                if (rowStart + width < end)
                                    end = rowStart + width;
                                int src = row * frameWidth;
                                for (; dx < end; dx++)
                                {
                                    int index = pixelIndices[src++] & 0xff;
                                    int color;
                                    // A colour of 0 marks a transparent or undefined index, so the
                                    // composite pixel underneath is kept.
                                    if ((color = activeColorTable[index]) != 0)
                                        pixels[dx] = color;
                                }
                            }
                        }

                        // Alpha is processed, so pixels left at 0 stay see-through in the stored
                        // frame.
                        frameImage = Image.createRGBImage(pixels, width, height, true);
                        frames.addElement(new Frame(frameImage, delayMs));
                        // Restores the colour zeroed for transparency, so the shared global table
                        // is intact for the next frame.
                        if (clearTransparent)
                            activeColorTable[transparentIndex] = savedColor;
                        // Records this frame's disposal method, rectangle, image and background so
                        // the next frame can be composited.
                        lastDisposal = disposalMethod;
                        restoreRect = new int[4];
                        restoreRect[0] = frameLeft;
                        restoreRect[1] = frameTop;
                        restoreRect[2] = frameWidth;
                        restoreRect[3] = frameHeight;
                        previousImage = frameImage;
                        disposeColor = bgColor;
                        // A local table applies to one image only.
                        localColorTable = null;
                    }
                }
                break;
            }

            case 59: // trailer
                done = true;
                break;

            // Unknown introducers are errors, and so is end of stream without a trailer, where
            // read returns -1.
            default:
                status = 1;
                break;
            }
        }
    }

    /**
     * Checks only that the 6-byte signature starts with "GIF", then reads the logical screen size
     * and, when flagged, the global table.
     */
    private void readHeader()
    {
        String signature = "";
        for (int i = 0; i < 6; i++)
        {
            signature = new StringBuffer().append(signature).append((char)input.read()).toString();
        }

        if (!signature.startsWith("GIF"))
        {
            status = 1;
            return;
        }
        width = readShort();
        height = readShort();
        int packed = input.read();
        hasGlobalTable = (packed & 0x80) != 0;
        globalTableSize = 2 << (packed & 7);
        bgIndex = input.read();
        // Skips the pixel aspect ratio byte.
        input.read();
        if (hasGlobalTable && !hasError())
        {
            globalColorTable = readColorTable(globalTableSize);
            // The background colour is looked up only when its index falls inside the table.
            if (globalColorTable != null && bgIndex >= 0 && bgIndex < globalColorTable.length)
                bgColor = globalColorTable[bgIndex];
        }
    }

    /**
     * Appends a frame built elsewhere. frames is created by load, so load must run first.
     */
    public final void addFrame(Image image, int delay)
    {
        frameCount++;
        frames.addElement(new Frame(image, delay));
    }

    /**
     * Discards sub-blocks until a zero-length terminator, the end of data or an error.
     */
    private void skipSubBlocks()
    {
        do
            readBlock();
        while (blockLength > 0 && !hasError());
    }

    /**
     * Little-endian 16-bit value: bytes 0x40 then 0x01 give 320.
     */
    private int readShort()
    {
        return input.read() | input.read() << 8;
    }

    /**
     * Discards sub-blocks until a zero-length terminator, the end of data or an error.
     */
    private void skipBlocks()
    {
        do
            readBlock();
        while (blockLength > 0 && !hasError());
    }
}
